/*
 * Gson response that wraps the invoicing save request model as its nullable data, alongside
 * isSuccess.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class GetCustomerInvoicingInfoResponseModel(
    @SerializedName("isSuccess")
    var isSuccess: Boolean,

    @SerializedName("data")
    var data: SaveCustomerInvoicingInfoRequestModel?,
)
