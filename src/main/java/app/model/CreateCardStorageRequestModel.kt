/*
 * Gson request body for storing a payment card with its holder name, number, expiry and alias.
 */
package app.model

import com.google.gson.annotations.SerializedName

/**
 * Expiry year and month are plain strings, so their format is set by the caller.
 */
data class CreateCardStorageRequestModel(
    @SerializedName("cardHolderName")
    val cardHolderName: String,
    @SerializedName("cardNumber")
    val cardNumber: String,
    @SerializedName("expireYear")
    val expireYear: String,
    @SerializedName("expireMonth")
    val expireMonth: String,
    @SerializedName("cardAlias")
    val cardAlias: String,
)
