/*
 * Wraps the two optional parts of a user-information response, a UserModel and a ProviderModel;
 * either one is null when Gson finds its key missing or null. Equality compares both parts, and
 * hashing counts a null part as 0, so two responses with both parts absent are equal and hash to
 * 0.
 */
package app.model

import com.google.gson.annotations.SerializedName

class GetUserInformationUnifiedResponseModel(
    @SerializedName("userInfo")
    val userInfo: UserModel?,
    @SerializedName("providerInfo")
    val providerInfo: ProviderModel?
) {

    // The user part under the name the home reads it by.
    val userProfile get() = userInfo

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GetUserInformationUnifiedResponseModel) return false

        if (userInfo != other.userInfo) return false
        if (providerInfo != other.providerInfo) return false

        return true
    }

    override fun hashCode(): Int {
        var result = userInfo?.hashCode() ?: 0
        result = 31 * result + (providerInfo?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "GetUserInformationUnifiedResponseModel(" +
                "userInfo=$userInfo, " +
                "providerInfo=$providerInfo" +
                ")"
    }

}
