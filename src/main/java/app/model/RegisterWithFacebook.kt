/*
 * Gson maps email and facebookId to JSON keys of the same names.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class RegisterWithFacebook(
    @SerializedName("email")
    private val email: String,
    @SerializedName("facebookId")
    private val facebookId: String
)
