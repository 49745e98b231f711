/*
 * Holds what Gson decodes from a promotion-code reply: the JSON keys campaignId, campaignType and
 * value fill promotionId, promotionType and value, and the nested enum's two cases are read from
 * the strings amount and percentage. Equality and hashing use all three fields.
 */
package app.model

import com.google.gson.annotations.SerializedName

class ApplyPromotionCodeResponse {
    @SerializedName("campaignId")
    var promotionId: Long = 0

    /**
     * If the JSON lacks campaignType, this stays unset, and reading it throws, as hashCode and
     * toString both do.
     */
    @SerializedName("campaignType")
    lateinit var promotionType: PromotionType

    @SerializedName("value")
    lateinit var value: String

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ApplyPromotionCodeResponse) return false

        if (promotionId != other.promotionId) return false
        if (promotionType != other.promotionType) return false
        if (value != other.value) return false

        return true
    }

    override fun hashCode(): Int {
        var result = promotionId.hashCode()
        result = 31 * result + promotionType.hashCode()
        result = 31 * result + value.hashCode()
        return result
    }

    override fun toString(): String = "ApplyPromotionCodeResponseModel(promotionId=$promotionId, promotionType=$promotionType, value=$value)"

    enum class PromotionType {
        @SerializedName("amount")
        AMOUNT,

        @SerializedName("percentage")
        PERCENTAGE
    }
}
