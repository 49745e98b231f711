/*
 * Carries a new password and its confirmation, serialized by Gson under JSON keys matching the
 * property names.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class ChangeDefaultPasswordRequestModel(
    @SerializedName("newPassword")
    val newPassword: String,
    @SerializedName("confirmNewPassword")
    val confirmNewPassword: String
)
