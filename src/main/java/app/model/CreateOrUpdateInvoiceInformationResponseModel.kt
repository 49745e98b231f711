/*
 * Carries the numeric id the server returns after invoice information is created or updated.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class CreateOrUpdateInvoiceInformationResponseModel(
    @SerializedName("id") var id: Int
)
