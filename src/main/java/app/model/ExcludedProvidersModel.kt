/*
 * Wraps the excluded provider strings under one JSON key; hashCode uses contentHashCode so that
 * two models with equal array contents, equal under the overridden equals, also hash alike in sets
 * and maps.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class ExcludedProvidersModel(
    @SerializedName("excludedProviders")
    val excludedProviders: Array<String>
) {
    // Arrays are compared by content, not by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ExcludedProvidersModel

        if (!excludedProviders.contentEquals(other.excludedProviders)) return false

        return true
    }

    override fun hashCode(): Int {
        return excludedProviders.contentHashCode()
    }
}
