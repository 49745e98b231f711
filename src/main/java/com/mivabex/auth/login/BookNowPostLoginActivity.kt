/*
 * Collects what is still needed after an external login: a new password and its confirmation when
 * the path extra is "fromBookNow", plus the contract approvals. The screen is split into a view
 * and a presenter. createIntent stores a jwt and a path, createPresenter hands both to a
 * RegisterPresenter, and the presenter then calls back into the OnboardingView methods here to
 * configure fields, show messages, enable the continue button and navigate. User input goes the
 * other way: the companion's handlers forward focus changes, checkbox states, typed text and the
 * continue click to the presenter. Every view lookup goes through findCachedViewById, which
 * memoizes hits in viewCache.
 */
package com.mivabex.auth.login

import app.analytics.Analytics as EventTracker
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.WindowManager
import android.widget.CompoundButton
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import app.base.view.BaseActivity
import com.adjust.sdk.Adjust
import com.telnenix.sdk.Telnenix
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.textfield.TextInputLayout
import com.mivabex.R
import com.mivabex.auth.registration.knowbetter.KnowBetterActivity
import com.mivabex.auth.registration.knowbetter.KnowBetterNewActivity
import com.mivabex.auth.registration.matchpsychologist.MatchPsychologistActivity
import com.mivabex.core.component.HWEditText
import com.mivabex.core.component.HWTextInputLayout
import com.mivabex.core.component.HWTextView
import com.mivabex.home.HomeActivity
import com.mivabex.settings.contract.ContractActivity
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.useinsider.insider.Insider
import consent.popup.ContractPresenter
import ids.ViewIds
import presenter.PresenterFactory
import app.onboarding.view.OnboardingView
import app.onboarding.view.RegisterPresenter
import java.util.LinkedHashMap
import app.util.getMivabexApp
import analytics.PlaceholderModule

/**
 * Screen shown after login from the book-now or social media flow. It asks for a password
 * (book-now flow only) and for the approval of the contracts.
 */
class BookNowPostLoginActivity : BaseActivity<RegisterPresenter, OnboardingView>(), OnboardingView {

    /**
     * The handlers take the activity as an explicit parameter because they live in the companion,
     * so each listener registered below captures `activity` or `this` and passes it in.
     */
    companion object {
        /**
         * Both extras are read back in createPresenter under the same keys, so renaming a key here
         * means renaming it there too.
         */
        fun createIntent(context: Context, jwt: String, path: String): Intent {
            val intent = Intent(context, BookNowPostLoginActivity::class.java)
            intent.putExtra("jwt", jwt)
            intent.putExtra("path", path)
            return intent
        }

        /**
         * Restores the hint of an empty password field and validates it when the field loses focus.
         */
        private fun onPasswordFocusChanged(activity: BookNowPostLoginActivity, view: View?, hasFocus: Boolean) {
            // On focus loss, an empty field gets its end icon tint cleared and its hint restored.
            // Validation runs whether or not the field is empty. On focus gain, the icon tint is
            // reset to the eye-icon colour.
            if (!hasFocus) {
                // The cast holds because openFile registers this listener only on the HWEditText
                // inside the password input.
                if (TextUtils.isEmpty((view as HWEditText).text.toString())) {
                    (activity.findCachedViewById(ViewIds.bookNowPasswordInput) as HWTextInputLayout).clearEndIconTint()
                    (activity.findCachedViewById(ViewIds.bookNowPasswordInput) as HWTextInputLayout).setHintText(activity.resources.getString(R.string.passwordHint))
                }
                // presenter is nullable, so if it is not available the validation is skipped
                // without an error.
                activity.presenter?.validatePassword()
            } else {
                (activity.findCachedViewById(ViewIds.bookNowPasswordInput) as HWTextInputLayout).setDefaultIconTint(ContextCompat.getColor(activity.applicationContext, R.color.colorEyeIcon))
            }
        }

        /**
         * Restores the hint of an empty confirmation field and validates it when the field loses focus.
         */
        private fun onConfirmPasswordFocusChanged(activity: BookNowPostLoginActivity, view: View?, hasFocus: Boolean) {
            // Same flow as the password handler, but it works on the confirmation field and asks
            // the presenter to check that the two entries match.
            if (!hasFocus) {
                if (TextUtils.isEmpty((view as HWEditText).text.toString())) {
                    (activity.findCachedViewById(ViewIds.bookNowPasswordCheckInput) as HWTextInputLayout).clearEndIconTint()
                    (activity.findCachedViewById(ViewIds.bookNowPasswordCheckInput) as HWTextInputLayout).setHintText(activity.resources.getString(R.string.passwordConfirmHint))
                }
                activity.presenter?.validatePasswordMatch()
            } else {
                (activity.findCachedViewById(ViewIds.bookNowPasswordCheckInput) as HWTextInputLayout).setDefaultIconTint(ContextCompat.getColor(activity.applicationContext, R.color.colorEyeIcon))
            }
        }

        /**
         * Only the checked state is forwarded; the button argument is unused. The same holds for
         * the two handlers below.
         */
        private fun onTermsChecked(activity: BookNowPostLoginActivity, cb: CompoundButton, isChecked: Boolean) {
            activity.presenter?.onTermsChecked(isChecked)
        }

        private fun onKvvkChecked(activity: BookNowPostLoginActivity, cb: CompoundButton, isChecked: Boolean) {
            activity.presenter?.onPrivacyChecked(isChecked)
        }

        private fun onAdvertisementChecked(activity: BookNowPostLoginActivity, cb: CompoundButton, isChecked: Boolean) {
            activity.presenter?.onCommercialMessageChecked(isChecked)
        }

        /**
         * Submits; tells the presenter whether the advertisement approval is hidden.
         */
        private fun onContinueClicked(activity: BookNowPostLoginActivity, it: View) {
            // Passes true when the advertisement row is GONE, which showTermsAndConditions sets
            // for any countryId other than 1. For example, countryId 2 hides the row, so
            // onSubmitClicked(true) is called and the presenter learns that no commercial message
            // approval was offered.
            activity.presenter?.onSubmitClicked((activity.findCachedViewById(ViewIds.bookNowAdvertisementLayout) as LinearLayout).visibility == View.GONE)
        }
    }

    /**
     * Set in onCreate through ensureGoogleSignInClient. close() reads it, so calling close before
     * onCreate would throw UninitializedPropertyAccessException.
     */
    private lateinit var googleSignInClient: GoogleSignInClient

    /** Cache of the views looked up by id. */
    var viewCache: MutableMap<Int, View> = LinkedHashMap()

    /**
     * jwt and path come from the launch intent; if the activity is started without them, the
     * presenter gets empty strings.
     */
    override fun createPresenter(): PresenterFactory<RegisterPresenter> = object : PresenterFactory<RegisterPresenter> {
        override fun create(): RegisterPresenter {
            return RegisterPresenter(
                service,
                sharedPreferences,
                applicationContext,
                chatManager,
                userManager,
                intent?.getStringExtra("jwt") ?: "",
                intent?.getStringExtra("path") ?: ""
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window = this.window
        // A custom statusBarColor only takes effect with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and
        // FLAG_TRANSLUCENT_STATUS cleared, so these two flag changes must stay in place for the
        // colour on the next line to show.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = resources.getColor(R.color.colorText30Trans)
        // Must come before any findCachedViewById call. Earlier lookups would return null, and the
        // casts that follow would throw.
        setContentView(R.layout.activity_book_now_post_login)
        setupBase(title = null, hasParent = true)
        (findCachedViewById(ViewIds.toolbarMain) as Toolbar).setBackgroundColor(resources.getColor(R.color.colorWhite))
        (findCachedViewById(ViewIds.appIcon) as AppCompatImageView).visibility = View.GONE
        hideCustomerBottomNav()
        // The login_started event goes to three trackers each time onCreate runs, including
        // recreation after a configuration change.
        Insider.Instance.tagEvent("login_started").build()
        MixpanelAPI.getInstance(applicationContext, "YOUR_MIXPANEL_TOKEN", true).track("login_started")
        EventTracker.loginFormStarted()
        setupBase()
        // Sets both fresh-install flags to true each time the screen is created.
        markFreshInstall()
        ensureGoogleSignInClient()
        Telnenix.setNavigation(this)
    }

    /**
     * The isInitialized guard makes repeated calls no-ops, so the client is built once per
     * instance. The client requests the email address on top of the default sign-in scope.
     */
    private fun ensureGoogleSignInClient() {
        if (!::googleSignInClient.isInitialized) {
            val options = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build()
            googleSignInClient = GoogleSignIn.getClient(this@BookNowPostLoginActivity, options)
        }
    }

    private fun markFreshInstall() {
        // Two separate apply() calls. Each updates the in-memory preferences at once and writes to
        // disk in the background.
        sharedPreferences.edit().putBoolean("freshInstallKey", true).apply()
        sharedPreferences.edit().putBoolean("freshInstall", true).apply()
    }

    /**
     * Opens MatchPsychologistActivity and finishes this screen, so Back does not return here.
     */
    override fun showLoading() {
        startActivityWithAnim(MatchPsychologistActivity.createIntent(applicationContext, false, null, null), R.anim.slide_in_left, R.anim.slide_out_left)
        finish()
    }

    /**
     * Resets the confirmation field to its neutral state: messages cleared, the error line from
     * showToast hidden, and the gray stroke background restored. Both text watchers call it, so an
     * edit in either field removes a confirmation error.
     */
    override fun openMainScreen() {
        (findCachedViewById(ViewIds.bookNowPasswordCheckInput) as HWTextInputLayout).clearMessages()
        (findCachedViewById(ViewIds.bookNowPasswordCheckError) as HWTextView).visibility = View.GONE
        ((findCachedViewById(ViewIds.bookNowPasswordCheckInput) as HWTextInputLayout).findCachedView(ViewIds.hwTextInputLayoutView) as TextInputLayout).background = resources.getDrawable(R.drawable.activity_white_bg_gray_stroke_text_view)
    }

    /**
     * Counterpart for the password field: it hides both password message lines and restores the
     * gray background. Only the password watcher calls it.
     */
    fun clearPasswordError() {
        (findCachedViewById(ViewIds.bookNowPasswordInput) as HWTextInputLayout).clearMessages()
        (findCachedViewById(ViewIds.bookNowPasswordFirstMessage) as HWTextView).visibility = View.GONE
        (findCachedViewById(ViewIds.bookNowPasswordSecondMessage) as HWTextView).visibility = View.GONE
        ((findCachedViewById(ViewIds.bookNowPasswordInput) as HWTextInputLayout).findCachedView(ViewIds.hwTextInputLayoutView) as TextInputLayout).background = resources.getDrawable(R.drawable.activity_white_bg_gray_stroke_text_view)
    }

    override fun initViews() {
        // Injects this activity's dependencies through an activity subcomponent built from the
        // application component.
        getMivabexApp().applicationComponent.createActivitySubcomponent(PlaceholderModule()).injectBookNowPostLoginActivity(this)
    }

    override fun navigateToHome() {
        // Unlike the other navigation methods here, this one does not call finish, so this screen
        // stays on the back stack under HomeActivity.
        startActivityWithAnim(HomeActivity.createIntent(applicationContext, false, true, false, null), R.anim.slide_in_left, R.anim.slide_out_left)
    }

    override fun showContract(contractType: ContractPresenter.ContractType) {
        // The contract slides up while this screen holds still. It is not finished, so closing the
        // contract returns here with the checkbox states unchanged.
        startActivityWithAnim(ContractActivity.createIntent(applicationContext, contractType), R.anim.slide_in_up, R.anim.hold)
    }

    /**
     * LinkMovementMethod makes the clickable spans inside the given Spannables respond to taps.
     * The checkbox listeners are attached only here, so checkbox changes made before the presenter
     * calls this method never reach it.
     */
    override fun showTermsAndConditions(termsAndConditionsText: Spannable, kvvkText: Spannable, advertisementText: Spannable, countryId: Int) {
        (findCachedViewById(ViewIds.bookNowTermsText) as HWTextView).text = termsAndConditionsText
        (findCachedViewById(ViewIds.bookNowTermsText) as HWTextView).movementMethod = LinkMovementMethod.getInstance()
        val activity = this
        (findCachedViewById(ViewIds.bookNowTermsCheckBox) as MaterialCheckBox).setOnCheckedChangeListener { cb, isChecked -> onTermsChecked(activity, cb, isChecked) }

        (findCachedViewById(ViewIds.bookNowKvvkText) as HWTextView).text = kvvkText
        (findCachedViewById(ViewIds.bookNowKvvkText) as HWTextView).movementMethod = LinkMovementMethod.getInstance()
        (findCachedViewById(ViewIds.bookNowKvvkCheckBox) as MaterialCheckBox).setOnCheckedChangeListener { cb, isChecked -> onKvvkChecked(activity, cb, isChecked) }
        // Only countryId 1 shows the advertisement approval. Every other value hides the whole
        // row, and onContinueClicked reads that visibility at submit time.
        if (countryId == 1) {
            (findCachedViewById(ViewIds.bookNowAdvertisementText) as HWTextView).text = advertisementText
            (findCachedViewById(ViewIds.bookNowAdvertisementText) as HWTextView).movementMethod = LinkMovementMethod.getInstance()
            (findCachedViewById(ViewIds.bookNowAdvertisementCheckBox) as MaterialCheckBox).setOnCheckedChangeListener { cb, isChecked -> onAdvertisementChecked(activity, cb, isChecked) }
        } else {
            (findCachedViewById(ViewIds.bookNowAdvertisementLayout) as LinearLayout).visibility = View.GONE
        }
    }

    override fun openFile(path: String) {
        // "fromBookNow" sets up both password fields. "fromSocialMedia" hides the password block
        // and swaps the terms copy. Any other value, including the empty default from
        // createPresenter, leaves the layout as inflated.
        if (path == "fromBookNow") {
            ((findCachedViewById(ViewIds.bookNowPasswordInput) as HWTextInputLayout).findCachedView(ViewIds.hwEditTextView) as HWEditText).typeface = Typeface.DEFAULT
            ((findCachedViewById(ViewIds.bookNowPasswordInput) as HWTextInputLayout).findCachedView(ViewIds.hwInputInfoText) as AppCompatTextView).visibility = View.GONE
            (findCachedViewById(ViewIds.bookNowPasswordInput) as HWTextInputLayout).setInputTitle(resources.getString(R.string.createPasswordText))
            (findCachedViewById(ViewIds.bookNowPasswordInput) as HWTextInputLayout).setHintText(resources.getString(R.string.passwordHint))
            // Captured so the companion focus handler gets this activity.
            val activity = this
            ((findCachedViewById(ViewIds.bookNowPasswordInput) as HWTextInputLayout).findCachedView(ViewIds.hwEditTextView) as HWEditText).setOnFocusChangeListener { v, hasFocus -> onPasswordFocusChanged(activity, v, hasFocus) }
            ((findCachedViewById(ViewIds.bookNowPasswordInput) as HWTextInputLayout).findCachedView(ViewIds.hwEditTextView) as HWEditText).addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                // Clears both fields' error state first, then passes the text to the presenter.
                // Any message the presenter shows in response therefore survives; reversing the
                // order would erase it.
                override fun afterTextChanged(s: Editable?) {
                    clearPasswordError()
                    openMainScreen()
                    // If s were null, toString() would give the text "null" rather than throw.
                    presenter?.onPasswordInput(s.toString())
                }
            })
            ((findCachedViewById(ViewIds.bookNowPasswordCheckInput) as HWTextInputLayout).findCachedView(ViewIds.hwEditTextView) as HWEditText).typeface = Typeface.DEFAULT
            ((findCachedViewById(ViewIds.bookNowPasswordCheckInput) as HWTextInputLayout).findCachedView(ViewIds.hwInputInfoText) as AppCompatTextView).visibility = View.GONE
            (findCachedViewById(ViewIds.bookNowPasswordCheckInput) as HWTextInputLayout).setInputTitle(resources.getString(R.string.confirmPasswordText))
            (findCachedViewById(ViewIds.bookNowPasswordCheckInput) as HWTextInputLayout).setHintText(resources.getString(R.string.passwordConfirmHint))
            ((findCachedViewById(ViewIds.bookNowPasswordCheckInput) as HWTextInputLayout).findCachedView(ViewIds.hwEditTextView) as HWEditText).setOnFocusChangeListener { v, hasFocus -> onConfirmPasswordFocusChanged(activity, v, hasFocus) }
            ((findCachedViewById(ViewIds.bookNowPasswordCheckInput) as HWTextInputLayout).findCachedView(ViewIds.hwEditTextView) as HWEditText).addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                // Clears only the confirmation field's messages and visuals; the password field's
                // messages stay as they are. The text then goes to the presenter for the match
                // check.
                override fun afterTextChanged(s: Editable?) {
                    (findCachedViewById(ViewIds.bookNowPasswordCheckInput) as HWTextInputLayout).clearMessages()
                    openMainScreen()
                    presenter?.onPasswordConfirmInput(s.toString())
                }
            })
        } else if (path == "fromSocialMedia") {
            (findCachedViewById(ViewIds.bookNowPasswordLayout) as LinearLayout).visibility = View.GONE
            (findCachedViewById(ViewIds.bookNowTermsTitle) as HWTextView).text = resources.getString(R.string.social_media_terms_title)
            (findCachedViewById(ViewIds.bookNowTermsDescription) as HWTextView).text = resources.getString(R.string.social_media_terms_text)
        }
    }

    /**
     * Shows both password messages as errors.
     */
    override fun showDialog(message1: String, message2: String) {
        (findCachedViewById(ViewIds.bookNowPasswordSecondMessage) as HWTextView).visibility = View.VISIBLE
        (findCachedViewById(ViewIds.bookNowPasswordSecondMessage) as HWTextView).setTextColor(resources.getColor(R.color.colorRedAlert))
        (findCachedViewById(ViewIds.bookNowPasswordSecondMessage) as HWTextView).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic__error_mini, 0, 0, 0)
        (findCachedViewById(ViewIds.bookNowPasswordFirstMessage) as HWTextView).visibility = View.VISIBLE
        (findCachedViewById(ViewIds.bookNowPasswordFirstMessage) as HWTextView).setTextColor(resources.getColor(R.color.colorRedAlert))
        (findCachedViewById(ViewIds.bookNowPasswordFirstMessage) as HWTextView).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic__error_mini, 0, 0, 0)
        (findCachedViewById(ViewIds.bookNowPasswordFirstMessage) as HWTextView).text = message1
        (findCachedViewById(ViewIds.bookNowPasswordSecondMessage) as HWTextView).text = message2
        ((findCachedViewById(ViewIds.bookNowPasswordInput) as HWTextInputLayout).findCachedView(ViewIds.hwTextInputLayoutView) as TextInputLayout).background = resources.getDrawable(R.drawable.activity_error_bg_red_stroke_text_view)
    }

    override fun onBackPressed() {
        // The presenter's logout4 runs after the default back handling, which normally finishes
        // this activity.
        super.onBackPressed()
        presenter?.logout4()
    }

    override fun onPause() {
        super.onPause()
        // Paired with Adjust.onResume below so the SDK sees when the screen leaves and returns to
        // the foreground.
        Adjust.onPause()
    }

    override fun onResume() {
        super.onResume()
        Adjust.onResume()
    }

    /**
     * Shows the first password message as an error and the second as a success.
     */
    override fun showInfoDialog(message1: String, message2: String) {
        (findCachedViewById(ViewIds.bookNowPasswordSecondMessage) as HWTextView).visibility = View.VISIBLE
        (findCachedViewById(ViewIds.bookNowPasswordSecondMessage) as HWTextView).setTextColor(resources.getColor(R.color.colorSuccessGreen))
        (findCachedViewById(ViewIds.bookNowPasswordSecondMessage) as HWTextView).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_success_mini, 0, 0, 0)
        (findCachedViewById(ViewIds.bookNowPasswordFirstMessage) as HWTextView).visibility = View.VISIBLE
        (findCachedViewById(ViewIds.bookNowPasswordFirstMessage) as HWTextView).setTextColor(resources.getColor(R.color.colorRedAlert))
        (findCachedViewById(ViewIds.bookNowPasswordFirstMessage) as HWTextView).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic__error_mini, 0, 0, 0)
        (findCachedViewById(ViewIds.bookNowPasswordFirstMessage) as HWTextView).text = message1
        (findCachedViewById(ViewIds.bookNowPasswordSecondMessage) as HWTextView).text = message2
        ((findCachedViewById(ViewIds.bookNowPasswordInput) as HWTextInputLayout).findCachedView(ViewIds.hwTextInputLayoutView) as TextInputLayout).background = resources.getDrawable(R.drawable.activity_error_bg_red_stroke_text_view)
    }

    /**
     * Shows the first password message as a success and the second as an error.
     */
    override fun showErrorDialog(message1: String, message2: String) {
        (findCachedViewById(ViewIds.bookNowPasswordSecondMessage) as HWTextView).visibility = View.VISIBLE
        (findCachedViewById(ViewIds.bookNowPasswordSecondMessage) as HWTextView).setTextColor(resources.getColor(R.color.colorRedAlert))
        (findCachedViewById(ViewIds.bookNowPasswordSecondMessage) as HWTextView).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic__error_mini, 0, 0, 0)
        (findCachedViewById(ViewIds.bookNowPasswordFirstMessage) as HWTextView).visibility = View.VISIBLE
        (findCachedViewById(ViewIds.bookNowPasswordFirstMessage) as HWTextView).setTextColor(resources.getColor(R.color.colorSuccessGreen))
        (findCachedViewById(ViewIds.bookNowPasswordFirstMessage) as HWTextView).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_success_mini, 0, 0, 0)
        (findCachedViewById(ViewIds.bookNowPasswordFirstMessage) as HWTextView).text = message1
        (findCachedViewById(ViewIds.bookNowPasswordSecondMessage) as HWTextView).text = message2
        ((findCachedViewById(ViewIds.bookNowPasswordInput) as HWTextInputLayout).findCachedView(ViewIds.hwTextInputLayoutView) as TextInputLayout).background = resources.getDrawable(R.drawable.activity_error_bg_red_stroke_text_view)
    }

    override fun setOnboardingState(isNewOnBoarding: Boolean) {
        // Falls back to 1 when no country id is stored. For example, a missing key with
        // isNewOnBoarding true starts KnowBetterNewActivity with countryId 1.
        val countryId = sharedPreferences.getInt("countryIdKey", 1)
        if (isNewOnBoarding) {
            startActivityWithAnim(
                KnowBetterNewActivity.createIntent(
                    applicationContext, true,
                    false, "", false, countryId, false, null
                ), R.anim.slide_in_left, R.anim.slide_out_left
            )
            // Both branches finish this screen, so Back from the onboarding screen does not return
            // here.
            finish()
        } else {
            startActivityWithAnim(
                KnowBetterActivity.createIntent(
                    applicationContext, true,
                    false, "", false, countryId
                ), R.anim.slide_in_left, R.anim.slide_out_left
            )
            finish()
        }
    }

    override fun close() {
        // signOut returns a Task that is not awaited. Navigation to LoginActivity goes ahead while
        // the sign-out finishes in the background.
        googleSignInClient.signOut()
        // The right-slide animations run in the opposite direction to the forward navigations
        // above.
        startActivityWithAnim(LoginActivity.createIntent(applicationContext, false, null), R.anim.slide_in_right, R.anim.slide_out_right)
        finish()
    }

    /**
     * Shows an error under the password confirmation field.
     */
    override fun showToast(message: String) {
        (findCachedViewById(ViewIds.bookNowPasswordCheckError) as HWTextView).visibility = View.VISIBLE
        (findCachedViewById(ViewIds.bookNowPasswordCheckError) as HWTextView).text = message
        ((findCachedViewById(ViewIds.bookNowPasswordCheckInput) as HWTextInputLayout).findCachedView(ViewIds.hwTextInputLayoutView) as TextInputLayout).background = resources.getDrawable(R.drawable.activity_error_bg_red_stroke_text_view)
    }

    /**
     * Enabled state only. The click listener itself is attached in dismissDialog.
     */
    override fun setActive(active: Boolean) {
        (findCachedViewById(ViewIds.bookNowContinueButton) as HWTextView).isEnabled = active
    }

    /**
     * Attaches the continue click handler. Until the presenter calls this, tapping continue does
     * nothing, and a repeated call replaces the listener instead of adding another.
     */
    override fun dismissDialog() {
        (findCachedViewById(ViewIds.bookNowContinueButton) as HWTextView).setOnClickListener(View.OnClickListener { onContinueClicked(this@BookNowPostLoginActivity, it) })
    }

    override fun getContext(): Context {
        // Returns the application context, not the activity, so whatever receives it holds no
        // reference to this screen.
        return applicationContext
    }

    /**
     * The first call for an id goes to findViewById, and later calls return the stored view.
     * Misses are not cached, so a lookup made before setContentView cannot leave a stale null
     * behind.
     */
    override fun findCachedViewById(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById<View>(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

}
