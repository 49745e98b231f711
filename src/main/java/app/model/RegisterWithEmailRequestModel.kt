/*
 * Gson serializes this request for email registration. phoneNumber, deviceType, termsAccepted and
 * source have defaults, so callers can leave them out.
 */
package app.model

import com.google.gson.annotations.SerializedName

/**
 * All fields are private, so Kotlin code sets them only through the constructor, while Gson still
 * reads them by reflection. phoneNumber defaults to a one-space string, and that string is sent
 * when no number is passed.
 */
data class RegisterWithEmailRequestModel(
    @SerializedName("email")
    private val email: String,
    @SerializedName("phoneNumber")
    private val phoneNumber: String = " ",
    @SerializedName("username")
    private val username: String,
    @SerializedName("password")
    private val password: String,
    @SerializedName("emailConfirmationToken")
    private val emailConfirmationToken: String,
    @SerializedName("deviceType")
    private val deviceType: Int = 0,
    @SerializedName("deviceToken")
    private val deviceToken: String,
    @SerializedName("termsAccepted")
    private val termsAccepted: Boolean = true,
    @SerializedName("advertisementAccepted")
    private val advertisementAccepted: Boolean,
    @SerializedName("dataTransferAbroadAccepted")
    private val dataTransferAbroadAccepted: Boolean,
    @SerializedName("source")
    private val source: Int = 0,
    @SerializedName("therapyLanguage")
    private val therapyLanguage: Int,
    @SerializedName("language")
    private val language: String?,
    @SerializedName("timezone")
    private val timezone: String,
    @SerializedName("referenceCode")
    private val referenceCode: String?,
    @SerializedName("tempUserToken")
    private val tempUserToken: String?
)
