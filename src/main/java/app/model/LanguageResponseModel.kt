package app.model

import com.google.gson.annotations.SerializedName

/**
 * One therapy language: title in the app's language, subtitle in the language itself.
 */
data class LanguageResponseModel(
    @SerializedName("id")
    val id: Int,
    @SerializedName("title")
    val title: String?,
    @SerializedName("subtitle")
    val subtitle: String?,
    @SerializedName("flagUrl")
    val flagUrl: String?
)
