/*
 * Kinds of auth screen; each picks the presenter's redirection footer.
 */
package app.auth

enum class AuthType {
    LOGIN,
    REGISTRATION,
    VERIFICATION
}
