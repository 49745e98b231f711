/*
 * Pairs a cardAlias string with the storedCardId of the card it is for, and Gson writes both under
 * those same keys.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class UpdateCardNameRequest(
    @SerializedName("cardAlias")
    val cardAlias: String,
    @SerializedName("storedCardId")
    val storedCardId: Long
) {
    override fun toString(): String =
        "UpdateCardNameRequestModel(cardAlias=$cardAlias, storedCardId=$storedCardId)"
}
