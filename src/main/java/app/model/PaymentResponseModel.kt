/*
 * Carries HTML content from a payment call, plus a flag saying whether invoice information is
 * present.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class PaymentResponseModel(
    @SerializedName("htmlContent")
    var htmlContent: String,

    @SerializedName("hasInvoiceInformation")
    var hasInvoiceInformation: Boolean
)
