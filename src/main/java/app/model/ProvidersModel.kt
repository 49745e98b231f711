/*
 * Gson-mapped provider entry with type details, trial and session counts, and a flag for the
 * purchase renewal popup.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class ProvidersModel(
    @SerializedName("iconUrl")
    var iconUrl: String?,
    @SerializedName("typeTitle")
    var typeTitle: String?,
    @SerializedName("providerTypeId")
    var providerTypeId: Int?,
    @SerializedName("providerId")
    var providerId: Int?,
    @SerializedName("trialUsed")
    var trialUsed: Boolean,
    @SerializedName("remainingSessionCount")
    var remainingSessionCount: Int?,
    @SerializedName("lastPurchasePackageSize")
    var lastPurchasePackageSize: Int?,
    @SerializedName("showPurchaseRenewalPopup")
    var showPurchaseRenewalPopup: Boolean
) {
    /**
     * A computed getter with no backing field that returns showPurchaseRenewalPopup, so it always
     * follows the current value of that var.
     */
    val isShowPurchaseRenewalPopup get() = showPurchaseRenewalPopup
}
