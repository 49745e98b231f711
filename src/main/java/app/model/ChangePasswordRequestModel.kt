/*
 * Gson request body carrying the old password, the new password and its confirmation, all non-null
 * strings.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class ChangePasswordRequestModel(
    @SerializedName("oldPassword")
    val oldPassword: String,

    @SerializedName("newPassword")
    val newPassword: String,

    @SerializedName("confirmNewPassword")
    val confirmNewPassword: String
)
