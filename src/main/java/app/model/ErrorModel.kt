/*
 * Error payload read from JSON; code has no SerializedName, so Gson matches it by its property
 * name.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class ErrorModel(
    @SerializedName("displayMessage")
    val displayMessage: String,
    @SerializedName("message")
    val message: String?,
    val code: Int?
)
