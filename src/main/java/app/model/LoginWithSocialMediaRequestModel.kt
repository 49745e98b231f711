/*
 * Carries a token, a device token and an Int type code, which Gson writes under these keys.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class LoginWithSocialMediaRequestModel(

    @SerializedName("token")
    val token: String,

    @SerializedName("deviceToken")
    val deviceToken: String,

    @SerializedName("socialMediaType")
    val socialMediaType: Int
)
