/*
 * Login request body with credentials, password and device token; deviceType is 0 whenever a
 * Kotlin caller leaves it out.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class LoginModel(
    @SerializedName("userCredentials")
    val userCredentials: String,

    @SerializedName("password")
    val password: String,

    @SerializedName("deviceToken")
    val deviceToken: String,

    @SerializedName("deviceType")
    val deviceType: Int = 0
)
