/*
 * Carries one question as Gson parses it from JSON: its text, choices and sub-choices, answer
 * type, its number out of the total, and limits on how it may be answered. Fields typed as
 * nullable, such as choiceList, maxAnswerCount, minValue, maxValue and questionTagId, may come
 * through as null. The getter at the end reads multipleChoiceAvailable under a second name.
 */
package app.model

import com.google.gson.annotations.SerializedName

/**
 * Gson matches each SerializedName key to its field by name; currentQuestionNumber and
 * totalQuestionNumber are taken as given, with no check between them.
 */
data class KnowBetterResponseModelV2(
    @SerializedName("id")
    val id: Long,
    @SerializedName("text")
    val text: String,
    @SerializedName("disclaimer")
    val disclaimer: String,
    @SerializedName("placeholder")
    val placeholder: String,
    @SerializedName("choiceList")
    val choiceList: List<QuestionChoicesModel>?,
    @SerializedName("subChoiceList")
    val subChoiceList: List<QuestionChoicesModel>?,
    @SerializedName("answerType")
    val answerType: String,
    @SerializedName("currentQuestionNumber")
    val currentQuestionNumber: Int,
    @SerializedName("totalQuestionNumber")
    val totalQuestionNumber: Int,
    @SerializedName("maxAnswerCount")
    val maxAnswerCount: Int?,
    @SerializedName("subText")
    val subText: String?,
    @SerializedName("isSkippable")
    val isSkippable: Boolean,
    @SerializedName("shouldOrderAnswers")
    val shouldOrderAnswers: Boolean?,
    @SerializedName("multipleChoiceAvailable")
    val multipleChoiceAvailable: Boolean,
    @SerializedName("minValue")
    val minValue: Int?,
    @SerializedName("maxValue")
    val maxValue: Int?,
    @SerializedName("questionTagId")
    val questionTagId: Int?,
) {
    // The multiple-choice flag under the name the question screens read.
    val isMultipleChoiceAvailable get() = multipleChoiceAvailable
}
