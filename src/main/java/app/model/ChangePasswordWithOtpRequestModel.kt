/*
 * Gson request body that pairs an otp value and an email with a new password and its confirmation;
 * no field is nullable.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class ChangePasswordWithOtpRequestModel(
    @SerializedName("otp")
    val otp: String,

    @SerializedName("email")
    val email: String,

    @SerializedName("newPassword")
    val newPassword: String,

    @SerializedName("confirmNewPassword")
    val confirmNewPassword: String
)
