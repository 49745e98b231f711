/*
 * Pairs a numeric id with a name for one city or district entry.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class InvoiceCityAndDistrictModel(
    @SerializedName("id")
    var id: Long,

    @SerializedName("name")
    var name: String
)
