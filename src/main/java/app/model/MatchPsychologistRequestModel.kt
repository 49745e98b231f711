/*
 * Request body that Gson serializes as a single providerHash field.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class MatchPsychologistRequestModel(
    @SerializedName("providerHash")
    val providerHash: String
)
