/*
 * Holds a gift code and its image URL, and either one may be null.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class GiftCodeResponseModel(
    @SerializedName("code")
    var giftCode: String?,

    @SerializedName("imageUrl")
    var imageUrl: String?
)
