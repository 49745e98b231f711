/*
 * Holds a customer capacity count and an optional, untyped list of mail preferences read from
 * JSON.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class CustomerCapacityModel(
    @SerializedName("customerCapacity")
    val customerCapacity: Int,

    @SerializedName("mailPreferences")
    val mailPreferences: ArrayList<Any>?
)
