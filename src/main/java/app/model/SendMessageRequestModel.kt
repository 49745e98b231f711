/*
 * Request body that wraps the message so Gson writes it as a single data object; equality, hashing
 * and the string form all defer to that wrapped message.
 */
package app.model

import com.google.gson.annotations.SerializedName

class SendMessageRequestModel(
    @SerializedName("data")
    private val data: SendMessageModel
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SendMessageRequestModel) return false

        if (this.data != other.data) return false

        return true
    }

    override fun hashCode(): Int {
        return data.hashCode()
    }

    override fun toString(): String {
        return "SendMessageRequestModel(data=$data)"
    }
}
