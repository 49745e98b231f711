/*
 * Gson request body pairing an email with its mfaCode, both required strings.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class LoginMfaModel(
    @SerializedName("email")
    val email: String,

    @SerializedName("mfaCode")
    val mfaCode: String
)
