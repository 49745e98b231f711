/*
 * Carries identity and personal details as nullable strings, including the birth date as unparsed
 * text, for Gson to serialize under these keys.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class SaveUsbsCredentialsRequestModel(

    @SerializedName("tcIdentityNo")
    val tcIdentityNo: String?,

    @SerializedName("firstName")
    val firstName: String?,

    @SerializedName("lastName")
    val lastName: String?,

    @SerializedName("gender")
    val gender: String?,

    @SerializedName("birthDate")
    val birthDate: String?

)
