/*
 * Holds the requests list Gson parses from JSON, plus a private isAppointmentCreated flag that
 * Gson sets.
 */
package app.model

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class SuggestedAppointmentDateResponseModel(
    @SerializedName("requests")
    val requests: ArrayList<SuggestedAppointmentModel>,
    @SerializedName("isAppointmentCreated")
    private val isAppointmentCreated: Boolean
)
