/*
 * Gson request body for fetching one page of appointments, optionally filtered by provider type.
 */
package app.model

import com.google.gson.annotations.SerializedName

/**
 * userId is sent under the key customerId, and paging defaults to 50 records on page 0.
 */
data class AppointmentsRequestModel(
    @SerializedName("customerId")
    val userId: Long,
    @SerializedName("providerTypeFilters")
    val providerTypeFilters: ArrayList<ProviderTypeFiltersModel>?,
    @SerializedName("filterAffectsTrialButton")
    val filterAffectsTrialButton: Boolean?,
    @SerializedName("recordCount")
    val recordCount: Int = 50,
    @SerializedName("page")
    val page: Int = 0,
)
