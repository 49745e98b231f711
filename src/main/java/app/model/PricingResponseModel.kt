package app.model

import com.google.gson.annotations.SerializedName

/**
 * Packages and currencies of the pricing page. maxSessionCountLimit may be missing.
 */
data class PricingResponseModel(
    @SerializedName("packages")
    val packages: ArrayList<PackageDetailModel>,
    @SerializedName("currencies")
    val currencies: ArrayList<ProcessingCurrencyModel>,
    @SerializedName("paymentPlatform")
    val paymentPlatform: Int,
    @SerializedName("isPixEnabled")
    val isPixEnabled: Boolean,
    @SerializedName("isCanPayNonSecure")
    val isCanPayNonSecure: Boolean,
    @SerializedName("processingInfo")
    val processingInfo: ProcessingInfoModel?,
    @SerializedName("maxSessionCountLimit")
    val maxSessionCountLimit: Int?
)
