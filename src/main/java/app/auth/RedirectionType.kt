/*
 * Footer link targets, chosen by auth type and reported back on click.
 */
package app.auth

enum class RedirectionType {
    FORGET_PASSWORD,
    REGISTER,
    LOGIN,
    RESEND
}
