/*
 * Gson response carrying a message and a jwt token string.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class ContinueWithSocialMediaResponseModel(
    @SerializedName("message")
    var message: String,
    @SerializedName("jwt")
    var jwt: String,
)
