/*
 * Gson maps the JSON cardId key onto the private cardId field.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class DeleteCardStorageResponseModel(
    @SerializedName("cardId")
    private val cardId: Long
)
