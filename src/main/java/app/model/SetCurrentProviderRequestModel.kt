/*
 * Request body holding one integer that Gson writes under the key "providerId".
 */
package app.model

import com.google.gson.annotations.SerializedName

class SetCurrentProviderRequestModel(
    @SerializedName("providerId")
    val providerId: Int
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SetCurrentProviderRequestModel) return false

        if (providerId != other.providerId) return false

        return true
    }

    override fun hashCode(): Int {
        // An Int's hash is the value itself, so providerId 7 hashes to 7.
        return providerId
    }

    override fun toString(): String {
        return "SetCurrentProviderRequestModel(providerId=$providerId)"
    }
}
