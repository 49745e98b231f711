/*
 * Runs a one-question-at-a-time questionnaire against the service, putting the Temp-User-Token and
 * Accept-Language values into the shared NetworkModule2 header store before each request.
 * loadQuestion fetches the next or the previous question for providerTypeId. showQuestion keeps it
 * as currentQuestion, sets skip-answer choices apart and hands the view the rest in four wrapped
 * lists. saveAnswer posts an answer for currentQuestion and loads the next question on success, so
 * answering and advancing form one loop. When the backend reports the end, routeCompletion picks
 * where the user goes. Country, age and free text are held in fields that the view sets and later
 * reads back.
 */
package app.questionnaire

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import analytics.NetworkModule2
import app.analytics.ChatManager
import app.api.ApiService
import app.dialog.MessageDialog2
import app.model.KnowBetterAnswer
import app.model.KnowBetterResponseModelV2
import app.model.QuestionChoicesModel
import app.model.UserManager
import app.pridezo.QuestionChoicesDetail
import app.pridezo.QuestionChoicesDetail2
import app.pridezo.QuestionChoicesItem
import app.pridezo.QuestionChoicesWrapper
import com.mivabex.R
import presenter.BasePresenter
import java.util.Locale

/**
 * Presenter of the new question flow. Like QuestionnairePresenter it shows one question at a time
 * and sends the Temp-User-Token header with every request, but it hands the view the whole
 * question model and keeps the choices marked as skip answers apart.
 */
class OnboardingPresenter(
    service: ApiService,
    private val context: Context?,
    private val sharedPreferences: SharedPreferences,
    private val handleCompletion: Boolean,
    private val fromProfile: Boolean,
    private val tempUserToken: String,
    private val userManager: UserManager,
    private val chatManager: ChatManager,
    private val fromLogin: Boolean,
    private val countryId: Int,
    private val fromHome: Boolean,
    private val providerTypeId: Int
) : BasePresenter<QuestionView>(service) {

    /**
     * Set only by showQuestion; saveAnswer checks isInitialized first, because reading it before
     * the first question arrives would throw.
     */
    private lateinit var currentQuestion: KnowBetterResponseModelV2
    /**
     * Held until updateCountryState turns it into countrySelected; selectCountry("") followed by
     * updateCountryState gives false.
     */
    private var country: String = ""
    private var countrySelected: Boolean = false
    /**
     * Age and free text are kept here as typed, and are shown only when submitInputAge or
     * showFreeText is called.
     */
    private var inputAge: String = ""
    private var freeText: String = ""

    override fun onAttach(firstAttach: Boolean) {
        // The view learns whether the user already has a psychologist; showStartPage repeats the
        // same call.
        view?.showInApp(userManager.psychologist != null)
    }

    override fun onStart(firstStart: Boolean) {
    }

    override fun onStop() {
    }

    /** The first question, or the one after the answers already given. */
    fun fetchNextQuestion() = loadQuestion(false)

    /** Goes one question back; the backend forgets that question's answer. */
    fun fetchFirstQuestion() = loadQuestion(true)

    /** Back on the first question shows the start page again. */
    fun showStartPage() {
        view?.showInApp(userManager.psychologist != null)
    }

    /** Leaving the free-text field keeps the text for the complete button; nothing is sent. */
    fun onFreeTextFocusLost() {
    }

    /**
     * With no arguments an empty answer and no choices are sent, which is what the skip link in
     * buildSkipSpannable relies on.
     */
    fun saveAnswer(answer: String = "", answerChoices: List<QuestionChoicesModel> = emptyList()) {
        // An answer given before any question has loaded is dropped without a request.
        val question = if (::currentQuestion.isInitialized) currentQuestion else return
        NetworkModule2.headerStore.putHeader("Temp-User-Token", tempUserToken)
        // On success the next question is loaded at once, so every saved answer advances the flow
        // by one question.
        request(getService().saveQuestionnaireAnswer(KnowBetterAnswer(answer, answerChoices, question.id)),
            { loadQuestion(false) })
    }

    fun selectCountry(country: String) {
        this.country = country
    }

    fun updateCountryState() {
        countrySelected = country.isNotEmpty()
    }

    fun setFreeText(freeText: String) {
        this.freeText = freeText
    }

    fun showFreeText() {
        view?.showAnswer(freeText)
    }

    fun setInputAge(inputAge: String) {
        this.inputAge = inputAge
    }

    fun submitInputAge() {
        view?.showAnswer(inputAge)
    }

    /** Shows the same question again with its sub choices added to the choices. */
    fun showSubChoiceQuestion(
        currentQuestionNumber: Int, totalQuestionNumber: Int, answerType: String, isMultipleChoiceAvailable: Boolean,
        isSkippable: Boolean, text: String, placeholder: String, disclaimer: String, choiceList: List<QuestionChoicesModel>,
        items: ArrayList<Any>, items2: ArrayList<Any>, items3: ArrayList<Any>, items4: ArrayList<Any>,
        subChoiceList: List<QuestionChoicesModel>, maxAnswerCount: Int?, subText: String?, shouldOrderAnswers: Boolean?,
        skipAnswerText: String, skipAnswerId: ArrayList<QuestionChoicesModel>, questionModel: KnowBetterResponseModelV2
    ) {
        // items4 is refilled in place, so the caller's list ends up holding the choices followed
        // by the sub choices; 3 choices and 2 sub choices give 5 QuestionChoicesDetail entries,
        // while items, items2 and items3 keep only the original choices.
        items4.clear()
        items4.addAll((choiceList + subChoiceList).map { QuestionChoicesDetail(it) })
        view?.showQuestion(
            currentQuestionNumber, totalQuestionNumber, answerType, isMultipleChoiceAvailable, isSkippable, text,
            placeholder, disclaimer, choiceList + subChoiceList, items, items2, items3, items4, subChoiceList,
            maxAnswerCount, subText, shouldOrderAnswers, skipAnswerText, skipAnswerId, questionModel
        )
    }

    private fun loadQuestion(previous: Boolean) {
        // A stored language wins, else the device locale's; "tr" and "TR" give the header "tr-TR",
        // and "en"/"US" apply only when the lookup returns null.
        val language = sharedPreferences.getString("languageKey", Locale.getDefault().language) ?: "en"
        val countryCode = sharedPreferences.getString("countryKey", Locale.getDefault().country) ?: "US"
        NetworkModule2.headerStore.setAcceptLanguage("$language-$countryCode")
        NetworkModule2.headerStore.putHeader("Temp-User-Token", tempUserToken)
        // previous picks the endpoint; the success path is the same either way.
        val request = if (previous) getService().getPreviousQuestion(providerTypeId)
        else getService().getNextQuestionV2(providerTypeId)
        // Generic error handling is turned off for this call. Either a 404 or the
        // "questions_completed" message counts as the end of the questionnaire. Any other error
        // shows its displayMessage, then the displayMessage_text string, then an empty message.
        request(request, { showQuestion(it) }, { _, errorModel ->
            if (errorModel?.code == 404 || errorModel?.message == "questions_completed") routeCompletion()
            else view?.showAlertDialogInfo(message = errorModel?.displayMessage
                ?: view?.resources2?.getString(R.string.displayMessage_text) ?: "",
                dialogActionListener = object : MessageDialog2.DialogActionListener() {})
        }, showGenericError = false)
    }

    private fun showQuestion(question: KnowBetterResponseModelV2) {
        currentQuestion = question
        // Choices A, B and a skip choice S give A and B in every list, skipChoices [S] and S's
        // value as the skip text; with no skip choice that text is "".
        val choices = question.choiceList.orEmpty().filter { !it.skipAnswer }
        val skipChoices = ArrayList(question.choiceList.orEmpty().filter { it.skipAnswer })
        // The skip link is set only for skippable questions; otherwise the view's skip text is
        // left as it was.
        if (question.isSkippable) view?.setSkipText(buildSkipSpannable())
        view?.showQuestion(
            question.currentQuestionNumber, question.totalQuestionNumber, question.answerType,
            question.multipleChoiceAvailable, question.isSkippable, question.text, question.placeholder,
            question.disclaimer, choices,
            ArrayList(choices.map { QuestionChoicesDetail2(it) }), ArrayList(choices.map { QuestionChoicesWrapper(it) }),
            ArrayList(choices.map { QuestionChoicesItem(it) }), ArrayList(choices.map { QuestionChoicesDetail(it) }),
            question.subChoiceList.orEmpty(), question.maxAnswerCount, question.subText ?: "", question.shouldOrderAnswers,
            skipChoices.firstOrNull()?.value ?: "", skipChoices, question
        )
    }

    /**
     * The clickable span covers the whole skip_btn text, so a tap anywhere on it posts an empty
     * answer and moves to the next question.
     */
    private fun buildSkipSpannable(): Spannable {
        val skipText = view?.resources2?.getString(R.string.skip_btn) ?: ""
        val skip = SpannableString(skipText)
        skip.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                saveAnswer()
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // Keeps the link's default drawing and adds an underline.
                ds.isUnderlineText = true
            }
        }, 0, skipText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return skip
    }

    /**
     * With no more questions: a new user goes on to sign up with the temporary token, a signed-in
     * user without a psychologist (or one changing from the profile) to matching, others back.
     */
    private fun routeCompletion() {
        // When the caller handles completion itself, the screen just closes with RESULT_OK and the
        // user is left unchanged.
        if (!handleCompletion) {
            view?.finishWithResult(Activity.RESULT_OK)
            return
        }
        // The user is marked as done and stored before routing, so every branch below starts from
        // the updated user.
        userManager.user.knowBetterCompleted = true
        view?.updateAndStoreUserManager(userManager.user)
        when {
            // The token test comes first, so a user holding a temporary token goes to the session
            // start even without a psychologist.
            tempUserToken != "" -> view?.startTempSession(tempUserToken, countryId)
            // Changing from the profile also reaches the provider change when a psychologist is
            // already set.
            userManager.psychologist == null || fromProfile -> view?.showProviderChange(fromProfile, providerTypeId)
            else -> view?.finishWithResult(Activity.RESULT_OK)
        }
    }
}
