/*
 * Response with a success flag and the list of psychological test results.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class TestResultResponseModel(
    @SerializedName("isSuccess")
    var isSuccess: Boolean,
    @SerializedName("tests")
    var tests: ArrayList<PsychologicalTestResultContentModel>,
)
