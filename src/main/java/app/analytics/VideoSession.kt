/*
 * Immutable Redirection subtype holding a session id, token, trial flag, chat session id and the
 * sender's name, title and image.
 */
package app.analytics

data class VideoSession constructor(
    val sessionId: String,
    val token: String,
    val isTrial: Boolean,
    val chatSessionId: Int,
    val senderName: String,
    val senderTitle: String,
    val senderImage: String
): Redirection()
