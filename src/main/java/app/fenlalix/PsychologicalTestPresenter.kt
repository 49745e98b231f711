/*
 * Runs the flow of a psychological test screen. On attach it fetches the test by testId, wraps
 * each question in a list item and hands the list to the view. As the view reports answers, it
 * compares their count with the number of questions loaded and tells the view whether the test is
 * complete. submitTest posts the current answers and shows the returned result, then sends the
 * same test_id and user_id event to three analytics trackers. questionCount is set only when the
 * fetch succeeds, so completion checks made before then compare against zero.
 */
package app.fenlalix

import android.content.Context
import android.content.SharedPreferences
import app.analytics.ChatManager
import app.analytics.Analytics as EventTracker
import app.api.ApiService
import app.model.ErrorModel
import app.model.PsychologicalTestQuestionsContentModel
import app.model.SendAnswersRequestModel
import app.model.UserAnswer
import app.model.UserManager
import analytics.NetworkModule2.HeaderStore
import app.pridezo.PsychologicalTestQuestionItem
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.useinsider.insider.Insider
import presenter.BasePresenter
import java.util.Locale

/**
 * The presenter uses testId both to fetch the questions and to submit the answers.
 */
class PsychologicalTestPresenter(
        service: ApiService, private val context: Context?,
        private val userManager: UserManager, private val chatManager: ChatManager,
        private val sharedPreferences: SharedPreferences, private val testId: Int
) : BasePresenter<PsychologicalTestView>(service) {
    private val questionItems = ArrayList<PsychologicalTestQuestionItem>()

    /**
     * setAnsweredSet replaces this list as a whole, and submitTest sends it exactly as it was last
     * set.
     */
    private var answeredSet = ArrayList<UserAnswer>()

    /**
     * Only ever set to true in this class, so it stays true once every question has been answered.
     */
    private var allAnswered = false

    private var questionCount = 0

    override fun onAttach(firstAttach: Boolean) {
        view?.hideKeyboard()

        // The fetch is asynchronous, so the questions arrive after onAttach returns.
        loadQuestions()

        if (view?.getResources2() != null) {
            view?.initView()
        }
    }

    fun submitTest() {
        val mRequest = SendAnswersRequestModel(testId, answeredSet)

        // merge language settings
        val currentLanguageCode = sharedPreferences.getString("languageKey", Locale.getDefault().language) ?: "en"
        // The stored keys take priority over the device locale; with nothing stored on an en_US
        // device, the header becomes "en-US".
        val countryCode = sharedPreferences.getString("countryKey", Locale.getDefault().country) ?: "US"

        // These values are written to the shared HeaderStore before the request below is made.
        val headerStore = HeaderStore
        headerStore.setAcceptLanguage("$currentLanguageCode-$countryCode")
        headerStore.setClientPlatform("0")
        headerStore.setClientVersion("3.2.0")

        // The result screen and analytics run only on success; failures go to
        // PrintingErrorHandler.
        fetch(getService().sendSelfHelpAnswers(mRequest),
                success = {
                    view?.showTestResult(testId, it.userTest.testName, it.userTest.testResultName, it.userTest.testResultDescription)

                    EventTracker.logTestResultSuccess(testId.toString(), userManager.user.id.toString())

                    Insider.Instance.tagEvent("test_result_success")
                            .addParameterWithString("test_id", testId.toString())
                            .addParameterWithString("user_id", userManager.user.id.toString())
                            .build()
                    val metricsProperties = org.json.JSONObject()
                    metricsProperties.put("test_id", testId.toString())
                    metricsProperties.put("user_id", userManager.user.id.toString())
                    // Mixpanel
                    val mMixpanel = MixpanelAPI.getInstance(context, "YOUR_MIXPANEL_TOKEN", true)
                    mMixpanel.track("test_result_success", metricsProperties)
                },
                error = PrintingErrorHandler, silentFail = false)
    }

    private fun loadQuestions() {
        fetch(getService().getSelfHelpTestById(testId),
                success = {
                    questionItems.clear()
                    questionItems.addAll(it.test.questionList.map {
                        createQuestionItem(it)
                    })

                    view?.finishView()
                    view?.showQuestions(questionItems, it.test)

                    // save question count
                    questionCount = it.test.questionList.size
                },
                error = { error, errorModel ->
                    view?.finishView()
                },
                silentFail = false)
    }

    private fun createQuestionItem(psychologicalTestQuestionsContentModel: PsychologicalTestQuestionsContentModel): PsychologicalTestQuestionItem.PsychologicalTestQuestionDetail {
        return PsychologicalTestQuestionItem.PsychologicalTestQuestionDetail(psychologicalTestQuestionsContentModel)
    }

    fun setAnsweredSet(answeredSet: ArrayList<UserAnswer>) {
        this.answeredSet = answeredSet

        // Needs an exact count match: with 10 questions, 10 answers marks the test complete, while
        // 9 leaves the flag unchanged.
        if (answeredSet.size == questionCount) {
            allAnswered = true
        }

        updateView()
    }

    override fun onStart(firstStart: Boolean) {}
    override fun onStop() {}

    private fun updateView() {
        view?.setTestCompleted(allAnswered)
    }

    /**
     * Used as the error callback for submitTest; it only prints and does not update the view.
     */
    private object PrintingErrorHandler : Function2<Throwable, ErrorModel?, Unit> {
        override fun invoke(p1: Throwable, p2: ErrorModel?) {
            println("asd")
        }
    }
}
