/*
 * Gson request body carrying a social login token and an integer social media type.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class UpdateSocialMediaLoginRequestModel(
    @SerializedName("token")
    val token: String,
    @SerializedName("socialMediaType")
    val socialMediaType: Int
)
