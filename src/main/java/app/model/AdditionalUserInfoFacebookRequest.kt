/*
 * Gson request body holding a user id, phone number and username; only userId is nullable.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class AdditionalUserInfoFacebookRequest(
    @SerializedName("userId")
    val userId: Long?,
    @SerializedName("phoneNumber")
    val phoneNumber: String,
    @SerializedName("username")
    val username: String
)
