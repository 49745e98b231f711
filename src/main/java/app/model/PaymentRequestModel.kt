/*
 * Gathers package, card, campaign and stored-card fields into one payment request body for Gson.
 */
package app.model

import com.google.gson.annotations.SerializedName

/**
 * Three properties are named differently from their JSON keys: subscriptionId goes out as
 * sessionPackageId, cvv as cvc, and promotionId as campaignId. Every field except subscriptionId
 * is nullable.
 */
data class PaymentRequestModel(
    @SerializedName("sessionPackageId")
    val subscriptionId: Long,

    @SerializedName("cardHolderName")
    val cardHolderName: String?,

    @SerializedName("cardNumber")
    val cardNumber: String?,

    @SerializedName("cvc")
    val cvv: String?,

    @SerializedName("expireMonth")
    val expireMonth: String?,

    @SerializedName("expireYear")
    val expireYear: String?,

    @SerializedName("campaignId")
    val promotionId: Long?,

    @SerializedName("willCardBeSave")
    val willCardBeSave: Boolean?,

    @SerializedName("storedCardUserId")
    val storedCardUserId: Long?,

    @SerializedName("isGift")
    val isGift: Boolean?
)
