/*
 * Holds a provider's customer capacity settings as read from JSON.
 */
package app.model

import com.google.gson.annotations.SerializedName

/**
 * customerCapacity defaults to 0, but the flag defaults to null.
 */
data class GetProviderSettingsResponseModel(

    @SerializedName("customerCapacity")
    var customerCapacity: Int = 0,

    @SerializedName("customerCapacityShouldBeRequested")
    var customerCapacityShouldBeRequested: Boolean? = null

)
