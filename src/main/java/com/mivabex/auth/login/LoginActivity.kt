/*
 * Runs the login screen: it builds a RegisterPresenter2 from the launching intent's "onboarding"
 * and "uri" extras, wires the email, phone and password fields and the buttons, and forwards each
 * edit and click to that presenter. The presenter drives the screen back through the SignInView
 * callbacks, most of which start another activity with a slide animation and some of which also
 * finish this one. The fields and buttons get their listeners only when the presenter calls
 * hideLoading and dismissDialog, so until then typing and taps reach no presenter code.
 * isPhoneMode is set by the phone field's watcher and decides whether the login button asks for
 * phone or email login. onCreate also stores notification-permission and fresh-install flags in
 * sharedPreferences and reports the screen to several analytics libraries.
 */
package com.mivabex.auth.login

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.telephony.PhoneNumberFormattingTextWatcher
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

import com.adjust.sdk.Adjust
import com.telnenix.sdk.Telnenix
import com.google.android.gms.auth.api.identity.BeginSignInRequest
import com.google.android.gms.auth.api.identity.Identity
import com.google.android.gms.auth.api.identity.SignInClient
import com.mivabex.R
import com.mivabex.auth.forgetpassword.ForgetPasswordActivity
import com.mivabex.auth.registration.additionalinfo.AdditionalInfoActivity
import com.mivabex.auth.registration.knowbetter.KnowBetterActivity
import com.mivabex.auth.registration.knowbetter.KnowBetterNewActivity
import com.mivabex.auth.registration.matchpsychologist.MatchPsychologistActivity
import com.mivabex.auth.registration.otp.LoginOtpEntranceActivity
import com.mivabex.auth.registration.userinfo.UserInfoEntranceActivity
import com.mivabex.core.component.HWEditText
import com.mivabex.core.component.HWTextInputLayout
import com.mivabex.core.component.HWTextView
import com.mivabex.home.HomeActivity
import com.mivabex.home.mivabexPlus.MivabexPlusInformActivity
import com.mivabex.landing.greetings.GreetingsActivity
import com.mivabex.psyapp.PsyDashboardActivity
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.useinsider.insider.Insider

import app.analytics.Analytics as EventTracker
import app.auth.AuthFooterFragment
import app.auth.AuthType
import app.auth.SignInProvider
import app.base.view.BaseActivity
import app.dialog2.ItemSelectionDialog
import presenter.PresenterFactory
import app.onboarding.view.RegisterPresenter2
import app.onboarding.view.SignInView
import app.util.replaceFragmentWithDefaults
import app.util.getMivabexApp
import analytics.PlaceholderModule

/**
 * The activity is its own SignInView, so the presenter calls back into the overrides below to
 * navigate, toggle progress and attach listeners.
 */
class LoginActivity : BaseActivity<RegisterPresenter2, SignInView>(),SignInView {
    /**
     * Assigned in onCreate, and read by nothing before that point.
     */
    private lateinit var signInClient: SignInClient
    private lateinit var signInRequest: BeginSignInRequest
    /**
     * The extra keys written here must match the ones createPresenter reads back, or the presenter
     * falls back to false and "".
     */
    companion object Navigator {
        fun createIntent(context: Context, onboarding: Boolean,uri: String?) =
            Intent(context, LoginActivity::class.java).apply {
                putExtra("onboarding",onboarding)
                // A null uri is stored as a null extra, and createPresenter turns it into "".
                putExtra("uri",uri)
            }
    }

    /**
     * True while the phone field holds any text. For example, typing "5" switches the login button
     * to phone login, and deleting back to empty switches it back to email login.
     */
    private var isPhoneMode: Boolean = false

    /**
     * A new dialog is built and stored here on each showSignInForm call, and its selection
     * listener dismisses it through this field.
     */
    private lateinit var countryCodeSelectionDialog: ItemSelectionDialog


    /**
     * These three values are read from Build once, when the activity instance is constructed, and
     * are returned later by getEmail, getUsername and getPassword.
     */
    private var deviceModel: String = Build.MODEL
    private var deviceBrand: String = Build.BRAND
    private var osVersion: String = Build.VERSION.RELEASE


    /**
     * The factory reads the activity's injected members (service, phoneNumberManager,
     * sharedPreferences, chatManager, userManager), so those must already be populated when
     * create() runs.
     */
    override fun createPresenter() = object : PresenterFactory<RegisterPresenter2> {
        override fun create() =
            RegisterPresenter2(
                service,
                applicationContext,
                phoneNumberManager,
                sharedPreferences,
                chatManager,
                userManager,
                intent?.getBooleanExtra("onboarding",false) ?: false,
                intent?.getStringExtra("uri") ?: "",
            )
    }

    override fun injectDependencies() {
        // Fills the activity's injected members through the application component, using a
        // PlaceholderModule for the activity subcomponent.
        getMivabexApp().applicationComponent.createActivitySubcomponent(PlaceholderModule()).injectLoginActivity(this)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val currentApiVersion = Build.VERSION.SDK_INT
        window.apply {
            // statusBarColor only takes effect while the window draws the system bar backgrounds
            // and the translucent status flag is cleared, which is why both flag changes come
            // first.
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            statusBarColor = resources.getColor(R.color.colorText30Trans)
        }
        setContentView(R.layout.activity_login)
        hideTopBar()
        hideCustomerBottomNav()
        // The same "login_started" event goes to three analytics paths: Insider, Mixpanel and the
        // local EventTracker.
        Insider.Instance.tagEvent("login_started")
                .build()
        MixpanelAPI.getInstance(applicationContext, "YOUR_MIXPANEL_TOKEN", true)
                .track("login_started")
        EventTracker.trackLoginStarted()
        setupBase()

        // Sets both fresh-install preference keys to true as soon as the screen opens. signIn sets
        // them again.
        markFreshInstall()

        signInClient = Identity.getSignInClient(this)

        // The request offers saved passwords and Google ID tokens. Filtering by authorized
        // accounts limits the choice to accounts already used with this app, and auto-select lets
        // a single match be returned without a picker.
        signInRequest = BeginSignInRequest.builder()
            .setPasswordRequestOptions(
                BeginSignInRequest.PasswordRequestOptions.builder()
                    .setSupported(true)
                    .build()
            )

            .setGoogleIdTokenRequestOptions(
                BeginSignInRequest.GoogleIdTokenRequestOptions.builder()
                    .setSupported(true)
                    .setServerClientId(getString(R.string.your_web_client_id))
                    .setFilterByAuthorizedAccounts(true)
                    .build()
            )
            .setAutoSelectEnabled(true)
            .build()


        // Android 13 and above have a runtime POST_NOTIFICATIONS permission, so its grant state is
        // stored. Older versions have no such permission, so the app-level "notifications enabled"
        // setting is stored under the same key instead.
        if (currentApiVersion >= Build.VERSION_CODES.TIRAMISU){
            // The stored value is true only when checkSelfPermission returns PERMISSION_GRANTED.
            sharedPreferences.edit().putBoolean(
                "notifPermissionGaranted",
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                    false
                }else{
                    true
                }
            ).apply()

        }else{
            sharedPreferences.edit().putBoolean(
                "notifPermissionGaranted",
                NotificationManagerCompat.from(this).areNotificationsEnabled()
            ).apply()
        }


        EventTracker.trackScreenView("Login")
        Telnenix.setNavigation(this)

    }

    override fun onPause() {
        super.onPause()
        Adjust.onPause()
    }

    override fun onResume() {
        super.onResume()
        Adjust.onResume()
    }

    /**
     * Called by the presenter with the collected credentials and consent flags, which are all
     * passed unchanged to the OTP entrance screen.
     */
    override fun signIn(
        email: String,
        referenceCode: String?,
        password: String,
        signInType: SignInProvider,
        username: String,
        kvkkChecked:Boolean,
        abroadConsentConfirmed: Boolean,
        explicitConsentConfirmed: Boolean,
        countryID: Int,
        tempUserToken: String,
    ) {
        markFreshInstall()
        // This screen is not finished here, so backing out of the OTP screen returns to the login
        // form.
        startActivityWithAnim(
                LoginOtpEntranceActivity.createIntent(
                        applicationContext,
                        signInType,
                        email,
                        referenceCode,
                        password,
                        username,
                        kvkkChecked,
                        abroadConsentConfirmed,
                        explicitConsentConfirmed,
                        countryID,
                        tempUserToken
                ),
                R.anim.slide_in_left,
                R.anim.slide_out_left
        )
    }
    /**
     * Writes "freshInstallKey" and "freshInstall" in two separate asynchronous apply() commits,
     * both to true. Nothing here ever resets them to false.
     */
    fun markFreshInstall() {
        sharedPreferences.edit().putBoolean("freshInstallKey", true).apply()
        sharedPreferences.edit().putBoolean("freshInstall", true).apply()
    }

    /**
     * A failed sign-in sends the user to UserInfoEntranceActivity and finishes this screen, so
     * back navigation does not return here.
     */
    override fun onSignInFailed() {
        startActivityWithAnim(
            UserInfoEntranceActivity.createIntent(applicationContext, 1, ""),
            R.anim.slide_in_left,
            R.anim.slide_out_left
        )
        finish()
    }


    override fun setOnboarding(isNewOnBoarding: Boolean) {
        // If "countryIdKey" has never been stored, the default of 1 is passed on.
        var countryId = sharedPreferences.getInt("countryIdKey", 1)
        // Both branches open a KnowBetter screen with the same first five arguments and then
        // finish this one. The new variant takes two extra trailing arguments, false and null.
        if (isNewOnBoarding) {
            startActivityWithAnim(
                KnowBetterNewActivity.createIntent(
                    applicationContext, true, false,
                    "", false, countryId, false, null
                ),
                R.anim.slide_in_left,
                R.anim.slide_out_left
            )
            finish()
        } else {
            startActivityWithAnim(
                KnowBetterActivity.createIntent(
                    applicationContext, true, false,
                    "", false, countryId
                ),
                R.anim.slide_in_left,
                R.anim.slide_out_left
            )
            finish()
        }

    }

    /**
     * Passes the token and path to BookNowPostLoginActivity without finishing this activity.
     */
    override fun saveTokenAndOpen(jwt: String, path: String) {

        startActivityWithAnim(
            BookNowPostLoginActivity.createIntent(applicationContext, jwt, path),
            R.anim.slide_in_left,
            R.anim.slide_out_left
        )
    }

    /**
     * Writes the presenter's chosen code into the country-code input, which acts as the selector
     * next to the phone field.
     */
    override fun setCountryCode(countryCode: String) {
        (findViewById<HWTextInputLayout>(R.id.countryCodeExists)).setText(countryCode)
    }


    /**
     * Opens PsyDashboardActivity and leaves this activity running underneath.
     */
    override fun clearForm() {
        startActivityWithAnim(
                PsyDashboardActivity.createIntent(applicationContext, false, true),
                R.anim.slide_in_left,
                R.anim.slide_out_left
        )

    }

    /**
     * The caller's "from" value is passed through to MatchPsychologistActivity, and this screen is
     * then finished.
     */
    override fun openSignUp(from: String?) {
        startActivityWithAnim(
                MatchPsychologistActivity.createIntent(applicationContext, false, null, from),
                R.anim.slide_in_left,
                R.anim.slide_out_left
        )
        finish()
    }

    override fun setAuthListeners(
            redirectionClickedListener: AuthFooterFragment.RedirectionClickListener,
            authCompletedListener: AuthFooterFragment.AuthCompletedListener
    ) {
        // Puts a LOGIN-type AuthFooterFragment into the footer container under the tag
        // "AuthFooterFragment", handing it the presenter's redirection and completion listeners.
        replaceFragmentWithDefaults(
                AuthFooterFragment.newInstance(AuthType.LOGIN, redirectionClickedListener, authCompletedListener),
                R.id.loginFooterFragmentContainer,
                false,
                "AuthFooterFragment",
                false
        )
    }

    /**
     * Despite its name, this method attaches the listeners, hints and watchers for the logo and
     * all three input fields. It runs when the presenter calls it.
     */
    override fun hideLoading() {
        findViewById<ImageView>(R.id.logoImageView).setOnClickListener {
            onLogoClick(it)
        }
        // Each HWTextInputLayout holds an inner hwLabelTextView and hwEditTextView, and the code
        // reaches into these by id to hide the label or attach listeners.
        findViewById<HWTextInputLayout>(R.id.loginEmailInput)
                .findViewById<AppCompatTextView>(R.id.hwLabelTextView).visibility = View.GONE
        findViewById<HWTextInputLayout>(R.id.loginEmailInput).setInputTitle(resources.getString(R.string.emailText))
        findViewById<HWTextInputLayout>(R.id.loginEmailInput).setHintText((resources.getString(R.string.email_hint)))
        findViewById<HWTextInputLayout>(R.id.loginEmailInput).findViewById<HWEditText>(R.id.hwEditTextView)
                .setOnFocusChangeListener { view, hasFocus ->
                    onEmailFocusHintChanged(view, hasFocus)
                }

        // Sets the password text to the default typeface, whatever typeface the layout or input
        // type had given it.
        findViewById<HWTextInputLayout>(R.id.loginPasswordInput).findViewById<HWEditText>(R.id.hwEditTextView)
                .setTypeface(Typeface.DEFAULT)
        findViewById<HWTextInputLayout>(R.id.loginPasswordInput)
                .findViewById<AppCompatTextView>(R.id.hwLabelTextView).visibility = View.GONE
        findViewById<HWTextInputLayout>(R.id.loginPasswordInput).setInputTitle(resources.getString(R.string.passwordText))

        findViewById<HWTextInputLayout>(R.id.loginPasswordInput).setHintText(resources.getString(R.string.passwordText))
        findViewById<HWTextInputLayout>(R.id.loginPasswordInput).findViewById<HWEditText>(R.id.hwEditTextView)
                .setOnFocusChangeListener { view, hasFocus ->
                    onPasswordFocusChanged(view, hasFocus)
                }


        findViewById<HWTextInputLayout>(R.id.loginPhoneInput).setHintText((resources.getString(R.string.phoneHint)))
        findViewById<HWTextInputLayout>(R.id.loginPhoneInput).findViewById<HWEditText>(R.id.hwEditTextView)
                .setOnFocusChangeListener { view, hasFocus ->
                    onPhoneFocusChanged(view, hasFocus)
                }
        // The formatting watcher formats digits for the device's locale as they are entered.
        findViewById<HWTextInputLayout>(R.id.loginPhoneInput).addTextWatcher(PhoneNumberFormattingTextWatcher())
        findViewById<HWTextInputLayout>(R.id.loginEmailInput).findViewById<HWEditText>(R.id.hwEditTextView)
                .setOnFocusChangeListener { view, hasFocus ->
                    onEmailFocusWatcherAttached(view, hasFocus)
                }

        findViewById<HWTextInputLayout>(R.id.countryCodeExists).setDefaultIconTint(
                ContextCompat.getColor(applicationContext, R.color.colorEyeIcon)
        )
        findViewById<HWTextInputLayout>(R.id.countryCodeExists)
                .findViewById<AppCompatTextView>(R.id.hwLabelTextView).visibility = View.GONE
        findViewById<HWTextInputLayout>(R.id.loginPhoneInput)
                .findViewById<AppCompatTextView>(R.id.hwLabelTextView).visibility = View.GONE
        findViewById<HWTextInputLayout>(R.id.countryCodeExists).setInputTitle(resources.getString(R.string.phoneText))
        // Tapping the country-code field calls the presenter's dismiss(). The picker dialog itself
        // is built in showSignInForm.
        findViewById<HWTextInputLayout>(R.id.countryCodeExists).setClickListener {
            getPresenter()?.dismiss()
        }
        findViewById<HWTextInputLayout>(R.id.loginPhoneInput).findViewById<HWEditText>(R.id.hwEditTextView)
                .addTextChangedListener(object : TextWatcher {

                    override fun beforeTextChanged(
                            text: CharSequence?,
                            position: Int,
                            count: Int,
                            conditionalCount: Int
                    ) {
                    }

                    override fun onTextChanged(
                            s: CharSequence?,
                            position: Int,
                            conditionalCount: Int,
                            count: Int
                    ) {
                    }

                    // Each edit clears the phone field's messages, updates isPhoneMode from
                    // whether any text remains, and sends the full text to the presenter.
                    override fun afterTextChanged(editable: Editable?) {
                        findViewById<HWTextInputLayout>(R.id.loginPhoneInput).clearMessages()
                        isPhoneMode = !editable.isNullOrEmpty()
                        // A null editable becomes the string "null" through toString(), although
                        // the watcher is normally called with the field's text.
                        getPresenter()?.onPhoneNumberChanged(editable.toString())
                    }
                })

        findViewById<HWTextInputLayout>(R.id.loginEmailInput).findViewById<HWEditText>(R.id.hwEditTextView)
                .addTextChangedListener(object : TextWatcher {

                    override fun beforeTextChanged(
                            text: CharSequence?,
                            position: Int,
                            count: Int,
                            conditionalCount: Int
                    ) {
                    }

                    override fun onTextChanged(
                            s: CharSequence?,
                            position: Int,
                            conditionalCount: Int,
                            count: Int
                    ) {
                    }

                    // Same as the phone watcher, but isPhoneMode is not touched, so typing an
                    // email does not switch the login mode back.
                    override fun afterTextChanged(editable: Editable?) {

                        findViewById<HWTextInputLayout>(R.id.loginEmailInput).clearMessages()

                        getPresenter()?.onEmailChanged(editable.toString())
                    }
                })


        findViewById<HWTextInputLayout>(R.id.loginPasswordInput).findViewById<HWEditText>(R.id.hwEditTextView)
                .addTextChangedListener(object : TextWatcher {

                    override fun beforeTextChanged(
                            text: CharSequence?,
                            position: Int,
                            count: Int,
                            conditionalCount: Int
                    ) {
                    }

                    override fun onTextChanged(
                            s: CharSequence?,
                            position: Int,
                            conditionalCount: Int,
                            count: Int
                    ) {
                    }

                    // The password watcher only forwards the text. It clears no messages on the
                    // password field.
                    override fun afterTextChanged(editable: Editable?) {


                        getPresenter()?.onPasswordChanged(editable.toString())
                    }
                })


    }

    /**
     * Logs the click to the three analytics paths before the presenter sees it, so the events are
     * recorded even if no presenter is attached.
     */
    private fun onLoginButtonClick(button: View?) {
        Insider.Instance.tagEvent("login_button_clicked")
            .build()
        MixpanelAPI.getInstance(applicationContext, "YOUR_MIXPANEL_TOKEN", true)
            .track("login_button_clicked")
        EventTracker.trackLoginButtonClicked()
        // A non-empty phone field takes priority. With both phone and email filled, the login
        // button calls loginWithPhoneNumber.
        if (isPhoneMode) {
            getPresenter()?.loginWithPhoneNumber()
        } else {
            getPresenter()?.loginWithEmail()
        }
    }

    /**
     * Despite its name, this method attaches the login, register and Google buttons' click
     * listeners. Those buttons do nothing until the presenter calls it.
     */
    override fun dismissDialog() {
        findViewById<HWTextView>(R.id.loginBtn).setOnClickListener {
            onLoginButtonClick(it)
        }
        findViewById<HWTextView>(R.id.registerBtn).setOnClickListener {
            onRegisterClick(it)
        }
        findViewById<LinearLayout>(R.id.loginWithGoogleBtn).setOnClickListener {
            onSocialLoginClick(it)
        }
    }


    private fun onSocialLoginClick(button: View?) {
        // The presenter decides what to launch, and it hands the resulting intent back through
        // startGoogleSignIn.
        getPresenter()?.startGoogleSignIn()
    }


    private fun onRegisterClick(button: View?) {
        // The register button only calls updateLoadingState on the presenter, and any navigation
        // follows from the presenter's callbacks.
        getPresenter()?.updateLoadingState()
    }



    /**
     * Tints the logo with the primary colour, then returns to the greetings screen using
     * right-slide animations, the reverse of the forward transitions, and finishes this screen.
     */
    private fun onLogoClick(imageView: View?) {
        findViewById<ImageView>(R.id.logoImageView).setColorFilter(
                ContextCompat.getColor(applicationContext, R.color.colorPrimary)
        )
        startActivityWithAnim(
                GreetingsActivity.createIntent(applicationContext, null),
                R.anim.slide_in_right,
                R.anim.slide_out_right
        )
        finish()
    }


    private fun onEmailFocusHintChanged(editText: View?, hasFocus: Boolean) {
        if (!hasFocus) {
            // The cast holds because this handler is attached only to the inner hwEditTextView,
            // which is an HWEditText.
            val editText = editText as HWEditText
            // The hint is restored only for an empty field, so a typed address is never covered.
            if (TextUtils.isEmpty(editText.text.toString()))
                findViewById<HWTextInputLayout>(R.id.loginEmailInput).setHintText(
                    resources.getString(R.string.email_hint)
                )

        } else {
            findViewById<HWTextInputLayout>(R.id.loginEmailInput).showKeyboard()
        }
    }

    /**
     * Losing focus restores the hint only when the field is empty. It also always asks the
     * presenter to validate the phone number.
     */
    private fun onPhoneFocusChanged(editText: View?, hasFocus: Boolean) {
        if (!hasFocus) {
            val editText = editText as HWEditText

            if (TextUtils.isEmpty(editText.text.toString())) {
                findViewById<HWTextInputLayout>(R.id.loginPhoneInput).setHintText(
                    resources.getString(R.string.phoneHint)
                )
            }
            // This runs on every blur, even when the field is empty, so the presenter sees empty
            // input as well.
            getPresenter()?.validatePhoneNumber()

        } else {
            // Gaining focus keeps the number typed so far, to be corrected.
            findViewById<HWTextInputLayout>(R.id.loginPhoneInput).run {
                showKeyboard()
            }

        }
    }


    /**
     * Losing focus on the email field asks the presenter to validate the e-mail. Gaining
     * focus opens the keyboard and attaches a watcher.
     */
    private fun onEmailFocusWatcherAttached(editText: View?, hasFocus: Boolean) {
        if (!hasFocus) {
            getPresenter()?.validateEmail()

        } else {
            findViewById<HWTextInputLayout>(R.id.loginEmailInput).run {
                showKeyboard()
                addTextWatcher(object : TextWatcher {
                    // The watcher keeps its own reference to the inner email edit text and reads
                    // the text from there, not from the Editable it is given.
                    private val editText = this@LoginActivity.findViewById<HWTextInputLayout>(R.id.loginEmailInput)
                            .findViewById<HWEditText>(R.id.hwEditTextView)
                    private var lastText: String = ""
                    override fun beforeTextChanged(text: CharSequence?, position: Int, count: Int, conditionalCount: Int) {}

                    override fun onTextChanged(s: CharSequence?, position: Int, conditionalCount: Int, count: Int) {}

                    override fun afterTextChanged(s: Editable) {
                        // After each edit, lastText holds the field's whole current text, not just
                        // the changed part.
                        lastText = this.editText.text.toString()
                    }
                })
            }
        }
    }

    private fun onPasswordFocusChanged(editText: View?, hasFocus: Boolean) {
        if (!hasFocus) {
            val editText = editText as HWEditText
            if (TextUtils.isEmpty(editText.text.toString())) {
                // An empty password on blur clears the end icon tint and restores the hint. The
                // default tint set just below is then applied whatever the field holds.
                findViewById<HWTextInputLayout>(R.id.loginPasswordInput).clearEndIconTint()
                findViewById<HWTextInputLayout>(R.id.loginPasswordInput).setHintText(
                    resources.getString(R.string.passwordText)
                )
            }
            findViewById<HWTextInputLayout>(R.id.loginPasswordInput).setDefaultIconTint(
                ContextCompat.getColor(applicationContext, R.color.colorEyeIcon)
            )
        } else {
            // On focus, the keyboard opens and the eye icon gets the same default tint as on blur.
            findViewById<HWTextInputLayout>(R.id.loginPasswordInput).showKeyboard()
            findViewById<HWTextInputLayout>(R.id.loginPasswordInput).setDefaultIconTint(
                ContextCompat.getColor(applicationContext, R.color.colorEyeIcon)
            )
        }
    }


    override fun showErrorMessage(message: String) {
    }


    /**
     * Opens HomeActivity with the given uri and keeps this activity on the back stack.
     */
    override fun openUrl(uri: String?) {
        startActivityWithAnim(
            HomeActivity.createIntent(applicationContext, false, true, false,uri),
            R.anim.slide_in_left,
            R.anim.slide_out_left
        )
    }

    /**
     * Back navigation mirrors onLogoClick without the logo tint: it goes to the greetings screen
     * with right-slide animations and finishes this screen.
     */
    override fun onBackPressed() {
        startActivityWithAnim(
            GreetingsActivity.createIntent(applicationContext, null),
            R.anim.slide_in_right,
            R.anim.slide_out_right
        )
        finish()
    }

    override fun showMessage(message: String) {

    }


    override fun setActive(active: Boolean) {
        // The presenter uses this to enable or disable the login button.
        findViewById<HWTextView>(R.id.loginBtn).setEnabled(active)
    }

    override fun startGoogleSignIn(googleSignInIntent: Intent) {
        // The intent comes from the presenter and is started for a result under request code 13,
        // with fade animations.
        startActivityForResultWithAnim(googleSignInIntent, R.anim.fade_in, R.anim.fade_out, 13)
    }


    override fun setProgressVisible(visible: Boolean) {
        // The blocker layout becomes visible while work is in progress. It uses GONE, not
        // INVISIBLE, when hidden.
        findViewById<ConstraintLayout>(R.id.blockerCtl).setVisibility(if (visible) View.VISIBLE else View.GONE)
    }

    override fun showSignInForm() {
        // The picker lists phoneNumberManager's country items, and the false argument is passed
        // into ItemSelectionDialog unchanged.
        countryCodeSelectionDialog = ItemSelectionDialog(this, phoneNumberManager.getCountryPickerItems(), false, null,
            object : ItemSelectionDialog.SelectionCompleteListener {
                // The listener reads countryCodeSelectionDialog, which is assigned before show()
                // is called, so the field is set by the time a selection arrives.
                override fun onSelectionComplete(selectedItemsPositions: List<Int>) {
                    countryCodeSelectionDialog.dismiss()
                    // Only the last reported position is used. For example, [2, 5] selects country
                    // 5. An empty list would make last() throw NoSuchElementException.
                    getPresenter()?.selectCountry(selectedItemsPositions.last())
                }
            }, null)
        countryCodeSelectionDialog.show()
    }

    override fun onLoginSuccess() {
        // Slides MivabexPlusInformActivity up over this screen, which stays underneath because the
        // exit animation is hold and finish is not called.
        startActivityWithAnim(
            MivabexPlusInformActivity.createIntent(applicationContext),
            R.anim.slide_in_up,
            R.anim.hold
        )
    }

    // Falls back to the data of the launching intent
    override fun resolveUri(uri: Uri?): Uri? {
        // If both the given uri and the intent's data are null, the result is null.
        return uri ?: intent?.data
    }

    // Returns the app's version name
    override fun getReferenceCode(): String {
        return try {
            // Flag 0 requests no extra package details, only the basic info needed for
            // versionName.
            applicationContext.packageManager.getPackageInfo(applicationContext.packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }

    /**
     * Returns the application context, so callers get a context that is not tied to this
     * activity's lifecycle or theme.
     */
    override fun getContext(): Context = applicationContext

    // Returns the device model
    override fun getEmail(): String {
        return try {
            deviceModel
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }

    // Returns the device brand
    override fun getUsername(): String {
        return try {
            deviceBrand
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }

    // Returns the Android release version
    override fun getPassword(): String {
        return try {
            osVersion
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }
    /**
     * A new Facebook or Google account finishes its sign-up there; this screen is closed.
     */
    override fun openAdditionalInfo(signInType: SignInProvider) {
        startActivityWithAnim(
                AdditionalInfoActivity.createIntent(applicationContext, signInType),
                R.anim.slide_in_left,
                R.anim.slide_out_left
        )
        finish()
    }

    override fun setPhoneMode(withPhone: Boolean) {
        // Opens ForgetPasswordActivity with the given withPhone flag and keeps the login screen
        // underneath.
        startActivityWithAnim(
                ForgetPasswordActivity.createIntent(applicationContext, withPhone),
                R.anim.slide_in_left,
                R.anim.slide_out_left
        )
    }
}
