/*
 * Declares the display contract for a questionnaire screen: showing a question with its position,
 * choices, four item lists, skip-answer options and the full question model, and echoing answers.
 * It also covers finishing with a result code, starting a temporary session and showing a provider
 * change.
 */
package app.questionnaire

import android.content.Context
import android.text.Spannable
import app.base.view.AlertDialogView
import app.model.KnowBetterResponseModelV2
import app.model.QuestionChoicesModel

interface QuestionView : AlertDialogView {
    fun showQuestion(
        currentQuestionNumber: Int,
        totalQuestionNumber: Int,
        answerType: String,
        isMultipleChoiceAvailable: Boolean,
        isSkippable: Boolean,
        text: String,
        placeholder: String,
        disclaimer: String,
        choiceList: List<QuestionChoicesModel>,
        items: ArrayList<Any>,
        secondItems: ArrayList<Any>,
        thirdItems: ArrayList<Any>,
        fourthItems: ArrayList<Any>,
        subChoiceList: List<QuestionChoicesModel>,
        maxAnswerCount: Int?,
        subText: String?,
        shouldOrderAnswers: Boolean?,
        skipAnswerText: String,
        skipAnswerId: ArrayList<QuestionChoicesModel>,
        questionModel: KnowBetterResponseModelV2
    )

    fun showAnswer(answer: String)

    fun finishWithResult(resultCode: Int)

    fun hideProgress()

    fun getContext(): Context

    fun startTempSession(tempUserToken: String,therapyLanguage: Int)

    /**
     * Kotlin forbids overrides from redeclaring the default, so every implementation inherits
     * providerTypeId = null when a caller omits it.
     */
    fun showProviderChange(isChangePsychologist: Boolean, providerTypeId: Int? = null)

    fun setSkipText(initSkipText: Spannable)

    fun showInApp(inApp: Boolean)

}
