/*
 * Gson-mapped reply listing PsychologistModelV2 providers, with flags for direct matching and for
 * showing a next button, plus an optional message.
 */
package app.model

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class ChoosePsychologistModelV2(
    @SerializedName("providers")
    var providers: ArrayList<PsychologistModelV2>,
    @SerializedName("matchDirectly")
    var matchDirectly: Boolean,
    @SerializedName("message")
    var message: String?,
    @SerializedName("showNextButton")
    var showNextButton: Boolean
)
