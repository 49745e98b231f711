/*
 * Holds one promo campaign entry as Gson maps it from JSON, with each key matching its property;
 * every field except conditions is declared nullable.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class ActivePromoCodesModel(
    @SerializedName("campaignId")
    var campaignId: Int?,
    @SerializedName("campaignCode")
    var campaignCode: String?,
    @SerializedName("campaignStatus")
    var campaignStatus: Int?,
    @SerializedName("discount")
    var discount: String?,
    @SerializedName("useDate")
    var useDate: String?,
    @SerializedName("expiryDate")
    var expiryDate: String?,
    @SerializedName("conditions")
    var conditions: ArrayList<String>
)
