/*
 * Wraps a success flag and the content of a psychological test returned when the test starts.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class StartTestResponseModel(
    @SerializedName("isSuccess")
    var isSuccess: Boolean,

    @SerializedName("test")
    var test: PsychologicalTestStartContentModel
)
