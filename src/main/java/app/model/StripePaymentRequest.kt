/*
 * Gson serializes the three constructor properties under their annotated keys; as a data class, it
 * gets equals, hashCode and copy from those same three values.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class StripePaymentRequest(
	@SerializedName("sessionPackageId")
	val sessionPackageId: Long,
	@SerializedName("campaignId")
	val campaignId: Long?,
	@SerializedName("isGift")
	val isGift: Boolean?
){
	override fun toString(): String {
		return "StripePaymentRequestModel(packageId=$sessionPackageId, campaignId=$campaignId, isGift=$isGift)"
	}
}
