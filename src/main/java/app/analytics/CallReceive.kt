/*
 * Redirection holding a caller, session and chat ids, a token and a trial flag. Two instances are
 * equal only when all five properties match, and hashCode combines those same five.
 */
package app.analytics

import app.model.Caller

class CallReceive(
    val callerModel: Caller,
    val sessionId: String,
    val token: String,
    val isTrial: Boolean,
    val chatSessionId: Int,
) : Redirection() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CallReceive) return false

        if (callerModel != other.callerModel) return false
        if (sessionId != other.sessionId) return false
        if (token != other.token) return false
        if (isTrial != other.isTrial) return false
        return chatSessionId == other.chatSessionId
    }

    override fun hashCode(): Int {
        // Folds each field in declaration order as result = 31 * result + field hash, so equal
        // objects hash equally; Int overflow simply wraps.
        var result = callerModel.hashCode()
        result = 31 * result + sessionId.hashCode()
        result = 31 * result + token.hashCode()
        // A Boolean adds 1 for true and 0 for false.
        result = 31 * result + if (isTrial) 1 else 0
        result = 31 * result + chatSessionId
        return result
    }

    override fun toString(): String {
        return "CallReceive(callerModel=$callerModel, sessionId=$sessionId, token=$token, isTrial=$isTrial, chatSessionId=$chatSessionId)"
    }
}
