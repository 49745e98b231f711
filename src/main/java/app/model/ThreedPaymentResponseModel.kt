/*
 * Payment response carrying the iyzicoStatus flag, the paid amount and currency as strings, a
 * message, whether invoice information exists, and two nullable conversionApi ids.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class ThreedPaymentResponseModel(
    @SerializedName("iyzicoStatus")
    var iyzicoStatus: Boolean,
    @SerializedName("paidAmount")
    var paidAmount: String,
    @SerializedName("currency")
    var currency: String,
    @SerializedName("message")
    var message: String,
    @SerializedName("hasInvoiceInformation")
    var hasInvoiceInformation: Boolean,
    @SerializedName("conversionApiPurchaseId")
    var conversionApiPurchaseId: String?,
    @SerializedName("conversionApiSpentCreditsId")
    var conversionApiSpentCreditsId: String?,
)
