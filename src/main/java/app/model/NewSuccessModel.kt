/*
 * Gson result envelope with a success flag, a message and an integer code.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class NewSuccessModel(
    @SerializedName("isSuccess")
    var isSuccess: Boolean,
    @SerializedName("message")
    var message: String,
    @SerializedName("code")
    var code: Int,
)
