/*
 * Gson fills the private storedCardId field from the matching JSON key.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class CardStorageResponseModel(
    @SerializedName("storedCardId")
    private val storedCardId: Long
)
