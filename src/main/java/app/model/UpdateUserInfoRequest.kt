/*
 * Gson request body for updating the email or username, with an optional email confirmation token.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class UpdateUserInfoRequest(
    @SerializedName("email")
    val email: String?,

    @SerializedName("username")
    val username: String?,

    @SerializedName("emailConfirmationToken")
    val emailConfirmationToken: String?,
)
