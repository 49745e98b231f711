/*
 * Carries a password with advertisement and abroad-data-transfer consent flags, and the
 * annotations target the backing fields that Gson reads.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class BookNowModel(
    @field:SerializedName("password") val password: String,
    @field:SerializedName("advertisementAccepted") val advertisementAccepted: Boolean,
    @field:SerializedName("dataTransferAbroadAccepted") val dataTransferAbroadAccepted: Boolean

)
