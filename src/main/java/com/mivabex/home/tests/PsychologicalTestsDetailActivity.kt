/*
 * Shows the result of one test and offers a way to book a session. Launcher.createIntent packs an
 * id, an origin string and three result texts as extras, and createPresenter reads them back into
 * TestResultPresenter. The presenter fills the screen through showTestResult, and the banner
 * button it wires reports clicks back to the presenter. The presenter then moves on through
 * openPackageSelection, navigateToAppointment or onSuggestionConfirmed.
 */
package com.mivabex.home.tests

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import analytics.PlaceholderModule
import app.model.SessionType
import app.base.view.BaseActivity
import app.fenlalix.TestResultPresenter
import app.fenlalix.TestResultView
import app.util.setOnClickDebounced
import com.telnenix.sdk.Telnenix
import com.mivabex.R
import com.mivabex.home.appointment.list.SessionsAndAppointmentsActivity
import com.mivabex.home.appointment.selection.AppointmentDateSelectionActivity
import com.mivabex.home.subscription.SubscriptionSelectionActivity
import kotlinx.android.synthetic.main.activity_psychological_tests_detail.*
import presenter.PresenterFactory
import app.util.getMivabexApp

class PsychologicalTestsDetailActivity : BaseActivity<TestResultPresenter, TestResultView>(), TestResultView {


    /**
     * Overwrites the generic psychologicalTests title set in onCreate with the test's own name.
     */
    override fun showTestResult(testName: String, testResultName: String, testResultDescription: String) {
        txtFenlaLixTitle.text = testName
        txtResultTitle.text = testResultName
        txtResultDesc.text = testResultDescription
        // Debounced, so rapid taps do not start several bookings. The handler is attached here
        // rather than in onCreate, so the button responds only after a result has been shown.
        bannerButton.setOnClickDebounced {
            presenter?.onBookSessionClicked()
        }
    }

    /**
     * promotionCode is passed on unchanged to the subscription screen.
     */
    override fun openPackageSelection(promotionCode: String) {
        val arguments =
            SubscriptionSelectionActivity
                .createIntent(applicationContext, promotionCode)
        // Started for a result under request code 16, with the same slide-left animation used for
        // the other forward navigation.
        startActivityForResultWithAnim(
            arguments,
            R.anim.slide_in_left,
            R.anim.slide_out_left,
            16
        )
    }

    override fun navigateToAppointment(appointmentType: SessionType) {
        // The appointment type comes from the presenter; the three false arguments are fixed for
        // every call from this screen.
        startActivityWithAnim(
            AppointmentDateSelectionActivity.createIntent(
                applicationContext,
                appointmentType,
                false, false, false
            ),
            R.anim.slide_in_left, R.anim.slide_out_left
        )
    }

    override fun initViews() {

        // Injects this activity through the activity subcomponent of the application component.
        getMivabexApp().applicationComponent.createActivitySubcomponent(PlaceholderModule()).injectPsychologicalTestsDetailActivity(this)
    }

    override fun onSuggestionConfirmed() {
        startActivityWithAnim(
            SessionsAndAppointmentsActivity.createIntent(applicationContext),
            R.anim.slide_in_left, R.anim.slide_out_left
        )
    }

    companion object Launcher {

        /**
         * In this document from is "start" when called from PsychologicalTestStartActivity and
         * "result" when called from PsychologicalTestsActivity.
         */
        fun createIntent(
            context: Context,
            id: Int,
            from: String,
            testName: String,
            testResultName: String,
            testResultDescription: String
        ): Intent {
            return Intent(context,
                PsychologicalTestsDetailActivity::class.java).apply {
                // These keys must match the ones createPresenter reads below.
                putExtra("id", id)
                putExtra("from", from)
                putExtra("testName", testName)
                putExtra("testResultName", testResultName)
                putExtra("testResultDescription", testResultDescription)
            }
        }
    }

    override fun onBackPressed() {
        // Calls super first, then replaces the default closing animation with the slide-right
        // pair.
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window = window

        // Both flag changes must precede statusBarColor for the colour to show.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = getResources().getColor(R.color.colorText30Trans)

        setContentView(R.layout.activity_psychological_tests_detail)

        setupBase(hasParent = true)

        // The header starts with the generic psychologicalTests title until showTestResult
        // replaces it.
        imgFenlaLix.visibility = View.GONE
        txtFenlaLixTitle.visibility = View.VISIBLE
        txtFenlaLixTitle.text = resources.getString(R.string.psychologicalTests)

        hideCustomerBottomNav()
        Telnenix.setNavigation(this)
    }

    override fun onResume() {
        // Unlike the other two test screens, this one does not call initView on resume.
        super.onResume()
    }


    override fun createPresenter(): PresenterFactory<TestResultPresenter> {
        return object : PresenterFactory<TestResultPresenter> {
            override fun create(): TestResultPresenter {
                val id =
                    intent?.getIntExtra("id", 0) ?: 0
                val from =
                    intent?.getStringExtra("from") ?: ""
                val testName =
                    intent?.getStringExtra("testName") ?: ""
                val testResultName =
                    intent?.getStringExtra("testResultName") ?: ""
                val testResultDescription =
                    intent?.getStringExtra("testResultDescription") ?: ""
                return TestResultPresenter(
                    service,
                    applicationContext,
                    userManager = userManager,
                    chatManager = chatManager,
                    sharedPreferences = sharedPreferences,
                    id,
                    from,
                    testName,
                    testResultName,
                    testResultDescription
                )
            }
        }
    }
}
