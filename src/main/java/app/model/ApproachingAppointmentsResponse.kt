/*
 * Carries a response with appointments, provider type filters and a flag for showing a trial
 * button, with JSON keys bound by the serialized names. The empty-list default for the filters
 * applies when Kotlin code builds it without that argument.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class ApproachingAppointmentsResponse(
    @SerializedName("appointmentList") var appointmentList: ArrayList<AppointmentModelV2>,
    @SerializedName("providerTypeFilters") val providerTypeFilters: ArrayList<ProviderTypeFiltersModel>? = ArrayList(),
    @SerializedName("showTrialButton") var showTrialButton: Boolean
) {
    override fun toString(): String {
        return "ApproachingAppointmentsResponseModelV2(appointmentList=$appointmentList, providerTypeFilters=$providerTypeFilters, showTrialButton=$showTrialButton)"
    }
}
