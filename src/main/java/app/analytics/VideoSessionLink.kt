/*
 * Same fields as VideoSession but a separate type, so a when over Redirection distinguishes them
 * even with equal values.
 */
package app.analytics

data class VideoSessionLink constructor(
    val sessionId: String,
    val token: String,
    val isTrial: Boolean,
    val chatSessionId: Int,
    val senderName: String,
    val senderTitle: String,
    val senderImage: String
): Redirection()
