/*
 * Runs the screen where a user picks a reason for changing their psychologist, optionally writes a
 * comment, and then continues or skips. The CancelReasonView callbacks split the work:
 * hideProgress lays out the static screen, showReasons builds the picker dialog,
 * showSelectedReason reacts to a chosen reason, and showSubmitted saves the result. Tapping the
 * reason input goes to the presenter, and closeScreen opens the dialog. Continuing or skipping
 * stores "reasonId" and "reasonComment" in shared preferences and opens PsychologistDetailActivity
 * with "feedback". Most exits start PsychologistDetailActivity and finish this activity.
 */
package com.mivabex.settings.psychologist.detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.UnderlineSpan
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.base.view.BaseActivity
import com.adjust.sdk.Adjust
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.textfield.TextInputEditText
import com.mivabex.R
import com.mivabex.core.component.HWSelectionInputLayout
import com.mivabex.core.component.HWTextView
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.useinsider.insider.Insider
import analytics.PlaceholderModule
import app.dialog2.BottomSheetItem
import app.dialog2.ItemSelectionDialog
import app.analytics.Analytics as EventTracker
import app.analytics.KeyboardHelper
import app.model.ProviderChangeReasonResponseModel
import org.json.JSONObject
import presenter.PresenterFactory
import app.match.CancelReasonPresenter
import app.match.CancelReasonView
import app.util.setOnClickDebounced
import app.util.getMivabexApp

class PsychologistChangeReasonActivity : BaseActivity<CancelReasonPresenter, CancelReasonView>(), CancelReasonView {
    /**
     * Built by showReasons and only shown from closeScreen. Until showReasons runs it is null, so
     * closeScreen does nothing.
     */
    private var reasonsDialog: ItemSelectionDialog? = null
    /**
     * Last reason passed to showSelectedReason. The continue click reads it for analytics, where a
     * null reason or id becomes the text "null" through toString.
     */
    private var selectedReason: ProviderChangeReasonResponseModel? = null


    /**
     * Shows the reason's name, clears any input error and switches the continue button to the
     * gradient background, so the button's look marks that a reason exists.
     */
    override fun showSelectedReason(reason: ProviderChangeReasonResponseModel?, comment: String?) {
        selectedReason = reason
        findViewById<HWSelectionInputLayout>(R.id.reasonSelectionInput).setText(selectedReason?.name)
        findViewById<HWSelectionInputLayout>(R.id.reasonSelectionInput).clearError()
        findViewById<HWTextView>(R.id.changePsyReasonAlertDialogContinueButton).setBackgroundDrawable(
            ContextCompat.getDrawable(
                this,
                R.drawable.activity_blue_gradient_bg_button
            )
        )

        // Only a reason whose commentEnabled is exactly true shows the free-text box. False or
        // null hides it with INVISIBLE, which keeps its space in the layout.
        if (selectedReason?.commentEnabled == true) {
            findViewById<LinearLayout>(R.id.freeTextLayout).visibility = View.VISIBLE
            findViewById<TextInputEditText>(R.id.inputFreeText).hint =
                resources.getString(R.string.change_therapist_reason_comment_hint)

            findViewById<TextInputEditText>(R.id.inputFreeText).addTextChangedListener(object :
                TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(s: Editable?) {
                    // Sends the whole current text to the presenter after every edit, so the
                    // presenter always holds the latest comment.
                    presenter?.setFreeText(s.toString())
                }

            })
            findViewById<TextInputEditText>(R.id.inputFreeText).setOnFocusChangeListener { v, hasFocus ->
                onFreeTextFocusChanged(v, hasFocus)
            }
        } else {
            findViewById<LinearLayout>(R.id.freeTextLayout).visibility = View.INVISIBLE
        }

        // Submits through the presenter, then reports the same reason id to three trackers: the
        // app tracker, Insider and Mixpanel.
        findViewById<HWTextView>(R.id.changePsyReasonAlertDialogContinueButton).setOnClickDebounced {
            presenter?.submitReasons()

            EventTracker.trackTherapistChangeReasonClicked(
                selectedReason?.id.toString()
            )

            Insider.Instance.tagEvent(EVENT_THERAPIST_CHANGE_REASON_CLICKED)
                .addParameterWithString(REASON_ID_KEY, selectedReason?.id.toString()).build()

            val params = JSONObject()
            params.put(REASON_ID_KEY, selectedReason?.id.toString())
            MixpanelAPI
                .getInstance(
                    applicationContext,
                    MIXPANEL_TOKEN, true
                )
                .track(EVENT_THERAPIST_CHANGE_REASON_CLICKED, params)
        }

    }

    override fun initViews() {
        // Injects this activity's dependencies through an activity subcomponent built from the
        // application component.
        getMivabexApp().applicationComponent.createActivitySubcomponent(PlaceholderModule()).injectPsychologistChangeReasonActivity(this)
    }

    /**
     * Only builds the dialog. It is displayed later by closeScreen.
     */
    override fun showReasons(reasons: ArrayList<BottomSheetItem>) {
        reasonsDialog = ItemSelectionDialog(
            this,
            reasons,
            false,
            listener = object : ItemSelectionDialog.SelectionCompleteListener {
                override fun onSelectionComplete(selectedItemsPositions: List<Int>) {
                    // The dialog is dismissed first. The presenter then gets the last position in
                    // the selection list as the chosen reason index.
                    reasonsDialog?.dismiss()
                    presenter?.selectReason(selectedItemsPositions.last())
                }
            }
        )
    }

    override fun showSubmitted(item: ProviderChangeReasonResponseModel?, comment: String?) {
        // A null item, as on the skip path, stores id 0.
        sharedPreferences.edit().putInt("reasonId", item?.id ?: 0).apply()

        // A comment is kept only for comment-enabled reasons. Otherwise an empty string overwrites
        // any comment left from an earlier submit.
        if (item?.commentEnabled == true) {
            sharedPreferences.edit().putString("reasonComment", comment).apply()
        } else {
            sharedPreferences.edit().putString("reasonComment", "").apply()
        }

        // The "feedback" argument tells the detail screen that it was reached by finishing this
        // flow.
        startActivityWithAnim(
            PsychologistDetailActivity.createIntent(
                applicationContext, "feedback", false
            ), R.anim.slide_in_left, R.anim.slide_out_left
        )

        // Finishing removes this screen from the back stack, so the user does not return to it
        // after the detail screen opens.
        finish()
    }

    override fun hideProgress() {
        // Clears the stored reason to id 0 and an empty comment before the screen appears, so
        // values from a previous visit are not reused.
        sharedPreferences.edit().putInt("reasonId", 0).apply()
        sharedPreferences.edit().putString("reasonComment", "").apply()

        findViewById<ConstraintLayout>(R.id.changeReasonLayout).visibility = View.VISIBLE

        findViewById<HWTextView>(R.id.changeReasonTitleText).text =
            resources.getString(R.string.changeReasonTitle)

        findViewById<HWTextView>(R.id.changeReasonSubTitleText).text =
            resources.getString(R.string.changeReasonSubTitle)

        findViewById<HWSelectionInputLayout>(R.id.reasonSelectionInput).setHintText(
            resources.getString(R.string.change_therapist_reason_selection_hint)
        )

        findViewById<LinearLayout>(R.id.freeTextLayout).visibility = View.INVISIBLE

        // A tap is routed to the presenter. This activity's closeScreen override is what shows
        // reasonsDialog.
        findViewById<HWSelectionInputLayout>(R.id.reasonSelectionInput).setClickListener {
            presenter?.closeScreen()
        }

        val content = resources.getString(R.string.skip_btn)
        val end = content.length
        val contents = SpannableString(resources.getString(R.string.skip_btn))
        // Underlines the whole skip label, from 0 to its length.
        contents.setSpan(UnderlineSpan(), 0, end, 0)

        findViewById<HWTextView>(R.id.skipBtn).text =
            contents

        findViewById<HWTextView>(R.id.changePsyReasonAlertDialogContinueButton).text =
            resources.getString(R.string.pin_code_continue_button_text)

        findViewById<HWTextView>(R.id.skipBtn).setOnClickDebounced {
            // Skipping reuses the submit path with nulls. It stores id 0 and an empty comment,
            // then opens the detail screen with "feedback".
            showSubmitted(null, null)
            Insider.Instance.tagEvent(EVENT_THERAPIST_CHANGE_REASON_SKIPPED).build()
            MixpanelAPI
                .getInstance(
                    applicationContext,
                    MIXPANEL_TOKEN, true
                )
                .track(EVENT_THERAPIST_CHANGE_REASON_SKIPPED)

            EventTracker.trackTherapistChangeReasonSkipped()
        }

        // The back icon opens the detail screen with an empty tag and right-sliding animations.
        // onBackPressed uses left-sliding ones.
        findViewById<ImageView>(R.id.backIconReason).setOnClickDebounced {
            startActivityWithAnim(
                PsychologistDetailActivity.createIntent(applicationContext, "", false),
                R.anim.slide_in_right,
                R.anim.slide_out_right
            )

            finish()
        }
    }

    /**
     * Does not call super. Back always starts the detail screen and then finishes this one.
     */
    override fun onBackPressed() {
        startActivityWithAnim(
            PsychologistDetailActivity.createIntent(applicationContext, "", false),
            R.anim.slide_in_left,
            R.anim.slide_out_left
        )

        finish()
    }

    /**
     * The presenter is built from the service, preferences, user and chat managers that this
     * activity holds.
     */
    override fun createPresenter(): PresenterFactory<CancelReasonPresenter> {
        return object : PresenterFactory<CancelReasonPresenter> {
            override fun create(): CancelReasonPresenter {
                return CancelReasonPresenter(
                    service,
                    sharedPreferences,
                    applicationContext,
                    userManager,
                    chatManager
                )
            }
        }
    }

    override fun closeScreen() {
        reasonsDialog?.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var window = window;

        // Draw the status bar background with a custom color
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // Clearing the translucent flag while drawing system bar backgrounds lets the
        // statusBarColor set next take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = resources.getColor(R.color.colorText30Trans)

        // The layout must be set before any findViewById call in the view callbacks or navigation
        // setup.
        setContentView(R.layout.activity_psychologist_change_reason)

        initScreen()
    }

    /** The screen has its own back icon and bottom bar, so the shared bottom bar is hidden. */
    private fun initScreen() {
        // Hides the shared bottom bar. This screen wires its own bottomNavigation in
        // setupNavigation.
        hideCustomerBottomNav()
    }

    override fun onPause() {
        super.onPause()
        // Matches the Adjust.onResume call in onResume.
        Adjust.onPause()
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // The menu is cleared before inflating, so repeated prepares do not duplicate the items.
        menu?.clear()
        menuInflater.inflate(R.menu.home_setting_menu, menu)
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onResume() {
        super.onResume()
        Adjust.onResume()
        // The navigation listener is set again on every resume.
        setupNavigation()
    }

    private fun setupNavigation() {
        findViewById<BottomNavigationView>(R.id.bottomNavigation).setOnNavigationItemSelectedListener {
            handleNavigationItem(
                it
            )
        }
    }

    /**
     * Home, message and profile first call onBackPressed, which starts the detail screen and
     * finishes this one, and then open their target. Calendar skips that step, so this screen
     * stays in the stack. Every branch returns true, which marks the item as selected.
     */
    private fun handleNavigationItem(item: MenuItem) = when (item.itemId) {

        R.id.navigation_home -> {
            onBackPressed()

            openHome2()
            true
        }
        R.id.navigation_message -> {
            onBackPressed()
            openMatchingChat()

            // The message tab reports the same "from" value to the app tracker, Insider and
            // Mixpanel.
            EventTracker.trackMessageButtonClicked(MESSAGE_NAVBAR_CLICKED)
            Insider.Instance.tagEvent(EVENT_MESSAGE_BUTTON_CLICKED)
                .addParameterWithString(FROM_KEY, MESSAGE_NAVBAR_CLICKED).build()

            val params = JSONObject().apply {
                put(FROM_KEY, MESSAGE_NAVBAR_CLICKED)
            }
            MixpanelAPI
                .getInstance(
                    applicationContext,
                    MIXPANEL_TOKEN, true
                )
                .track(EVENT_MESSAGE_BUTTON_CLICKED, params)

            true
        }
        R.id.navigation_calendar -> {
            openSessionsAndAppointments()
            true
        }
        R.id.navigation_profile -> {
            onBackPressed()

            openProfile()
            true
        }
        else -> {
            print("home")
            true
        }
    }

    /**
     * Only losing focus does anything: it notifies the presenter and hides the keyboard. Gaining
     * focus is ignored.
     */
    private fun onFreeTextFocusChanged(view: View, hasFocus: Boolean) {
        if (!hasFocus) {
            presenter?.onEmptyAction()
            KeyboardHelper.hideKeyboard(findViewById<TextInputEditText>(R.id.inputFreeText))
        }
    }

    /**
     * The event names and parameter keys are shared by the Insider and Mixpanel calls, so both
     * services receive the same identifiers.
     */
    companion object {
        private const val MIXPANEL_TOKEN = "YOUR_MIXPANEL_TOKEN"
        private const val EVENT_THERAPIST_CHANGE_REASON_CLICKED = "therapist_change_reason_clicked"
        private const val EVENT_THERAPIST_CHANGE_REASON_SKIPPED = "therapist_change_reason_skipped"
        private const val EVENT_MESSAGE_BUTTON_CLICKED = "message_button_clicked"
        private const val REASON_ID_KEY = "reason_id"
        private const val FROM_KEY = "from"
        private const val MESSAGE_NAVBAR_CLICKED = "message_navbar_clicked"

        /**
         * Builds a plain intent for this screen with no extras. The reason list comes from the
         * presenter, not from the intent.
         */
        fun createIntent(context: Context): Intent {
            return Intent(
                context,
                PsychologistChangeReasonActivity::class.java
            )
        }
    }

}
