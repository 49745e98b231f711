/*
 * Names the three stages of PIN entry: first definition, confirming repeat and verification.
 */
package app.pincode

enum class PinCodeMode {
    /**
     * Пользователь задает код первый раз.
     */
    DEFINITION,

    /**
     *  Пользователь задает код второй раз для подтверждения.
     */
    REPEAT,

    /**
     * Пользователь вводит код пин-кода.
     */
    VERIFICATION
}
