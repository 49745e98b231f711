/*
 * Invitation details from the backend: the code to share, its discount amount and a description
 * text.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class FriendInviteResponse(
    @SerializedName("code")
    val code: String,
    @SerializedName("discountAmount")
    val discountAmount: Double,
    @SerializedName("description")
    val description: String
)
