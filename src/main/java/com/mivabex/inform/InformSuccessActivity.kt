/*
 * A confirmation screen that shows a success message handed over through intent extras and decides
 * both its title and where the close button leads by comparing that message with known string
 * resources. Callers build the launch intent with createIntent. setupViews reads the message back.
 * finishWithExitAnimation reads the exit animation back. The same message string is used as the
 * key for the title lookup and for the close-button routing, so both are chosen from one value.
 * Some close actions navigate directly, while others hand off to MeetingPresenter, whose results
 * come back through the MeetingView callbacks showRetry and showPreMeetScreen.
 */
package com.mivabex.inform

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Button
import androidx.annotation.DrawableRes
import analytics.PlaceholderModule
import app.base.view.BaseActivity
import app.session.mvp.MeetingPresenter
import app.session.mvp.MeetingView
import com.adjust.sdk.Adjust
import com.telnenix.sdk.Telnenix
import com.mivabex.R
import com.mivabex.auth.login.LoginActivity
import com.mivabex.core.component.HWTextView
import com.mivabex.home.HomeActivity
import com.mivabex.home.appointment.list.SessionsAndAppointmentsActivity
import com.mivabex.profile.ProfileActivity
import com.mivabex.profile.registeredcards.RegisteredCardsActivity
import com.mivabex.profile.update.InvoiceActivity
import com.mivabex.profile.update.SocialMediaUpdateActivity
import com.mivabex.psyapp.PsyDashboardActivity
import presenter.PresenterFactory
import app.util.getMivabexApp

class InformSuccessActivity : BaseActivity<MeetingPresenter, MeetingView>(), MeetingView {

    override fun initViews() {
        // Builds an activity subcomponent from the application component and injects this
        // activity, which fills the dependencies that createPresenter later passes to
        // MeetingPresenter.
        getMivabexApp().applicationComponent.createActivitySubcomponent(PlaceholderModule()).injectInformSuccessActivity(this)
    }

    /**
     * Each constant pairs the incoming and outgoing animations that overridePendingTransition
     * applies when this screen closes. SLIDE_DOWN keeps the screen underneath still with the hold
     * animation and slides this one out downward.
     */
    enum class SlideDirection(val enterAnim: Int, val exitAnim: Int) {
        SLIDE_LEFT(R.anim.slide_in_left, R.anim.slide_out_left),
        SLIDE_RIGHT(R.anim.slide_in_right, R.anim.slide_out_right),
        SLIDE_DOWN(R.anim.hold, R.anim.slide_out_down)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Status bar stylistik ayarları
        window.run {
            // Without FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, and with the translucent-status flag
            // still set, the statusBarColor assignment below would have no effect.
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            statusBarColor = resources.getColor(R.color.colorText30Trans)
        }

        setContentView(R.layout.activity_inform_success)
        // The layout is set first because setupViews looks up its views with findViewById and
        // needs them to exist.
        hideCustomerBottomNav()
        setupViews()
        Telnenix.setNavigation(this)
    }

    companion object {
        /**
         * The enum is stored as a Serializable extra, and finishWithExitAnimation casts it back to
         * SlideDirection. To get the matching title and close action, text must equal one of the
         * string resources checked in setupViews exactly, in the current locale. Passing null
         * shows the default text and title.
         */
        fun createIntent(
            context: Context,
            transactionAnim: SlideDirection,
            @DrawableRes iconResId: Int?,
            text: String?
        ): Intent {
            return Intent(context, InformSuccessActivity::class.java).apply {
                putExtra("exitAnimation", transactionAnim)
                putExtra("informIconResourceId", iconResId)
                putExtra("successText", text)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Reports this activity's pause and resume to the Adjust SDK so that its session tracking
        // follows this screen's foreground time.
        Adjust.onPause()
    }

    override fun onResume() {
        super.onResume()
        Adjust.onResume()
    }

    override fun createPresenter(): PresenterFactory<MeetingPresenter> =
        object : PresenterFactory<MeetingPresenter> {
            override fun create(): MeetingPresenter {
                // The service, userManager, sharedPreferences and chatManager dependencies come
                // from the injection done in initViews, so the presenter should only be created
                // after that has run.
                return MeetingPresenter(service, userManager, sharedPreferences, chatManager)
            }
        }

    fun finishWithExitAnimation() {
        // If the extra is missing or is not a SlideDirection, the safe cast gives null, and the
        // screen falls back to SLIDE_DOWN.
        val exitDirection = intent?.getSerializableExtra("exitAnimation") as? SlideDirection ?: SlideDirection.SLIDE_DOWN
        // The result is set before finish so that a caller waiting for a result receives
        // RESULT_OK, whether the user leaves by the close button or by back.
        setResult(Activity.RESULT_OK)
        finish()
        // This is called right after finish, so the transition applies to this activity closing
        // rather than to any later navigation.
        overridePendingTransition(exitDirection.enterAnim, exitDirection.exitAnim)
    }

    override fun onBackPressed() {
        // Back does not simply pop the screen. It follows the same result and exit-animation path
        // as the default close action.
        finishWithExitAnimation()
    }

    override fun showRetry() {
        // This is called from the presenter. Finishing right after starting the new screen takes
        // this confirmation off the back stack, and the other navigation branches below follow the
        // same pattern.
        startActivityWithAnim(SocialMediaUpdateActivity.newIntent(applicationContext), R.anim.slide_in_left, R.anim.slide_out_left)
        finish()
    }

    override fun showPreMeetScreen(showPreMeetScreen: Boolean) {
        // The last argument is the marker "showPreMeetScreen" when the flag is true and null when
        // it is false, so HomeActivity receives the flag as a nullable string.
        startActivityWithAnim(HomeActivity.createIntent(applicationContext, true, false, false, if(showPreMeetScreen) "showPreMeetScreen" else null), R.anim.slide_in_left, R.anim.slide_out_left)
        finish()
    }

    private fun setupViews() {
        // The resolved text serves two purposes: it is the displayed title text, and it is the key
        // for both when blocks below.
        val textRes = intent?.getStringExtra("successText") ?: getString(R.string.inform_success_default_text)

        findViewById<HWTextView>(R.id.inform_success_title_text).text = textRes

        findViewById<HWTextView>(R.id.inform_success_description_text).run {
            visibility = View.GONE
        }

        // The title depends on which success text was passed in
        val titleTextView = findViewById<HWTextView>(R.id.inform_success_text)
        // Kotlin's when tests its branches in order, comparing each resource string with textRes
        // by equality, and stops at the first match. If two resources resolve to the same string,
        // only the earlier branch can run. For example, passing the string for
        // deleted_saved_card_text sets the title to deleted_saved_card_title.
        when (textRes) {
            resources.getString(R.string.deleted_saved_card_text) -> {
                titleTextView.text = getString(R.string.deleted_saved_card_title)
            }
            resources.getString(R.string.edited_saved_card_text) -> {
                titleTextView.text = getString(R.string.edited_saved_card_title)
            }
            resources.getString(R.string.psychologist_review_inform_success_text) -> {
                titleTextView.text = getString(R.string.feedback_inform_title)
            }
            resources.getString(R.string.gift_session_claim_success_text) -> {
                titleTextView.text = resources.getString(R.string.gift_session_claim_success_title)
            }
            resources.getString(R.string.providerEventCreateSuccessSubTitle) -> {
                titleTextView.text = resources.getString(R.string.providerEventCreateSuccessTitle)
            }
            // Only this payment message reveals the invoice link. Its title is the same as the
            // else branch.
            resources.getString(R.string.payment_inform_success_text_2) -> {
                findViewById<HWTextView>(R.id.invoice_download_text).visibility = View.VISIBLE
                findViewById<HWTextView>(R.id.invoice_download_text).text = resources.getString(R.string.inform_success_invoice_button)
                titleTextView.text = getString(R.string.inform_success_default_title)
            }
            else -> {
                titleTextView.text = getString(R.string.inform_success_default_title)
            }
        }
        titleTextView.visibility = View.VISIBLE

        // The click listener is attached whatever the message is, and it opens InvoiceActivity and
        // then closes this screen.
        findViewById<HWTextView>(R.id.invoice_download_text).setOnClickListener {
            val intent = InvoiceActivity.newIntent(applicationContext)
            startActivityWithAnim(intent, R.anim.slide_in_left, R.anim.slide_out_left)
            finish()
        }
        findViewById<Button>(R.id.close_button).run {
            setOnClickListener {

                // The lookup key is the textRes captured when the screen was set up. For example,
                // the add-card, deleted-card and edited-card messages all lead to
                // RegisteredCardsActivity, while any message not listed here just closes the
                // screen with its exit animation.
                when (textRes) {
                    resources.getString(R.string.password_change_inform_success_text) -> {
                        val intent = HomeActivity.createIntent(applicationContext, true, false, false, null)
                        startActivityWithAnim(intent, R.anim.slide_in_left, R.anim.slide_out_left)
                        finish()
                    }
                    resources.getString(R.string.language_inform_success_text) -> {
                        // These branches only call the presenter and do not call finish, so this
                        // screen stays open until the presenter's response leads somewhere. If
                        // presenter is null, the safe call makes a tap do nothing.
                        presenter?.sendLocalizedMessage()
                        presenter?.refreshUserAndOpenHome()
                    }
                    resources.getString(R.string.email_change_inform_success_text) -> {
                        val intent = ProfileActivity.createIntent(applicationContext)
                        startActivityWithAnim(intent, R.anim.slide_in_left, R.anim.slide_out_left)
                        finish()
                    }
                    resources.getString(R.string.username_change_inform_success_text) -> {
                        val intent = ProfileActivity.createIntent(applicationContext)
                        startActivityWithAnim(intent, R.anim.slide_in_left, R.anim.slide_out_left)
                        finish()
                    }
                    resources.getString(R.string.payment_inform_success_text) -> {
                        presenter?.rejoinSession()
                    }
                    resources.getString(R.string.payment_inform_success_text_2) -> {
                        presenter?.rejoinSession()
                    }
                    resources.getString(R.string.payment_company_inform_success_text) -> {
                        presenter?.rejoinSession()
                    }
                    resources.getString(R.string.changePsychologistSuccessSubTitle) -> {
                        presenter?.loadSession()
                    }
                    resources.getString(R.string.changePsychologistSuccessSubTitle_3) -> {
                        presenter?.loadSession()
                    }
                    resources.getString(R.string.delete_session_inform_success_text) -> {
                        val intent = SessionsAndAppointmentsActivity.createIntent(applicationContext)
                        startActivityWithAnim(intent, R.anim.slide_in_left, R.anim.slide_out_left)
                        finish()
                    }
                    resources.getString(R.string.sendAppointmentTitle) -> {
                        val intent = SessionsAndAppointmentsActivity.createIntent(applicationContext)
                        startActivityWithAnim(intent, R.anim.slide_in_left, R.anim.slide_out_left)
                        finish()
                    }
                    resources.getString(R.string.forget_password_inform_success_text)  -> {
                        val intent = LoginActivity.createIntent(applicationContext, true, null)
                        startActivityWithAnim(intent, R.anim.slide_in_left, R.anim.slide_out_left)
                        finish()
                    }
                    resources.getString(R.string.forget_password_inform_success_text_phone)  -> {
                        val intent = LoginActivity.createIntent(applicationContext, true, null)
                        startActivityWithAnim(intent, R.anim.slide_in_left, R.anim.slide_out_left)
                        finish()
                    }
                    resources.getString(R.string.add_card_inform_success_text) -> {
                        val intent = RegisteredCardsActivity.createIntent(applicationContext)
                        startActivityWithAnim(intent, R.anim.slide_in_left, R.anim.slide_out_left)
                        finish()
                    }
                    resources.getString(R.string.deleted_saved_card_text) -> {
                        val intent = RegisteredCardsActivity.createIntent(applicationContext)
                        startActivityWithAnim(intent, R.anim.slide_in_left, R.anim.slide_out_left)
                        finish()
                    }
                    resources.getString(R.string.edited_saved_card_text) -> {
                        val intent = RegisteredCardsActivity.createIntent(applicationContext)
                        startActivityWithAnim(intent, R.anim.slide_in_left, R.anim.slide_out_left)
                        finish()
                    }
                    resources.getString(R.string.invoice_information_inform_success_text) -> {
                        val intent = InvoiceActivity.newIntent(applicationContext)
                        startActivityWithAnim(intent, R.anim.slide_in_left, R.anim.slide_out_left)
                        finish()
                    }
                    resources.getString(R.string.social_media_delete_inform_success_text) -> {
                        presenter?.exitSession()
                    }
                    resources.getString(R.string.social_media_add_inform_success_text) -> {
                        presenter?.exitSession()
                    }
                    resources.getString(R.string.upgrade_to_success_inform_text) -> {
                        presenter?.loadSession()
                        // The mivabexPlus flag is written with apply, which saves asynchronously,
                        // right after loadSession is started. The return-from-plus branch below
                        // writes false in the same way.
                        sharedPreferences.edit().putBoolean("mivabexPlus", true).apply()
                    }
                    resources.getString(R.string.return_from_plus_success_inform_text) -> {
                        presenter?.loadSession()
                        sharedPreferences.edit().putBoolean("mivabexPlus", false).apply()
                    }
                    resources.getString(R.string.gift_session_claim_success_text) -> {
                        presenter?.rejoinSession()
                    }
                    resources.getString(R.string.providerEventCreateSuccessSubTitle) -> {
                        // psychologist provider create event success
                        val intent = PsyDashboardActivity.createIntent(applicationContext, false, false)
                        startActivityWithAnim(intent, R.anim.slide_in_left, R.anim.slide_out_left)
                        finish()
                    }
                    else -> {
                        // Any message without a dedicated branch, including the default text, gets
                        // RESULT_OK and the exit animation chosen by the caller.
                        finishWithExitAnimation()
                    }
                }
            }
        }
    }
}
