package app.model

import com.google.gson.annotations.SerializedName

/**
 * A client offered when a psychologist creates a calendar event.
 */
data class SelectClientResponse(
    @SerializedName("userId")
    val userId: Int?,
    @SerializedName("username")
    val username: String?,
    @SerializedName("description")
    val description: String?
)
