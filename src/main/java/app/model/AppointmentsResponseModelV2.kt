/*
 * Gson response holding the appointment list, read from appointmentList, plus optional provider
 * type filters.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class AppointmentsResponseModelV2(
    @SerializedName("appointmentList")
    var appointments: ArrayList<AppointmentModelV2>,
    @SerializedName("providerTypeFilters")
    val providerTypeFilters: ArrayList<ProviderTypeFiltersModel>?,
)
