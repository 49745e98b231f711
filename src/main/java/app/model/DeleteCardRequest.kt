/*
 * Request body naming the stored card to delete by its id, together with a user code that may be
 * null.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class DeleteCardRequest(
    @SerializedName("userCode")
    val userCode: String?,
    @SerializedName("storedCardId")
    val storedCardId: Long
)
