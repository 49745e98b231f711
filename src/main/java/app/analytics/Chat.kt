/*
 * Redirection holding a local receiver and sender title, equal when both match and hashed from
 * both.
 */
package app.analytics

import app.model.LocalReceiver

class Chat(
    val localReceiver: LocalReceiver,
    val senderTitle: String
) : Redirection() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Chat) return false

        if (localReceiver != other.localReceiver) return false
        if (senderTitle != other.senderTitle) return false

        return true
    }

    override fun hashCode(): Int {
        // Example: receiver hash r and title hash t give 31 * r + t, with wrapping Int arithmetic.
        var result = localReceiver.hashCode()
        result = 31 * result + senderTitle.hashCode()
        return result
    }

    override fun toString(): String {
        return "Chat(localReceiver=$localReceiver, senderTitle=$senderTitle)"
    }
}
