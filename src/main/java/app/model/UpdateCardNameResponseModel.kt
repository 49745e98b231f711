/*
 * Holds the id that Gson reads from the updatedCardId key of a card-rename response. The property
 * is private, so outside code sees it only through equals, hashCode and toString.
 */
package app.model

import com.google.gson.annotations.SerializedName

class UpdateCardNameResponseModel {
    @SerializedName(value = "updatedCardId")
    private var updatedCardId: Long = 0L

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UpdateCardNameResponseModel) return false

        if (updatedCardId != other.updatedCardId) return false

        return true
    }

    override fun hashCode(): Int {
        return updatedCardId.hashCode()
    }

    override fun toString(): String {
        return "UpdateCardNameResponseModel(updatedCardId=$updatedCardId)"
    }
}
