/*
 * Request body for saving a customer's invoicing details, with dateOfBirth sent as a plain string
 * alongside address and an isActive flag.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class SaveCustomerInvoicingInfoRequestModel(
    @SerializedName("nameSurname")
    val nameSurname: String,
    @SerializedName("dateOfBirth")
    val dateOfBirth: String,
    @SerializedName("address2")
    val address2: String,
    @SerializedName("city")
    val city: String,
    @SerializedName("country")
    val country: String,
    @SerializedName("isActive")
    val isActive: Boolean,
)
