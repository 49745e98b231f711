/*
 * Wraps an API response: a status code with a nullable error model and a nullable success payload
 * of type T. subscribeWithHandlers reads success only when code is 200, and reads error otherwise.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class ResponseModel<T>(
    @SerializedName("code")
    val code: Int,
    @SerializedName("error")
    val error: ErrorModel?,
    @SerializedName("success")
    val success: T?
)
