/*
 * Lists four kinds of session: video call, message, link and other.
 */
package app.model

enum class SessionType2 {
    VIDEO_CALL, MESSAGE, LINK, OTHER
}
