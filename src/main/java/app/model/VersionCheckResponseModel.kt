/*
 * Reads the update flags of a version-check response. Every constructor parameter has a default,
 * so Kotlin also emits a no-argument constructor; Gson uses it, and a key absent from the JSON
 * leaves its flag false.
 */
package app.model

import com.google.gson.annotations.SerializedName

class VersionCheckResponseModel(
    @SerializedName("isForceUpdate")
    val forceUpdate: Boolean = false,
    @SerializedName("newVersionAvailable")
    val newVersionAvailable: Boolean = false
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VersionCheckResponseModel) return false

        if (forceUpdate != other.forceUpdate) return false
        if (newVersionAvailable != other.newVersionAvailable) return false

        return true
    }

    override fun hashCode(): Int {
        // (true, false) hashes to 31, and (false, true) hashes to 1.
        var result = if (forceUpdate) 1 else 0
        result = 31 * result + if (newVersionAvailable) 1 else 0
        return result
    }

    override fun toString(): String {
        return "VersionCheckResponseModel(" +
                "forceUpdateRequired=$forceUpdate, " +
                "newVersionAvailable=$newVersionAvailable" +
                ")"
    }

}
