/*
 * Holds the token and user id that Gson reads from the JSON keys "token" and "userId", with
 * equality, hashing and printing written by hand over both fields.
 */
package app.model

import com.google.gson.annotations.SerializedName

class CreateTempUserResponseModel(
    @SerializedName("token")
    val token: String,
    @SerializedName("userId")
    val userId: Long
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CreateTempUserResponseModel) return false

        if (token != other.token) return false
        if (userId != other.userId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = token.hashCode()
        // Standard 31-multiplier fold: the token's hash times 31, plus the Long hash of userId.
        result = 31 * result + userId.hashCode()
        return result
    }

    override fun toString(): String {
        return "CreateTempUserResponseModel(" +
                "token=$token, " +
                "userId=$userId" +
                ")"
    }

}
