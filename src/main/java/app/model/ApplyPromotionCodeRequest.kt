package app.model

import com.google.gson.annotations.SerializedName

/**
 * Body of the promotion-code request. isGift is left out of the JSON when null.
 */
data class ApplyPromotionCodeRequest(
    @SerializedName("userId")
    val userId: Long,
    @SerializedName("code")
    val code: String,
    @SerializedName("sessionCount")
    val sessionCount: Int,
    @SerializedName("isGift")
    val isGift: Boolean?
)
