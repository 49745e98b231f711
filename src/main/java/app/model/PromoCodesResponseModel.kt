/*
 * Gson response that splits promo entries into an active list and a history list of the same
 * model.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class PromoCodesResponseModel(
    @SerializedName("active")
    var active: ArrayList<ActivePromoCodesModel>,
    @SerializedName("history")
    var history: ArrayList<ActivePromoCodesModel>
)
