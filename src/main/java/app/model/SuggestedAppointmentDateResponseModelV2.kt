/*
 * Gson fills the requests list and a public isAppointmentCreated flag from JSON. providerName,
 * providerTypeId and providerId are nullable, so a missing key leaves them null.
 */
package app.model

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class SuggestedAppointmentDateResponseModelV2(
    @SerializedName("providerName")
    val providerName: String?,
    @SerializedName("providerTypeId")
    val providerTypeId: Int?,
    @SerializedName("providerId")
    val providerId: Int?,
    @SerializedName("isAppointmentCreated")
    val isAppointmentCreated: Boolean,
    @SerializedName("requests")
    val requests: ArrayList<SuggestedAppointmentModel>
)
