/*
 * Runs a questionnaire that the server feeds one question at a time. Each load fetches a question,
 * wraps its choices into parallel lists of display models and passes everything to the view's
 * showQuestion. submitAnswer saves the answer and, on success, calls loadQuestions again, so the
 * flow advances one request at a time. Every request first puts tempUserToken into the shared
 * header store. A 404 or the message "questions_completed" ends the flow through routeCompletion,
 * which marks the user as done, starts a temporary session or closes the screen with RESULT_OK.
 */
package app.questionnaire

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.core.content.ContextCompat
import app.analytics.ChatManager
import app.analytics.Analytics as EventTracker
import app.api.ApiService
import app.dialog.MessageDialog2
import com.mivabex.R
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.useinsider.insider.Insider
import app.model.KnowBetterAnswer
import app.model.KnowBetterResponseModelV2
import app.model.QuestionChoicesModel
import app.model.UserManager
import analytics.NetworkModule2
import presenter.BasePresenter
import app.pridezo.QuestionChoicesDetail
import app.pridezo.QuestionChoicesDetail2
import app.pridezo.QuestionChoicesItem
import app.pridezo.QuestionChoicesWrapper
import java.util.Locale

/**
 * handleCompletion picks the routeCompletion branch. tempUserToken is sent as the Temp-User-Token
 * header on every request, and when it is non-empty it also opens a temporary session at
 * completion. inputAge and freeText keep typed text so the restore calls can show it again.
 */
class QuestionnairePresenter(
    service: ApiService, private val context: Context?, private val sharedPreferences: SharedPreferences,
    private val handleCompletion: Boolean, private val fromProfile : Boolean, private val tempUserToken : String, private val userManager: UserManager, private val chatManager: ChatManager, private var fromLogin : Boolean?, private val countryId : Int, private var inputAge: String = "", private var freeText: String = ""
): BasePresenter<QuestionFlowView>(service) {
    /**
     * This is the last question received. submitAnswer reads its id and choiceList, so a
     * successful load must assign it before any answer is sent, or the lateinit read throws.
     */
    private lateinit var currentQuestion : KnowBetterResponseModelV2
    /**
     * These hold parallel wrappings of the same choiceList, one element per choice in server
     * order. Each load clears them before filling them, and the view receives these same list
     * instances.
     */
    private val firstChoices = ArrayList<Any>()
    private val secondChoices = ArrayList<Any>()
    private val thirdChoices = ArrayList<Any>()
    private val fourthChoices = ArrayList<Any>()
    /**
     * The default is "GB". updateCountrySelected derives countrySelected from whether this is
     * empty.
     */
    private var country: String = "GB"
    private var countrySelected: Boolean = true

    /**
     * Builds an underlined, white, clickable span over the skip label. Both strings come from the
     * same resource, so start is 0 and the span covers the whole text. With no view, both are ""
     * and the span covers 0..0.
     */
    private fun buildSkipSpannable(): Spannable {
        val skipText = view?.resources2?.getString(R.string.skip_btn) ?: ""
        val fullText = view?.resources2?.getString(R.string.skip_btn) ?: ""
        val start = fullText.indexOf(skipText)
        val end = start + skipText.length
        val ss = SpannableString(fullText)
        ss.setSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    Insider.Instance.tagEvent("therapist_preference_skip").build()
                    val mixpanel = MixpanelAPI.getInstance(context, "YOUR_MIXPANEL_TOKEN", true);
                    mixpanel.track("therapist_preference_skip");
                    EventTracker.trackPreferenceSkip()
                    // A skip is saved as an empty answer with no choices. On success it loads the
                    // next question like any other answer.
                    submitAnswer("", emptyList())
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = true
                }
            },
            start,
            end,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // The colour span is added only while a view exists, because resolving the colour needs
        // its context.
        view?.let {
            ss.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        it.getContext(),
                        R.color.colorWhite
                    )
                ), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return ss
    }

    // Called once the backend reports that there are no more questions
    private fun routeCompletion() {
        // There are three outcomes. handleCompletion without a psychologist marks the
        // questionnaire complete. handleCompletion with a psychologist only reads the stored
        // reason values. Without handleCompletion, the screen closes with RESULT_OK.
        when {
            handleCompletion && userManager.psychologist == null -> {
                userManager.user?.knowBetterCompleted = true
                // Stores the updated user through the view so the completed flag survives beyond
                // this presenter.
                view?.let { currentView ->
                    userManager.user?.let { user -> currentView.updateAndStoreUserManager(user) }
                }

                // For example, a tempUserToken of "" with a non-empty jwt only hides loading. A
                // tempUserToken of "t1" calls startTempSession("t1", countryId).
                if (tempUserToken == "" && userManager.jwt!= ""){
                    view?.hideLoading()
                } else{
                    view?.startTempSession(tempUserToken, countryId)
                }

            }
            handleCompletion && userManager.psychologist != null -> {
                userManager.psychologist?.let {
                    // The stored values fall back to 0 and "" when no reason was saved.
                    val reasonId = sharedPreferences.getInt("reasonId", 0)
                    val reason = sharedPreferences.getString("reasonComment", "")
                }

            }
            else -> view?.finishWithResult(Activity.RESULT_OK)
        }
    }

    fun restoreFreeText() {
        // Shows the saved free text only when it is non-empty, so an untouched field is not
        // overwritten.
        if (freeText!="" && freeText != null) {
            if (view != null) {
                view?.showAnswer(freeText)
            }
        }
    }

    fun submitAnswer(answer: String = "", choiceAnswerIds: List<QuestionChoicesModel> = emptyList()) {
        view?.hideKeyboard()

        // Choices are kept only when the current question has a choiceList. For a Text question
        // whose choiceList is null, any passed choices are dropped and only the text is sent.
        val selectionAnswers = currentQuestion.choiceList?.let { choiceAnswerIds } ?: emptyList()
        val answerModel = KnowBetterAnswer(answer, selectionAnswers, currentQuestion.id)

        if (TextUtils.isEmpty(answer)) {
           selectionAnswers.joinToString(",") { it.value }
        }

        NetworkModule2.headerStore.putHeader("Temp-User-Token", tempUserToken)
        // The saved answer is followed by loadQuestions, which fetches the next question.
        request(getService().saveQuestionnaireAnswer(answerModel),
            { loadQuestions() }) // On success load the next question
    }

    fun loadQuestions() {
        firstChoices.clear()
        secondChoices.clear()
        thirdChoices.clear()

        // Language and country come from stored preferences, falling back to the device locale.
        // For example, "en" and "GB" give an Accept-Language of "en-GB". The "en"/"US" defaults
        // apply only if getString returns null.
        val language = sharedPreferences.getString("languageKey", Locale.getDefault().language) ?: "en"
        val countryCode = sharedPreferences.getString("countryKey", Locale.getDefault().country) ?: "US"
        NetworkModule2.headerStore.setAcceptLanguage(language + "-" + countryCode)
        NetworkModule2.headerStore.putHeader("Temp-User-Token", tempUserToken)
        request(getService().getNextQuestionV2(userManager.user.currentProviderTypeId?.toInt()),
            { it ->

                if (it.isSkippable) {
                    // The skip link is set only for skippable questions.
                    view?.setSkipText(buildSkipSpannable())
                }

                it.choiceList?.let { choices ->
                    firstChoices.addAll(choices.map { choice -> createFirstChoice(choice) })
                }

                it.choiceList?.let { choices ->
                    secondChoices.addAll(choices.map { choice -> createSecondChoice(choice) })
                }

                it.choiceList?.let { choices ->
                    thirdChoices.addAll(choices.map { choice -> createThirdChoice(choice) })
                }


                    // This is assigned before showQuestion, so an answer sent from the newly shown
                    // question refers to it.
                    currentQuestion = it
                    // answerType chooses the arguments. MultipleChoice passes the raw choiceList
                    // and shows nothing if that list is null. The other types pass an empty choice
                    // list. Only the Text branch forwards the question's own disclaimer. Missing
                    // values default to maxAnswerCount 100, subText "" and shouldOrderAnswers
                    // false.
                    if (it.answerType == "MultipleChoice") {
                        it.choiceList?.let { it1 ->
                            view?.showQuestion(it.currentQuestionNumber, it.totalQuestionNumber, it.answerType, it.isMultipleChoiceAvailable, it.isSkippable,  it.text, "it.placeholder", "it.disclaimer",  it1, firstChoices, secondChoices, thirdChoices, it.subChoiceList?: emptyList(), it.maxAnswerCount?:100, it.subText?:"", it.shouldOrderAnswers?:false)
                        }
                    } else if (it.answerType == "CountryPicker") {
                        view?.showQuestion(it.currentQuestionNumber, it.totalQuestionNumber, it.answerType, it.isMultipleChoiceAvailable, it.isSkippable,  it.text, "it.placeholder", "it.disclaimer", emptyList(), firstChoices, secondChoices, thirdChoices, it.subChoiceList?: emptyList(), it.maxAnswerCount?:100, it.subText?:"", it.shouldOrderAnswers?:false)
                    } else if (it.answerType == "Text") {
                        view?.showQuestion(it.currentQuestionNumber, it.totalQuestionNumber, it.answerType, it.isMultipleChoiceAvailable, it.isSkippable,  it.text, it.placeholder, it.disclaimer, emptyList(), firstChoices, secondChoices, thirdChoices, it.subChoiceList?: emptyList(), it.maxAnswerCount?:100, it.subText?:"", it.shouldOrderAnswers?:false)

                    } else {
                        view?.showQuestion(it.currentQuestionNumber, it.totalQuestionNumber, it.answerType, it.isMultipleChoiceAvailable, it.isSkippable,  it.text, it.placeholder, "it.disclaimer", emptyList(), firstChoices, secondChoices, thirdChoices, it.subChoiceList?: emptyList(), it.maxAnswerCount?:100, it.subText?:"", it.shouldOrderAnswers?:false)

                    }
                    view?.finishView()


             },
            errorHandler = { _, errorModel ->
                if (errorModel?.code  == 404) {
                    // A 404 and the questions_completed message both end the questionnaire. Either
                    // one routes completion and then finishes the view.
                    routeCompletion()
                    view?.finishView()
                } else if (errorModel?.message == "questions_completed") {
                    routeCompletion()
                    view?.finishView()
                } else {
                    // Any other error shows a dialog with the server's displayMessage. The
                    // fallback is the generic resource string, or "" once the view is gone.
                    view?.showAlertDialogInfo(message = errorModel?.displayMessage
                        ?: view?.resources2?.getString(R.string.displayMessage_text) ?: "",
                        dialogActionListener = object : MessageDialog2.DialogActionListener() {})
                }
            }, retryWhenError = false, showGenericError = false)
    }

    /**
     * Fetches the previous question instead of the next one and also fills fourthChoices. It does
     * not set Accept-Language or call finishView. It has no CountryPicker branch, so that type
     * falls to the last branch. Errors other than the two completion cases show nothing.
     */
    fun loadAllQuestions() {
        firstChoices.clear()
        secondChoices.clear()
        thirdChoices.clear()
        fourthChoices.clear()

        NetworkModule2.headerStore.putHeader("Temp-User-Token", tempUserToken)
        request(getService().getPreviousQuestion(userManager.user.currentProviderTypeId?.toInt()),
            {
                it ->

                if (it.isSkippable) {
                    view?.setSkipText(buildSkipSpannable())
                }
                it.choiceList?.let { choices ->
                    firstChoices.addAll(choices.map { choice -> createFirstChoice(choice) })
                }

                it.choiceList?.let { choices ->
                    secondChoices.addAll(choices.map { choice -> createSecondChoice(choice) })
                }

                it.choiceList?.let { choices ->
                    thirdChoices.addAll(choices.map { choice -> createThirdChoice(choice) })
                }

                it.choiceList?.let { choices ->
                    fourthChoices.addAll(choices.map { choice -> createFourthChoice(choice) })
                }


                    currentQuestion = it
                    if (it.answerType == "MultipleChoice") {
                        it.choiceList?.let { it1 -> view?.showQuestion(it.currentQuestionNumber, it.totalQuestionNumber, it.answerType, it.isMultipleChoiceAvailable, it.isSkippable,  it.text, "it.placeholder", "it.disclaimer",  it1, firstChoices, secondChoices, thirdChoices, it.subChoiceList?: emptyList(), it.maxAnswerCount?:100, it.subText?:"", it.shouldOrderAnswers?:false)
                        }
                    } else if (it.answerType == "Text") {
                        view?.showQuestion(it.currentQuestionNumber, it.totalQuestionNumber, it.answerType, it.isMultipleChoiceAvailable, it.isSkippable,  it.text, it.placeholder, it.disclaimer, emptyList(), firstChoices, secondChoices, thirdChoices, it.subChoiceList?: emptyList(), it.maxAnswerCount?:100, it.subText?:"", it.shouldOrderAnswers?:false)

                    } else {
                        view?.showQuestion(it.currentQuestionNumber, it.totalQuestionNumber, it.answerType, it.isMultipleChoiceAvailable, it.isSkippable,  it.text, it.placeholder, "it.disclaimer", emptyList(), firstChoices, secondChoices, thirdChoices, it.subChoiceList?: emptyList(), it.maxAnswerCount?:100, it.subText?:"", it.shouldOrderAnswers?:false)

                    }


            },
            errorHandler = { _, errorModel ->
                if (errorModel?.code  == 404) {
                    routeCompletion()
                }

                if (errorModel?.message == "questions_completed") {
                    routeCompletion()
                }
            }, retryWhenError = false)
    }

    private fun setCountry(value: String) {
        country = value
    }

    private fun setCountrySelected(value: Boolean) {
        countrySelected = value
    }

    private fun createFirstChoice(questionChoicesModel: QuestionChoicesModel) : QuestionChoicesDetail2 {
        return QuestionChoicesDetail2(questionChoicesModel)
    }

    private fun createSecondChoice(questionChoicesModel: QuestionChoicesModel) : QuestionChoicesWrapper {
        return QuestionChoicesWrapper(questionChoicesModel)
    }

    private fun createThirdChoice(questionChoicesModel: QuestionChoicesModel) : QuestionChoicesItem {
        return QuestionChoicesItem(questionChoicesModel)
    }

    private fun createFourthChoice(questionChoicesModel: QuestionChoicesModel) : QuestionChoicesDetail {
        return QuestionChoicesDetail(questionChoicesModel)
    }

    fun updateCountrySelected(){
        // countrySelected becomes false only when the stored country is empty. For example,
        // selectCountry("") followed by this call yields false.
        setCountrySelected(!country.isEmpty())
    }

    fun selectCountry(country: String){
        setCountry(country)
    }

    fun onFreeTextFocusLost(){

    }

    fun setFreeText(freeText: String) {
        this.freeText = freeText
    }

    // The answer and free-text calls under the names the question screen uses.
    fun sendAnswer(answer: String = "", choices: List<QuestionChoicesModel> = emptyList()) = submitAnswer(answer, choices)

    fun updateFreeText(freeText: String) = setFreeText(freeText)

    override fun onAttach(firstAttach: Boolean) {
        // Refreshes the in-app state on every attach, not just the first.
        updateLoginState()
    }

    override fun onStart(firstStart: Boolean) {
    }

    override fun onStop() {

    }

    fun updateLoginState() {
        // The in-app flag is true exactly when a psychologist is set on the user manager.
        view?.showInApp(userManager.psychologist != null)
    }



    fun restoreInputAge() {
        // Unlike restoreFreeText, this shows the stored age even when it is empty.
        view?.showAnswer(inputAge)
    }

    fun setInputAge(inputAge: String) {
        this.inputAge = inputAge
    }


}
