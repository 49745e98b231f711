/*
 * Gson request body that sends the user's answers for one test, identified by testId.
 */
package app.model

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class SendAnswersRequestModel (
		@SerializedName("testId")
		val testId: Int,
		@SerializedName("userAnswers")
		val userAnswers: ArrayList<UserAnswer>
)
