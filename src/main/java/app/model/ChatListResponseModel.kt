package app.model

import com.google.gson.annotations.SerializedName

/**
 * isActive and mivabexPlus are the only non-null flags. Every other field is nullable, so callers
 * must handle a key that is missing from the response.
 */
data class ChatListResponseModel(
    @SerializedName("customerId") var customerId: Int?,
    @SerializedName("username") var username: String?,
    @SerializedName("lastMessage")  var lastMessage: String?,
    @SerializedName("isMessageActive")var isMessageActive: Boolean?,
    @SerializedName("lastMessageDate")var lastMessageDate : String?,
    @SerializedName("unreadCount") var unreadCount: Int?,
    @SerializedName("trialUsed") var trialUsed: Boolean?,
    @SerializedName("isActive") var isActive : Boolean,
    @SerializedName("customerCountryId") var customerCountryId:  Int?,
    @SerializedName("customerTherapyLanguage") var customerTherapyLanguage : String?,
    @SerializedName("remainingSessionCount") var remainingSessionCount : Int?,
    @SerializedName("imageUrl") var imageUrl : String?,
    @SerializedName("registeredWithBookNow") var registeredWithBookNow : Boolean?,
    @SerializedName("isEarthquakeUser") var isEarthquakeUser : Boolean?,
    @SerializedName("therapyLanguage") var therapyLanguage : Int?,
    @SerializedName("mivabexPlus") var mivabexPlus : Boolean,
    @SerializedName("userTitle") var userTitle : String?,
    @SerializedName("providerTypeId") var providerTypeId : Int?,
)
