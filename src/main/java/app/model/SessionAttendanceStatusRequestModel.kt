/*
 * Carries a session attendance status and an optional reason id for a Gson-serialized request.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class SessionAttendanceStatusRequestModel(

    @SerializedName("statusId")
    private val statusId: Int,

    @SerializedName("reasonId")
    private val reasonId: Int?

)
