/*
 * Holds the messageId that Gson reads from a send-message response; it stays 0 if the key is
 * missing, and equality and hashing depend on it alone.
 */
package app.model

import com.google.gson.annotations.SerializedName

class SendMessageResponseModel {
    @SerializedName("messageId")
    var messageId = 0L
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SendMessageResponseModel) return false

        if (this.messageId != other.messageId) return false

        return true
    }

    override fun hashCode(): Int {
        return messageId.hashCode()
    }

    override fun toString(): String {
        return "SendMessageResponseModel(messageId=$messageId)"
    }


}
