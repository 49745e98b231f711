/*
 * Carries one user name, which Gson writes under the key userName.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class CheckUserNameRequest(
    @SerializedName("userName") val userName: String
) {
    override fun toString(): String = "CheckUserNameRequestModel(userName=$userName)"
}
