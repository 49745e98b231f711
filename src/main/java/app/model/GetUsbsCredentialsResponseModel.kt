/*
 * Holds the identity details the server returns, which Gson maps from JSON by matching key names.
 */
package app.model

import com.google.gson.annotations.SerializedName

/**
 * All six fields are non-null in Kotlin, and birthDate stays a plain string rather than a parsed
 * date.
 */
data class GetUsbsCredentialsResponseModel(
    @SerializedName("isSaved") var isSaved: Boolean,
    @SerializedName("tcIdentityNo") var tcIdentityNo: String,
    @SerializedName("firstName") var firstName: String,
    @SerializedName("lastName") var lastName: String,
    @SerializedName("gender") var gender: String,
    @SerializedName("birthDate") var birthDate: String
)
