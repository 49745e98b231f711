package app.model

import com.google.gson.annotations.SerializedName

/**
 * The content dashboard: each section may be missing from the JSON and is then null.
 */
data class MeditationsResponse(
    @SerializedName("dashboardTitle")
    val dashboardTitle: String?,
    @SerializedName("dashboardSubTitle")
    val dashboardSubTitle: String?,
    @SerializedName("meditations")
    val meditations: ArrayList<MeditationsContentModel>?,
    @SerializedName("breath_exercises")
    val breath_exercises: ArrayList<MeditationsContentModel>?,
    @SerializedName("icbt_modules")
    val icbt_modules: ArrayList<MeditationsContentModel>?
)
