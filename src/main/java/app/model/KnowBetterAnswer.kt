/*
 * Binds three JSON keys through Gson and compares answers by value.
 */
package app.model

import com.google.gson.annotations.SerializedName

class KnowBetterAnswer(
	@SerializedName("answer")
	val answer: String,
	@SerializedName("choiceAnswers")
	val choiceAnswers: List<QuestionChoicesModel>,
	@SerializedName("questionId")
	val questionId: Long
) {
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is KnowBetterAnswer) {
			return false
		}
		if (this.answer != other.answer) {
			return false
		}
		// List equality checks the size and then each element in order, so it depends on the
		// elements' own equals; the same choices in another order are unequal, and hashCode
		// follows the same rule.
		if (this.choiceAnswers != other.choiceAnswers) {
			return false
		}
		if (this.questionId != other.questionId) {
			return false
		}
		return true
	}

	override fun hashCode(): Int {
		val i1 = (answer.hashCode()) * 31
		val i2 = (i1 + choiceAnswers.hashCode()) * 31
		val i3 = (i2 + questionId.hashCode())
		return i3
	}

	override fun toString(): String {
		return "KnowBetterAnswerModel(answer=$answer, choiceAnswers=$choiceAnswers, questionId=$questionId)"
	}
}
