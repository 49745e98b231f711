/*
 * Gson request body for updating consent flags. Accepting the terms is required, while the
 * advertisement and data transfer abroad flags may be null.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class UpdateTermsAcceptanceRequest(
    @SerializedName("termsAccepted")
    val termsAccepted: Boolean,

    @SerializedName("advertisementAccepted")
    val advertisementAccepted: Boolean?,

    @SerializedName("dataTransferAbroadAccepted")
    val dataTransferAbroadAccepted: Boolean?,
)
