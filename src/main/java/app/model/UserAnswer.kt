package app.model

import com.google.gson.annotations.SerializedName

/**
 * One answer of a psychological test: the question and the position of the chosen answer.
 */
data class UserAnswer(
    @SerializedName("questionId")
    val questionId: Int,
    @SerializedName("answerPosition")
    val answerPosition: Int
)
