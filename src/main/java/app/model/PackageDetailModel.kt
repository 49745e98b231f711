/*
 * Describes one session package as Gson reads it from JSON. Two derived getters let screens read a
 * title and a price without using the JSON field names.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class PackageDetailModel(
    @SerializedName("sessionPackageId") var sessionPackageId: Long,
    @SerializedName("sessionPackageName") var sessionPackageName: String,
    @SerializedName("sessionCount") var sessionCount: Int,
    @SerializedName("sessionPrice") var sessionPrice: PriceModel,
    @SerializedName("convertedSessionPrice") var convertedSessionPrice: PriceModel,
    @SerializedName("discount") var discount: Double,
    @SerializedName("mostPopular") var mostPopular: Boolean,
    @SerializedName("cheapestPerSession") var cheapestPerSession: Boolean,
    @SerializedName("foreignCardFee") var foreignCardFee: Double,
    @SerializedName("descriptions") var descriptions: List<String>
) {
    // The names the package screens read these fields by.
    val title: String get() = sessionPackageName
    /**
     * Recomputed on every read, so it follows any change to the var convertedSessionPrice;
     * sessionPrice is never read here.
     */
    val price: PriceModel get() = convertedSessionPrice
}
