/*
 * Declares what a question-by-question flow screen must offer its presenter: showing a question
 * with its position, answer type, choices and up to three item lists, and echoing an answer. It
 * also covers toggling continue, setting the skip text and in-app mode, and ending with a result
 * code or starting a temporary session.
 */
package app.questionnaire

import android.content.Context
import android.text.Spannable
import app.base.view.AlertDialogView
import app.model.QuestionChoicesModel

interface QuestionFlowView : AlertDialogView {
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
        subChoiceList: List<QuestionChoicesModel>,
        maxAnswerCount:Int?,
        subText:String?,
        shouldOrderAnswers:Boolean?
    )

    fun showAnswer(answer: String)

    fun finishWithResult(resultCode: Int)

    fun hideLoading()

    fun getContext(): Context

    fun startTempSession(tempUserToken: String,therapyLanguage: Int)

    fun setSkipText(initSkipText: Spannable)

    fun showInApp(inApp: Boolean)

    fun setContinueEnabled(active: Boolean)


}
