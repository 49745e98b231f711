/*
 * Holds an active flag and an optional title and description, read by Gson from "isActive",
 * "title" and "description". All parameters have defaults, so Gson builds it through the generated
 * no-argument constructor, and missing keys stay false or null.
 */
package app.model

import com.google.gson.annotations.SerializedName

class WorkingHourResponseModel(
    @SerializedName("isActive")
    val active: Boolean = false,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("description")
    val description: String? = null
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WorkingHourResponseModel) return false

        if (active != other.active) return false
        if (title != other.title) return false
        if (description != other.description) return false

        return true
    }

    override fun hashCode(): Int {
        // Null text fields add 0, so an inactive entry with no title or description hashes to 0.
        var result = if (active) 1 else 0
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (description?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "WorkingHourResponseModel(isActive=$active, title=$title, description=$description)"
    }

}
