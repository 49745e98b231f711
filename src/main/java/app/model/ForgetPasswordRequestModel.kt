/*
 * Request body whose two private fields Gson serializes as phoneNumber and email.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class ForgetPasswordRequestModel(
    @SerializedName("phoneNumber")
    private val phoneNumber: String,

    @SerializedName("email")
    private val email: String
)
