/*
 * Gson reads a QR code image URL, a code and an optional expirationTime from JSON.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class PixResponseModel(
    @SerializedName("qrCodeImageUrl")
    val qrCodeImageUrl: String,
    @SerializedName("code")
    val code: String,
    @SerializedName("expirationTime")
    val expirationTime: Int?,
)
