/*
 * Carries invoice-information fields for a create or update request, serialized by Gson under the
 * given JSON keys.
 */
package app.model

import com.google.gson.annotations.SerializedName

/**
 * name, surname and isAbroad are required, while cityId, districtId and identityNumber accept
 * null.
 */
data class CreateOrUpdateInvoiceInformationRequestModel(
    @SerializedName("name")
    private val name: String,

    @SerializedName("surname")
    private val surname: String,

    @SerializedName("isAbroad")
    private val isAbroad: Boolean,

    @SerializedName("cityId")
    private val cityId: Long?,

    @SerializedName("districtId")
    private val districtId: Long?,

    @SerializedName("identityNumber")
    private val identityNumber: String?

)
