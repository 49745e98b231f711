/*
 * Holds the reply to creating a chat review: the review id, two boolean flags, a rule number, the
 * popup content, the remaining session count and a popup type string. Each property is bound to
 * the JSON key named in its annotation, so the key text must match what the server sends.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class CreateChatReviewResponse(
    @SerializedName("chatSessionReviewId") var chatSessionReviewId: Int,
    @SerializedName("suggestChangePychologist") var suggestChangePychologist: Boolean,
    @SerializedName("hasCampaignCode") var hasCampaignCode: Boolean,
    @SerializedName("rule") var rule: Int,
    @SerializedName("content") var content: ReviewPopupContentModel,
    @SerializedName("remainingSessionCount") var remainingSessionCount: Int,
    @SerializedName("popUpType") var popUpType: String
) {
    override fun toString(): String {
        return "CreateChatReviewResponseModel(chatSessionReviewId=$chatSessionReviewId, suggestChangePychologist=$suggestChangePychologist, hasCampaignCode=$hasCampaignCode, rule=$rule, content=$content, remainingSessionCount=$remainingSessionCount, popUpType=$popUpType)"
    }
}
