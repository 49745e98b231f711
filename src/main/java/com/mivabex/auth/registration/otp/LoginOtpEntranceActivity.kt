/*
 * Runs the sign-in OTP screen: six single-digit boxes whose text goes to OtpLoginPresenter, which
 * in turn calls back into this activity to update buttons, show text and start the next screen.
 * The presenter is built from the extras that createIntent writes. showHeader wires the boxes into
 * a chain. At first only the first box is enabled, typing a digit enables and focuses the next
 * box, DEL in a box moves back to the previous one and clears it, and touching an earlier box
 * jumps to the furthest enabled one. The DEL handlers are attached with a delay and share five
 * skip flags, so one key press moves back only one box.
 */
package com.mivabex.auth.registration.otp

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import com.adjust.sdk.Adjust
import com.telnenix.sdk.Telnenix
import com.mivabex.R
import com.mivabex.auth.login.BookNowPostLoginActivity
import com.mivabex.auth.registration.knowbetter.KnowBetterActivity
import com.mivabex.auth.registration.knowbetter.KnowBetterNewActivity
import com.mivabex.auth.registration.matchpsychologist.MatchPsychologistActivity
import com.mivabex.core.component.HWEditText
import com.mivabex.home.HomeActivity
import com.mivabex.home.mivabexPlus.MivabexPlusInformActivity
import analytics.PlaceholderModule
import auth.SignInType
import app.base.view.BaseActivity
import kotlinx.android.synthetic.main.activity_login_otp_entrance.*
import kotlinx.android.synthetic.main.hw_otp_input_layout.view.*
import app.login.OtpEntryView
import app.login.OtpLoginPresenter
import presenter.PresenterFactory
import app.analytics.KeyboardHelper as KeyboardUtils
import app.util.getMivabexApp

/**
 * Acts as both the screen and the OtpEntryView the presenter drives. The six input widgets are
 * loginCodeOtpInput, loginCodeOtpInput2 … loginCodeOtpInput6, and each wraps an hwEditTextView.
 * Enabled state on those inner edit texts is the only record of how far entry has progressed. The
 * touch handlers read it to decide where focus goes.
 */
class LoginOtpEntranceActivity : BaseActivity<OtpLoginPresenter, OtpEntryView>(), OtpEntryView {

    /**
     * Skip flags for the DEL handlers in showHeader. When DEL in box N+1 moves focus back to box
     * N, the handler sets fieldNBackSkip. The next DEL event box N sees then only resets that flag
     * instead of jumping back again. The handlers react to every DEL event, not only one key
     * action. Box 6 has no flag of its own because nothing jumps forward into it on DEL.
     */
    private var field1BackSkip = false
    private var field2BackSkip = false
    private var field3BackSkip = false
    private var field4BackSkip = false
    private var field5BackSkip = false

    /**
     * Read from android.os.Build once, when the activity object is created. They are returned
     * as-is by getTitleText, getActionText and getMessageText.
     */
    private var deviceModel: String = Build.MODEL
    private var deviceBrand: String = Build.BRAND
    private var osVersion: String = Build.VERSION.RELEASE

    /**
     * Empties all six boxes and removes any message shown under each one. Each box is cleared
     * separately, so the text watchers below fire once per box, and the presenter sees an empty
     * value for every position.
     */
    override fun clearInput() {
        loginCodeOtpInput.hwEditTextView.text?.clear()
        loginCodeOtpInput.clearMessages()
        loginCodeOtpInput2.hwEditTextView.text?.clear()
        loginCodeOtpInput2.clearMessages()
        loginCodeOtpInput3.hwEditTextView.text?.clear()
        loginCodeOtpInput3.clearMessages()
        loginCodeOtpInput4.hwEditTextView.text?.clear()
        loginCodeOtpInput4.clearMessages()
        loginCodeOtpInput5.hwEditTextView.text?.clear()
        loginCodeOtpInput5.clearMessages()
        loginCodeOtpInput6.hwEditTextView.text?.clear()
        loginCodeOtpInput6.clearMessages()
    }

    /**
     * Opens the matching screen with the origin string passed through unchanged. It then finishes
     * this activity, so Back from there does not return to OTP entry.
     */
    override fun onNavigateFrom(from: String?) {
        startActivityWithAnim(MatchPsychologistActivity.createIntent(applicationContext, false, null, from), R.anim.slide_in_left, R.anim.slide_out_left)
        finish()
    }

    /**
     * Injects this activity's dependencies through a new activity subcomponent. The injected
     * members include the ones createPresenter and onCreate read, such as sharedPreferences and
     * service.
     */
    override fun initViews() {
        getMivabexApp().applicationComponent.createActivitySubcomponent(PlaceholderModule()).injectLoginOtpEntranceActivity(this)
    }

    /**
     * Starts HomeActivity with the fixed flag arguments shown. Unlike onNavigateFrom and
     * navigateAfterOnboarding, it does not call finish, so this screen stays on the back stack.
     */
    override fun showLoading() {
        startActivityWithAnim(
            HomeActivity.createIntent(
                applicationContext,
                false,
                true,
                false,
                null
            ), R.anim.slide_in_left, R.anim.slide_out_left
        )
    }

    /**
     * Opens the information screen sliding up over this one, which holds in place. This activity
     * is not finished.
     */
    override fun showProgress8() {
        startActivityWithAnim(
            MivabexPlusInformActivity.createIntent(applicationContext),
            R.anim.slide_in_up,
            R.anim.hold
        )
    }

    /**
     * Returns the installed app's versionName from PackageManager. If the package lookup throws
     * NameNotFoundException, it returns an empty string.
     */
    override fun getHintText(): String {
        val context = applicationContext
        return try {
            context.packageManager
                .getPackageInfo(context.packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }

    /**
     * Called by the presenter for the resend countdown. The label shows whatever text it is given,
     * and the resend button is enabled only when the flag is true.
     */
    override fun setResendState(remainingTime: String, resendButtonEnabled: Boolean) {
        resendTimer.text = remainingTime
        btSubmitResend.isEnabled = resendButtonEnabled
    }

    /**
     * Returns the device model string captured from Build.MODEL when the activity was created.
     */
    override fun getTitleText(): String {
        return try {
            deviceModel
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }

    /**
     * The custom transition is set after super.onBackPressed because overridePendingTransition
     * applies to the finish or start that has just been requested.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right)

    }

    /**
     * Returns the Android release string captured from Build.VERSION.RELEASE when the activity was
     * created.
     */
    override fun getMessageText(): String {
        return try {
            osVersion
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }

    /**
     * Builds the presenter from injected members plus the extras createIntent writes, so the key
     * strings here must stay identical to the ones there. Missing extras fall back as follows:
     * email, password, username and tempUserToken become empty strings, the three consent flags
     * become false, countryID becomes 1, and referenceCode stays null.
     */
    override fun createPresenter(): PresenterFactory<OtpLoginPresenter> {
        return object : PresenterFactory<OtpLoginPresenter> {
            override fun create(): OtpLoginPresenter {
                // username is read with getSerializableExtra and cast, because createIntent stored
                // it as a String, which is Serializable. The "?: ''" fallback keeps the cast from
                // failing when the extra is absent.
                return OtpLoginPresenter(service, applicationContext, sharedPreferences, userManager, chatManager, intent?.getStringExtra("email") ?: "", intent?.getStringExtra("referenceCode"), intent?.getStringExtra("password") ?: "", (intent?.getSerializableExtra("username") ?: "") as String, intent?.getBooleanExtra("kvkkChecked", false) ?: false, intent?.getBooleanExtra("abroadConsentChecked", false) ?: false, intent?.getBooleanExtra("explicitConsentChecked", false) ?: false, intent?.getIntExtra("countryID", 1) ?: 1, intent?.getStringExtra("tempUserToken") ?: "")
            }
        }
    }

    /**
     * Returns the device brand string captured from Build.BRAND when the activity was created.
     */
    override fun getActionText(): String {
        return try {
            deviceBrand
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }

    /**
     * Only removes the message under the first box; the other five boxes keep theirs.
     */
    override fun showError(isError: Boolean) {
        loginCodeOtpInput.clearMessages()
    }

    /**
     * Called by the presenter to enable or disable the submit button.
     */
    override fun setNextButtonActive(active: Boolean) {
        next.isEnabled = active
    }

    /**
     * Sets up the window and layout and fills in the header. It also records the notification
     * permission state, then hands this activity to the SDK. The box listeners are not attached
     * here; showHeader attaches them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val window = window

        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set, and translucent status cleared, for the
        // statusBarColor assignment below to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = resources.getColor(R.color.colorText30Trans)

        // The layout must be inflated before the synthetic view properties, such as
        // headerTitleTextView, are used.
        setContentView(R.layout.activity_login_otp_entrance)
        hideTopBar()
        hideCustomerBottomNav()

        // Fills the verification text with the email extra, or with the literal "E-mail" when no
        // email was passed. showHeader later replaces this text with the presenter's header.
        headerTitleTextView.text = resources.getString(
            R.string.sms_otp_verification_text,
            this@LoginOtpEntranceActivity.intent?.getStringExtra("email") ?: "E-mail"
        )

        val sp = sharedPreferences

        // Stores whether POST_NOTIFICATIONS is currently granted, as true or false, under the key
        // spelled exactly as shown. Other code reading this preference must use the same spelling.
        sp.edit()
            .putBoolean("notifPermissionGaranted", ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED)
            .apply()

        // Passes this activity to the SDK's setNavigation on every onCreate, including re-creation
        // after a configuration change.
        Telnenix.setNavigation(this)

    }

    override fun getContext(): Context {
        return applicationContext
    }

    /**
     * Adjust's pause and resume calls are mirrored to this activity's lifecycle so the SDK knows
     * when the screen is in the foreground.
     */
    override fun onPause() {
        super.onPause()
        Adjust.onPause()
    }

    override fun onResume() {
        super.onResume()
        Adjust.onResume()
    }


    /**
     * Chooses the follow-up screen after OTP success. Both branches pass the same first five
     * arguments and the stored country id. KnowBetterNewActivity also gets two trailing arguments:
     * false and null.
     */
    override fun navigateAfterOnboarding(isNewOnBoarding: Boolean) {
        // Reads the country id from shared preferences, not the countryID intent extra, and
        // defaults to 1 when nothing is stored.
        val countryID = sharedPreferences.getInt("countryIdKey", 1)
        if (isNewOnBoarding) {
            startActivityWithAnim(
                KnowBetterNewActivity.createIntent(applicationContext, true, false, "", false, countryID, false, null),
                R.anim.slide_in_left,
                R.anim.slide_out_left
            )
            // Finishing after the start means Back from the onboarding screen does not return to
            // OTP entry. The same applies in the else branch.
            finish()
        } else {
            startActivityWithAnim(
                KnowBetterActivity.createIntent(applicationContext, true, false, "", false, countryID),
                R.anim.slide_in_left,
                R.anim.slide_out_left
            )
            finish()
        }

    }

    /**
     * Opens the post-login page with the jwt and path passed through unchanged. This activity is
     * left on the back stack.
     */
    override fun openWebPage(jwt: String, path: String) {
        startActivityWithAnim(
            BookNowPostLoginActivity.createIntent(applicationContext, jwt, path),
            R.anim.slide_in_left,
            R.anim.slide_out_left
        )
    }

    /**
     * Sets the header text and installs every listener that makes the six boxes behave as one code
     * field. It registers watchers with add methods, so each call attaches another set of watchers
     * on top of any earlier ones. All presenter calls use ?. , so events that arrive while the
     * presenter is null are dropped.
     */
    override fun showHeader(headerText: String) {
        // Initially only field 1 is enabled, so a touch on it types into field 1.
        loginCodeOtpInput2.hwEditTextView.isEnabled = false
        loginCodeOtpInput3.hwEditTextView.isEnabled = false
        loginCodeOtpInput4.hwEditTextView.isEnabled = false
        loginCodeOtpInput5.hwEditTextView.isEnabled = false
        loginCodeOtpInput6.hwEditTextView.isEnabled = false
        // The back arrow calls super.onBackPressed directly, bypassing this class's onBackPressed
        // override. It therefore repeats the same slide-right transition itself.
        backButton.setOnClickListener {
            backButton.setColorFilter(R.color.colorPrimary)
            super.onBackPressed()
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right)

        }
        // Overwrites the email-based header text set in onCreate.
        headerTitleTextView.text = headerText
        loginCodeOtpInput.hwEditTextView.setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                if (TextUtils.isEmpty((v as HWEditText).text.toString())) {
                }
            }
        }

        loginCodeOtpInput2.hwEditTextView.setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                if (TextUtils.isEmpty((v as HWEditText).text.toString())) {
                }
            }
        }
        loginCodeOtpInput3.hwEditTextView.setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                if (TextUtils.isEmpty((v as HWEditText).text.toString())) {
                }
            }
        }
        loginCodeOtpInput4.hwEditTextView.setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                if (TextUtils.isEmpty((v as HWEditText).text.toString())) {
                }
            }
        }
        loginCodeOtpInput5.hwEditTextView.setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                if (TextUtils.isEmpty((v as HWEditText).text.toString())) {
                }
            }
        }
        // Unlike the other five focus listeners, this one acts when box 6 loses focus.
        loginCodeOtpInput6.hwEditTextView.setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                if (TextUtils.isEmpty((v as HWEditText).text.toString()))
                Unit
                // The if above ends at the bare Unit expression. This call therefore runs on every
                // focus loss of box 6, whether the box is empty or not.
                presenter?.updateCanSubmit()
            }
        }

        // Reports box 1's full text to the presenter after every change, deletions included. Boxes
        // 2 to 6 do the same through onOtp2Entered … onOtp6Entered, so the presenter always has
        // the latest value of each position.
        loginCodeOtpInput.hwEditTextView.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                presenter?.onOtp1Entered(s.toString())

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        loginCodeOtpInput2.hwEditTextView.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                presenter?.onOtp2Entered(s.toString())

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        loginCodeOtpInput3.hwEditTextView.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                presenter?.onOtp3Entered(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        loginCodeOtpInput4.hwEditTextView.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                presenter?.onOtp4Entered(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        loginCodeOtpInput5.hwEditTextView.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                presenter?.onOtp5Entered(s.toString())

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        loginCodeOtpInput6.hwEditTextView.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                presenter?.onOtp6Entered(s.toString())

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        // Forward chaining for box 1. Before any change, boxes 2 to 6 are disabled. After the
        // change, a non-empty box enables and focuses box 2. Example: typing "7" into box 1
        // disables 2–6, then length 1 ≥ 1 re-enables box 2 and moves focus there. Deleting the
        // digit leaves length 0, so 2–6 stay disabled. The watchers on boxes 2 to 5 repeat this
        // pattern one position further along.
        loginCodeOtpInput.addTextWatcher(
            object : TextWatcher {
                override fun beforeTextChanged(
                    charSequence: CharSequence?,
                    i: Int,
                    i1: Int,
                    i2: Int
                ) {
                    loginCodeOtpInput2.hwEditTextView.isEnabled = false
                    loginCodeOtpInput3.hwEditTextView.isEnabled = false
                    loginCodeOtpInput4.hwEditTextView.isEnabled = false
                    loginCodeOtpInput5.hwEditTextView.isEnabled = false
                    loginCodeOtpInput6.hwEditTextView.isEnabled = false
                }

                override fun onTextChanged(
                    charSequence: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    // A length of at least 1 is the only condition, so pasting several characters
                    // into box 1 still enables only box 2.
                    if ((charSequence?.length ?: 0) >= 1) {
                        loginCodeOtpInput2.hwEditTextView.isEnabled = true
                        loginCodeOtpInput2.requestFocus(View.FOCUS_RIGHT)
                    }
                }

                override fun afterTextChanged(editable: Editable) {
                }
            }
        )
        // Use a Handler to delay the setting of the OnKeyListener
        val handler = Handler()
        handler.postDelayed({
            // Installed one second after showHeader runs. Until then, DEL in box 2 gets only the
            // default editing behaviour. On DEL, unless box 2 is skipping, it re-enables box 1,
            // focuses it, clears it and arms field1BackSkip.
            loginCodeOtpInput2.hwEditTextView.setOnKeyListener { v, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    // Example: box 2 is focused and the user presses DEL. field2BackSkip is false,
                    // so box 1 is enabled, focused and cleared, and field1BackSkip becomes true.
                    // If box 2 has its flag set, the handler only clears that flag and stays in
                    // place.
                    if (!field2BackSkip) {
                        field1BackSkip = true
                        loginCodeOtpInput.hwEditTextView.isEnabled = true
                        loginCodeOtpInput.requestFocus(View.FOCUS_RIGHT)
                        loginCodeOtpInput.setText("")
                    } else {
                        field2BackSkip = false
                    }
                }
                // Returning false leaves the key event unconsumed, so box 2's own editing still
                // processes the DEL.
                false
            }
        }, 1000) // Delay of 1 second

        // Same forward chaining as box 1, one step on. Before a change in box 2, boxes 3 to 6 are
        // disabled. A non-empty box 2 then enables and focuses box 3.
        loginCodeOtpInput2.addTextWatcher(
            object : TextWatcher {

                override fun beforeTextChanged(
                    charSequence: CharSequence?,
                    i: Int,
                    i1: Int,
                    i2: Int
                ) {
                    loginCodeOtpInput3.hwEditTextView.isEnabled = false
                    loginCodeOtpInput4.hwEditTextView.isEnabled = false
                    loginCodeOtpInput5.hwEditTextView.isEnabled = false
                    loginCodeOtpInput6.hwEditTextView.isEnabled = false

                    charSequence?.length

                }

                override fun onTextChanged(
                    charSequence: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    if ((charSequence?.length ?: 0) >= 1) {
                        loginCodeOtpInput3.hwEditTextView.isEnabled = true
                        loginCodeOtpInput3.requestFocus(View.FOCUS_RIGHT)
                    }
                    charSequence?.length

                }

                override fun afterTextChanged(editable: Editable) {
                    val newLength = editable.length
                    when (newLength) {
                        1 -> {

                        }
                    }
                }

            }
        )
        // Box 3's delayed DEL handler. It moves back to box 2 and arms field2BackSkip, or only
        // clears field3BackSkip when that flag is set.
        handler.postDelayed({
            loginCodeOtpInput3.hwEditTextView.setOnKeyListener { v, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (!field3BackSkip) {
                        field2BackSkip = true
                        loginCodeOtpInput2.hwEditTextView.isEnabled = true
                        loginCodeOtpInput2.requestFocus(View.FOCUS_RIGHT)
                        loginCodeOtpInput2.setText("")
                    } else {
                        field3BackSkip = false
                    }
                }
                false
            }
        }, 1000) // Delay of 1 second

        // Forward chaining from box 3. Boxes 4 to 6 are disabled before the change, and box 4 is
        // enabled and focused once box 3 is non-empty.
        loginCodeOtpInput3.addTextWatcher(
            object : TextWatcher {

                override fun beforeTextChanged(
                    charSequence: CharSequence?,
                    i: Int,
                    i1: Int,
                    i2: Int
                ) {
                    loginCodeOtpInput4.hwEditTextView.isEnabled = false
                    loginCodeOtpInput5.hwEditTextView.isEnabled = false
                    loginCodeOtpInput6.hwEditTextView.isEnabled = false

                    charSequence?.length

                }

                override fun onTextChanged(
                    charSequence: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    if ((charSequence?.length ?: 0) >= 1) {
                        loginCodeOtpInput4.hwEditTextView.isEnabled = true
                        loginCodeOtpInput4.requestFocus(View.FOCUS_RIGHT)
                    }
                    charSequence?.length

                }

                override fun afterTextChanged(editable: Editable) {
                    val newLength = editable.length
                    when (newLength) {
                        1 -> {

                        }
                    }
                }

            }
        )


        // Box 4's delayed DEL handler. It moves back to box 3 and arms field3BackSkip, or only
        // clears field4BackSkip when that flag is set.
        handler.postDelayed({
            loginCodeOtpInput4.hwEditTextView.setOnKeyListener { v, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (!field4BackSkip) {
                        field3BackSkip = true
                        loginCodeOtpInput3.hwEditTextView.isEnabled = true
                        loginCodeOtpInput3.requestFocus(View.FOCUS_RIGHT)
                        loginCodeOtpInput3.setText("")
                    } else {
                        field4BackSkip = false
                    }
                }
                false
            }
        }, 1000) // Delay of 1 second


        // Forward chaining from box 4. Boxes 5 and 6 are disabled before the change, and box 5 is
        // enabled and focused once box 4 is non-empty.
        loginCodeOtpInput4.addTextWatcher(
            object : TextWatcher {

                override fun beforeTextChanged(
                    charSequence: CharSequence?,
                    i: Int,
                    i1: Int,
                    i2: Int
                ) {
                    loginCodeOtpInput5.hwEditTextView.isEnabled = false
                    loginCodeOtpInput6.hwEditTextView.isEnabled = false

                    charSequence?.length

                }

                override fun onTextChanged(
                    charSequence: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    if ((charSequence?.length ?: 0) >= 1) {
                        loginCodeOtpInput5.hwEditTextView.isEnabled = true
                        loginCodeOtpInput5.requestFocus(View.FOCUS_RIGHT)
                    }

                    charSequence?.length


                }

                override fun afterTextChanged(editable: Editable) {
                    val newLength = editable.length
                    when (newLength) {
                        1 -> {

                        }
                    }
                }

            }
        )
        // Box 5's delayed DEL handler. It moves back to box 4 and arms field4BackSkip, or only
        // clears field5BackSkip when that flag is set.
        handler.postDelayed({
            loginCodeOtpInput5.hwEditTextView.setOnKeyListener { v, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (!field5BackSkip) {
                        field4BackSkip = true
                        loginCodeOtpInput4.hwEditTextView.isEnabled = true
                        loginCodeOtpInput4.requestFocus(View.FOCUS_RIGHT)
                        loginCodeOtpInput4.setText("")
                    } else {
                        field5BackSkip = false
                    }
                }
                false
            }
        }, 1000) // Delay of 1 second
        // Forward chaining from box 5. Box 6 is disabled before the change, and it is enabled and
        // focused once box 5 is non-empty.
        loginCodeOtpInput5.addTextWatcher(
            object : TextWatcher {

                override fun beforeTextChanged(
                    charSequence: CharSequence?,
                    i: Int,
                    i1: Int,
                    i2: Int
                ) {
                    loginCodeOtpInput6.hwEditTextView.isEnabled = false

                    charSequence?.length

                }

                override fun onTextChanged(
                    charSequence: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    if ((charSequence?.length ?: 0) >= 1) {
                        loginCodeOtpInput6.hwEditTextView.isEnabled = true
                        loginCodeOtpInput6.requestFocus(View.FOCUS_RIGHT)
                    }

                    charSequence?.length


                }

                override fun afterTextChanged(editable: Editable) {
                    val newLength = editable.length
                    when (newLength) {
                        1 -> {

                        }
                    }
                }

            }
        )
        // Box 6's DEL handler has no skip check, so every DEL event it receives moves back to box
        // 5, clears it and arms field5BackSkip. It is posted 10 seconds after showHeader, not 1,
        // so DEL in box 6 does nothing special before then.
        handler.postDelayed({
            loginCodeOtpInput6.hwEditTextView.setOnKeyListener { v, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    field5BackSkip = true
                    loginCodeOtpInput5.hwEditTextView.isEnabled = true
                    loginCodeOtpInput5.requestFocus(View.FOCUS_RIGHT)
                    loginCodeOtpInput5.setText("")
                }
                false
            }
        }, 10000) // Delay of 10 seconds

        // Any touch on box 6 empties it, which triggers its watchers. Returning false lets the
        // touch still focus the field and place the cursor.
        loginCodeOtpInput6.hwEditTextView.setOnTouchListener { v, event ->
            loginCodeOtpInput6.setText("")
            false
        }

        // Box 6 has no next box to enable. Once it holds a character, the keyboard is hidden and
        // box 5 is disabled, so the later touch redirects skip box 5.
        loginCodeOtpInput6.addTextWatcher(
            object : TextWatcher {

                override fun afterTextChanged(editable: Editable) {
                    val newLength = editable.length

                    when (newLength) {
                        1 -> {
                            loginCodeOtpInput5.hwEditTextView.isEnabled = false
                        }
                    }
                }
                override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                    // Hides the keyboard as soon as the last digit is present, so the user sees
                    // the submit button.
                    if ((charSequence?.length ?: 0) >= 1) {
                        KeyboardUtils.hideKeyboard(loginCodeOtpInput6)
                    }
                    charSequence?.length

                }

                override fun beforeTextChanged(
                    charSequence: CharSequence?,
                    i: Int,
                    i1: Int,
                    i2: Int
                ) {
                }


            }
        )

        // A touch on box 1 redirects to the highest enabled box and shows the keyboard there.
        // Example: after two digits, boxes 1–3 are enabled and 4–6 disabled. Touching box 1
        // focuses box 3, and the event is consumed by returning true. Only when box 2 is still
        // disabled does box 1 focus itself and return false, so default touch handling proceeds.
        loginCodeOtpInput.hwEditTextView.setOnTouchListener { v, event ->
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // Starts false, unlike the other touch handlers, because the fall-through case here is
            // box 1 itself.
            var wasClicked = false

            if (loginCodeOtpInput6.hwEditTextView.isEnabled) {
                wasClicked = true
                loginCodeOtpInput6.requestFocus()
                imm.showSoftInput(loginCodeOtpInput6.hwEditTextView, InputMethodManager.SHOW_IMPLICIT)
            } else if (loginCodeOtpInput5.hwEditTextView.isEnabled) {
                wasClicked = true
                loginCodeOtpInput5.requestFocus()
                imm.showSoftInput(loginCodeOtpInput5.hwEditTextView, InputMethodManager.SHOW_IMPLICIT)
            } else if (loginCodeOtpInput4.hwEditTextView.isEnabled) {
                wasClicked = true
                loginCodeOtpInput4.requestFocus()
                imm.showSoftInput(loginCodeOtpInput4.hwEditTextView, InputMethodManager.SHOW_IMPLICIT)
            } else if (loginCodeOtpInput3.hwEditTextView.isEnabled) {
                wasClicked = true
                loginCodeOtpInput3.requestFocus()
                imm.showSoftInput(loginCodeOtpInput3.hwEditTextView, InputMethodManager.SHOW_IMPLICIT)
            } else if (!loginCodeOtpInput2.hwEditTextView.isEnabled) {
                loginCodeOtpInput.requestFocus()
            } else {
                wasClicked = true
                loginCodeOtpInput2.requestFocus()

                imm.showSoftInput(loginCodeOtpInput2.hwEditTextView, InputMethodManager.SHOW_IMPLICIT)
            }

            wasClicked
        }

        // Same redirect rule for a touch on box 2, searching from box 6 down to box 1. When box 2
        // is itself the highest enabled box, it keeps focus and returns false, so normal cursor
        // handling runs. Every other case consumes the touch.
        loginCodeOtpInput2.hwEditTextView.setOnTouchListener { v, event ->
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            var wasClicked = true

            if (loginCodeOtpInput6.hwEditTextView.isEnabled) {
                loginCodeOtpInput6.requestFocus()
                imm.showSoftInput(loginCodeOtpInput6.hwEditTextView, InputMethodManager.SHOW_IMPLICIT)
            } else if (loginCodeOtpInput5.hwEditTextView.isEnabled) {
                loginCodeOtpInput5.requestFocus()
                imm.showSoftInput(loginCodeOtpInput5.hwEditTextView, InputMethodManager.SHOW_IMPLICIT)
            } else if (loginCodeOtpInput4.hwEditTextView.isEnabled) {
                loginCodeOtpInput4.requestFocus()
                imm.showSoftInput(loginCodeOtpInput4.hwEditTextView, InputMethodManager.SHOW_IMPLICIT)
            } else if (loginCodeOtpInput3.hwEditTextView.isEnabled) {
                loginCodeOtpInput3.requestFocus()
                imm.showSoftInput(loginCodeOtpInput3.hwEditTextView, InputMethodManager.SHOW_IMPLICIT)
            } else if (loginCodeOtpInput2.hwEditTextView.isEnabled) {
                loginCodeOtpInput2.requestFocus()
                // No showSoftInput here: the touch is not consumed, and the default handling of
                // the touch on this field brings up the keyboard.
                wasClicked = false
            } else {
                loginCodeOtpInput.requestFocus()
                imm.showSoftInput(loginCodeOtpInput.hwEditTextView, InputMethodManager.SHOW_IMPLICIT)
            }

            wasClicked
        }

        // Redirect rule for a touch on box 3. The extra branch for box 1 means the final else runs
        // only when box 1 is disabled too. In that case it focuses box 1 without requesting the
        // keyboard.
        loginCodeOtpInput3.hwEditTextView.setOnTouchListener { v, event ->
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            var wasClicked = true

            if (loginCodeOtpInput6.hwEditTextView.isEnabled) {
                loginCodeOtpInput6.requestFocus()
                imm.showSoftInput(loginCodeOtpInput6.hwEditTextView, InputMethodManager.SHOW_IMPLICIT)
            } else if (loginCodeOtpInput5.hwEditTextView.isEnabled) {
                loginCodeOtpInput5.requestFocus()
                imm.showSoftInput(loginCodeOtpInput5.hwEditTextView, InputMethodManager.SHOW_IMPLICIT)
            } else if (loginCodeOtpInput4.hwEditTextView.isEnabled) {
                loginCodeOtpInput4.requestFocus()
                imm.showSoftInput(loginCodeOtpInput4.hwEditTextView, InputMethodManager.SHOW_IMPLICIT)
            } else if (loginCodeOtpInput3.hwEditTextView.isEnabled) {
                loginCodeOtpInput3.requestFocus()
                wasClicked = false
            } else if (loginCodeOtpInput2.hwEditTextView.isEnabled) {
                loginCodeOtpInput2.requestFocus()
                imm.showSoftInput(loginCodeOtpInput2.hwEditTextView, InputMethodManager.SHOW_IMPLICIT)
            } else if (loginCodeOtpInput.hwEditTextView.isEnabled) {
                loginCodeOtpInput.requestFocus()
                imm.showSoftInput(loginCodeOtpInput.hwEditTextView, InputMethodManager.SHOW_IMPLICIT)
            } else {
                loginCodeOtpInput.requestFocus()
            }

            wasClicked
        }

        // Redirect rule for a touch on box 4. It returns false only when box 4 is the highest
        // enabled box.
        loginCodeOtpInput4.hwEditTextView.setOnTouchListener { v, event ->
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            var wasClicked = true

            if (loginCodeOtpInput6.hwEditTextView.isEnabled) {
                loginCodeOtpInput6.requestFocus()
                imm.showSoftInput(loginCodeOtpInput6.hwEditTextView, InputMethodManager.SHOW_IMPLICIT)
            } else if (loginCodeOtpInput5.hwEditTextView.isEnabled) {
                loginCodeOtpInput5.requestFocus()
                imm.showSoftInput(loginCodeOtpInput5.hwEditTextView, InputMethodManager.SHOW_IMPLICIT)
            } else if (loginCodeOtpInput4.hwEditTextView.isEnabled) {
                loginCodeOtpInput4.requestFocus()
                wasClicked = false
            } else if (loginCodeOtpInput3.hwEditTextView.isEnabled) {
                loginCodeOtpInput3.requestFocus()
                imm.showSoftInput(loginCodeOtpInput3.hwEditTextView, InputMethodManager.SHOW_IMPLICIT)
            } else if (loginCodeOtpInput2.hwEditTextView.isEnabled) {
                loginCodeOtpInput2.requestFocus()
                imm.showSoftInput(loginCodeOtpInput2.hwEditTextView, InputMethodManager.SHOW_IMPLICIT)
            } else {
                loginCodeOtpInput.requestFocus()
                imm.showSoftInput(loginCodeOtpInput.hwEditTextView, InputMethodManager.SHOW_IMPLICIT)
            }

            wasClicked
        }

        // Redirect rule for a touch on box 5. It returns false only when box 5 is the highest
        // enabled box and box 6 is disabled.
        loginCodeOtpInput5.hwEditTextView.setOnTouchListener { v, event ->
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            var wasClicked = true

            if (loginCodeOtpInput6.hwEditTextView.isEnabled) {
                loginCodeOtpInput6.requestFocus()
                imm.showSoftInput(loginCodeOtpInput6.hwEditTextView, InputMethodManager.SHOW_IMPLICIT)
            } else if (loginCodeOtpInput5.hwEditTextView.isEnabled) {
                loginCodeOtpInput5.requestFocus()
                wasClicked = false
            } else if (loginCodeOtpInput4.hwEditTextView.isEnabled) {
                loginCodeOtpInput4.requestFocus()
                imm.showSoftInput(loginCodeOtpInput4.hwEditTextView, InputMethodManager.SHOW_IMPLICIT)
            } else if (loginCodeOtpInput3.hwEditTextView.isEnabled) {
                loginCodeOtpInput3.requestFocus()
                imm.showSoftInput(loginCodeOtpInput3.hwEditTextView, InputMethodManager.SHOW_IMPLICIT)
            } else if (loginCodeOtpInput2.hwEditTextView.isEnabled) {
                loginCodeOtpInput2.requestFocus()
                imm.showSoftInput(loginCodeOtpInput2.hwEditTextView, InputMethodManager.SHOW_IMPLICIT)
            } else {
                loginCodeOtpInput.requestFocus()
                imm.showSoftInput(loginCodeOtpInput.hwEditTextView, InputMethodManager.SHOW_IMPLICIT)
            }

            wasClicked
        }

        // The submit button only calls the presenter. Collecting the six digits and deciding
        // whether submission is allowed happen there, using the values the text watchers reported.
        next.setOnClickListener {
            presenter?.getAppointmentRequests()
        }
        // Asks the presenter to reset the code and send a new one. The countdown and the enabled
        // state of this button come back through setResendState.
        btSubmitResend.setOnClickListener {
            presenter?.resetOtpAndResend()
        }
    }

    companion object {
        /**
         * Builds the launch intent. Every key written here is read back by name in createPresenter
         * or onCreate, so renaming one requires changing both sides. referenceCode may be null,
         * and in that case the presenter receives null for it.
         */
        fun createIntent(
            context: Context,
            signInType: SignInType,
            email: String,
            referenceCode: String?,
            password: String,
            username: String,
            kvkkChecked: Boolean,
            abroadConsentChecked: Boolean,
            explicitConsentChecked: Boolean,
            countryID: Int,
            tempUserToken: String
        ): Intent {
            // Uses an explicit component intent, so this activity is started directly and no
            // intent resolution is involved.
            val intent = Intent(context, LoginOtpEntranceActivity::class.java)
            intent.putExtra("signInType", signInType)
            intent.putExtra("email", email)
            intent.putExtra("referenceCode", referenceCode)
            intent.putExtra("password", password)
            intent.putExtra("username", username)
            intent.putExtra("kvkkChecked", kvkkChecked)
            intent.putExtra("abroadConsentChecked", abroadConsentChecked)
            intent.putExtra("explicitConsentChecked", explicitConsentChecked)
            intent.putExtra("countryID", countryID)
            intent.putExtra("tempUserToken", tempUserToken)
            return intent
        }
    }

}
