/*
 * Holds one provider-type filter option with its label and selection flag. Gson maps it from the
 * annotated keys, and instances compare by all three fields.
 */
package app.model

import com.google.gson.annotations.SerializedName

class ProviderTypeFiltersModel(
    @SerializedName(value = "providerTypeId")
    val providerTypeId: Int,
    @SerializedName(value = "filterText")
    val filterText: String,
    @SerializedName(value = "isSelected")
    val isSelected: Boolean
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ProviderTypeFiltersModel) return false

        if (providerTypeId != other.providerTypeId) return false
        if (filterText != other.filterText) return false
        if (isSelected != other.isSelected) return false

        return true
    }

    /**
     * Combines the fields with the usual 31 multiplier, so the same filter selected and unselected
     * hashes differently and is also unequal.
     */
    override fun hashCode(): Int {
        var result = providerTypeId
        result = 31 * result + filterText.hashCode()
        result = 31 * result + (if (isSelected) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "ProviderTypeFiltersModel(providerTypeId=$providerTypeId, filterText=$filterText, isSelected=$isSelected)"
    }
}
