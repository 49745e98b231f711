package app.model

import com.google.gson.annotations.SerializedName

/**
 * socialMediaType as in UpdateSocialMediaLoginRequestModel: 2 is Google, any other Facebook.
 */
data class DeleteSocialMediaLoginRequestModel(
    @SerializedName("socialMediaType")
    val socialMediaType: Int
)
