/*
 * Tells the completion listener which sign-in route has finished.
 */
package app.auth

enum class SignInProvider {
    FACEBOOK,
    GOOGLE,
    PHONE_NUMBER
}
