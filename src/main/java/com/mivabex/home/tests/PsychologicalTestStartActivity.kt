package com.mivabex.home.tests

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import analytics.PlaceholderModule
import app.base.view.BaseActivity
import app.dialog.MessageDialog
import app.model.PsychologicalTestQuestionsContentModel
import app.model.PsychologicalTestStartContentModel
import app.model.UserAnswer
import app.fenlalix.PsychologicalTestPresenter
import app.fenlalix.PsychologicalTestView
import app.pridezo.FenlaLixAdapter as PsychologicalTestAdapter
import app.pridezo.PsychologicalTestQuestionItem
import com.telnenix.sdk.Telnenix
import com.mivabex.R
import kotlinx.android.synthetic.main.activity_start_psychological_test.*
import presenter.PresenterFactory
import app.util.getMivabexApp

/**
 * Runs one psychological test. It shows the questions, keeps one answer per question, passes the
 * answer set to the presenter, and opens the result screen once the presenter calls
 * showTestResult.
 */
class PsychologicalTestStartActivity : BaseActivity<PsychologicalTestPresenter, PsychologicalTestView>(),
    PsychologicalTestView {

    private var adapter: PsychologicalTestAdapter? = null
    private var selectedAnswer: UserAnswer? = null
    /**
     * Holds at most one UserAnswer per questionId. The same list instance is handed to the
     * presenter after every change.
     */
    private val selectedAnswers = ArrayList<UserAnswer>()

    override fun initViews() {
        getMivabexApp().applicationComponent.createActivitySubcomponent(PlaceholderModule()).injectPsychologicalTestStartActivity(this)
    }

    override fun showQuestions(
        items: ArrayList<PsychologicalTestQuestionItem>,
        test: PsychologicalTestStartContentModel
    ) {

        adapter?.updateItems(items)

        rvPsychologicalTest.layoutManager = LinearLayoutManager(applicationContext)
        adapter = PsychologicalTestAdapter(
            test.testImage ?: "",
            test.testShortName,
            test.description,
            test.instruction,
            items,
            object : PsychologicalTestAdapter.ItemClickListener {
                override fun onAnswerSelected(
                    psychologicalTestQuestionsContentModel: PsychologicalTestQuestionsContentModel,
                    answerId: Int
                ) {
                    // Assigned here so that the !! below always sees a non-null value.
                    selectedAnswer = UserAnswer(psychologicalTestQuestionsContentModel.questionId, answerId)
                    // A new answer to an already answered question replaces the old one
                    if (selectedAnswers.any { it.questionId == psychologicalTestQuestionsContentModel.questionId }) {
                        val item = selectedAnswers.first {
                            it.questionId == psychologicalTestQuestionsContentModel.questionId
                        }
                        // Because only one answer per question is kept, at most one entry matches
                        // and is removed.
                        selectedAnswers.removeAt(selectedAnswers.indexOf(item))
                    }
                    selectedAnswers.add(selectedAnswer!!)
                    presenter?.setAnsweredSet(selectedAnswers)
                }

                override fun onNextClicked() {
                    // Submitting goes through the presenter. The outcome comes back through
                    // showTestResult.
                    presenter?.submitTest()
                }

            }
        )
        rvPsychologicalTest.adapter = adapter
    }

    override fun setTestCompleted(testCompleted: Boolean) {
        // The submit button is enabled only while the presenter reports the test as completed.
        btnSubmitTest.isEnabled = testCompleted
    }

    override fun showTestResult(
        id: Int,
        testName: String,
        testResultName: String,
        testResultDescription: String
    ) {
        // "from" is "start" here and "result" on the results list, and only this path passes real
        // name and result texts.
        startActivityWithAnim(
            PsychologicalTestsDetailActivity.createIntent(
                applicationContext,
                id, "start", testName, testResultName, testResultDescription
            ), R.anim.slide_in_left, R.anim.slide_out_left
        )
        // Finishing removes the test from the back stack, so Back on the detail screen does not
        // return to an already submitted test.
        finish()
    }

    /**
     * Back never leaves at once. It opens a confirmation dialog, and only its negative action
     * closes the test.
     */
    override fun onBackPressed() {
        val title = resources.getString(R.string.psychological_tests_popup_title)
        val text = resources.getString(R.string.psychological_tests_popup_text)

        showAlertDialogAction(
            title, text,
            positiveButtonText = resources.getString(R.string.psychological_tests_popup_positive_button),
            negativeButtonText = resources.getString(R.string.psychological_tests_popup_negative_button),
            listener = object : MessageDialog.MessageActionListener() {
                override fun onNegative() {
                    this@PsychologicalTestStartActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right)
                    this@PsychologicalTestStartActivity.finish()
                }
            }
        )
    }

    companion object Launcher {

        fun createIntent(context: Context, testId: Int): Intent {
            val intent = Intent(context, PsychologicalTestStartActivity::class.java)
            // The key "testId" must match the one read in createPresenter.
            intent.putExtra("testId", testId)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window = window
        // Android applies statusBarColor only with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and
        // FLAG_TRANSLUCENT_STATUS cleared.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = getResources().getColor(R.color.colorText30Trans)
        setContentView(R.layout.activity_start_psychological_test)


        setupBase(isCustomerTheme = true, isShowSessionIcon = false)

        // Synthetic view references such as imgFenlaLix resolve only after setContentView has
        // inflated the layout.
        imgFenlaLix.visibility = View.GONE

        hideCustomerBottomNav()
        Telnenix.setNavigation(this)
    }

    override fun onResume() {
        super.onResume()
        initView()
    }

    override fun initView() {

    }

    override fun createPresenter(): PresenterFactory<PsychologicalTestPresenter> {
        return object : PresenterFactory<PsychologicalTestPresenter> {
            override fun create(): PsychologicalTestPresenter {
                // A missing "testId" extra gives 0.
                val testId =
                    intent?.getIntExtra("testId", 0) ?: 0
                return PsychologicalTestPresenter(
                    service,
                    applicationContext,
                    userManager = userManager,
                    chatManager = chatManager,
                    sharedPreferences = sharedPreferences,
                    testId
                )
            }
        }
    }
}
