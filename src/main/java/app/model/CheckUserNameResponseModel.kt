/*
 * Gson-mapped reply holding a status code, an isExist flag and a message.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class CheckUserNameResponseModel(
    @SerializedName("status")
    var status: Int,
    @SerializedName("isExist")
    var isExist: Boolean,
    @SerializedName("message")
    var message: String
)
