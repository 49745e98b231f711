/*
 * Login response with an optional JWT, a message and a nullable mfaRequired flag.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class LoginResponseModel(
    @SerializedName("jwt")
    var jwt: String?,
    @SerializedName("message")
    var message: String,
    @SerializedName("mfaRequired")
    var mfaRequired: Boolean?,
)
