/*
 * Gson response wrapping a success flag and the PsychologicalTestResultDetail for one user test.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class TestResultDetailResponseModel(
    @SerializedName("isSuccess")
    var isSuccess: Boolean,

    @SerializedName("userTest")
    var userTest: PsychologicalTestResultDetail
)
