/*
 * Gson-mapped response holding a success flag and a message string.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class EmailOtpRequestResponseModel(
    @SerializedName("isSuccess")
    var isSuccess: Boolean,

    @SerializedName("message")
    var message: String
)
