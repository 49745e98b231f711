/*
 * Drives the screen where a user enters a code that was sent to an email address, then sets a new
 * password typed twice. Each edit goes to OtpPresenter, and the presenter answers through the
 * OtpView methods here, which restyle the help texts, field backgrounds, countdown and submit
 * state. The six code boxes form a chain. Only boxes up to the first empty one are enabled, typing
 * moves focus forward, delete moves it back, and touching a box sends focus to the last enabled
 * box. The delete handlers share the backFrom flags, and every view access shares viewCache.
 * onCreate must set the layout before any view getter runs; hideLoading installs all listeners and
 * showLoading binds submit.
 */
package com.mivabex.auth.forgetpassword

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.adjust.sdk.Adjust
import com.telnenix.sdk.Telnenix
import com.google.android.material.textfield.TextInputLayout
import com.mivabex.R
import com.mivabex.core.component.HWEditText
import com.mivabex.core.component.HWOtptInputLayout
import com.mivabex.core.component.HWTextInputLayout
import com.mivabex.core.component.HWTextView

import presenter.PresenterFactory

import app.auth.AuthFooterFragment.AuthCompletedListener
import app.auth.AuthFooterFragment.RedirectionClickListener
import app.base.view.BaseActivity
import app.analytics.KeyboardHelper as KeyboardUtils
import ids.ViewIds

import login.OtpPresenter
import login.OtpView
import app.util.getMivabexApp
import analytics.PlaceholderModule

/**
 * Serves as both the screen and the OtpView the presenter calls. User edits leave through
 * presenter?.set… and presenter?.check… calls, and results come back through the show… and
 * setSubmitEnabled methods. Every presenter call uses ?., so an event that arrives while presenter
 * is null is dropped without error.
 */
class OtpVerificationActivity : BaseActivity<OtpPresenter, OtpView>(), OtpView {

    companion object {
        /**
         * Puts the email under the extra key "email". onCreate reads that key for the message text
         * and createPresenter reads it for the presenter, so all three spellings must stay
         * identical.
         */
        fun newIntent(context: Context, email: String): Intent {
            val intent = Intent(context, OtpVerificationActivity::class.java)
            intent.putExtra("email", email)
            return intent
        }
    }

    // backFromN: box N handled a delete and moved focus back, so box N-1 skips the next delete once
    private var backFrom2: Boolean = false
    /**
     * Box 3's delete handler sets this flag when it sends focus to box 2, and box 2's handler
     * reads it and resets it to false. backFrom4 and backFrom5 follow the same pattern, each one
     * box further along.
     */
    private var backFrom3: Boolean = false
    private var backFrom4: Boolean = false
    private var backFrom5: Boolean = false
    /**
     * Set by box 6's delete handler. Box 6 has no later box, so its own handler checks no flag
     * before moving back.
     */
    private var backFrom6: Boolean = false

    /**
     * Maps a view id to the view first found for it and is filled lazily by findViewCached. This
     * class never removes entries, so the first view found for an id is returned for as long as
     * the activity lives.
     */
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    /**
     * Every view getter below goes through findViewCached and then casts. A missing id yields
     * null, which fails the non-null cast with an exception, and a view of another type fails it
     * as well. These getters are therefore only usable after setContentView in onCreate.
     */
    private val backButton: ImageView
        get() = findViewCached(ViewIds.backButton) as ImageView

    private val loadingView: LinearLayout
        get() = findViewCached(ViewIds.loadingView) as LinearLayout

    private val submitNewPasswordButton: HWTextView
        get() = findViewCached(ViewIds.submitNewPasswordButton) as HWTextView

    private val errorHelpText: HWTextView
        get() = findViewCached(ViewIds.errorHelpText) as HWTextView

    private val passwordHelpText: HWTextView
        get() = findViewCached(ViewIds.passwordHelpText) as HWTextView

    private val passwordWarningTitle: HWTextView
        get() = findViewCached(ViewIds.passwordWarningTitle) as HWTextView

    private val resendOtpButton: HWTextView
        get() = findViewCached(ViewIds.resendOtpButton) as HWTextView

    private val counter: HWTextView
        get() = findViewCached(ViewIds.counter) as HWTextView

    private val otpCodeMessageText: HWTextView
        get() = findViewCached(ViewIds.otpCodeMessageText) as HWTextView

    private val newPasswordInputLayout: HWTextInputLayout
        get() = findViewCached(ViewIds.newPasswordInput) as HWTextInputLayout

    private val confirmNewPasswordInputLayout: HWTextInputLayout
        get() = findViewCached(ViewIds.newPasswordConfirmInput) as HWTextInputLayout

    private val otp1Layout: HWOtptInputLayout
        get() = findViewCached(ViewIds.forgetPasswordEmailCodeOtpInput) as HWOtptInputLayout

    private val otp2Layout: HWOtptInputLayout
        get() = findViewCached(ViewIds.forgetPasswordEmailCodeOtpInput2) as HWOtptInputLayout

    private val otp3Layout: HWOtptInputLayout
        get() = findViewCached(ViewIds.forgetPasswordEmailCodeOtpInput3) as HWOtptInputLayout

    private val otp4Layout: HWOtptInputLayout
        get() = findViewCached(ViewIds.forgetPasswordEmailCodeOtpInput4) as HWOtptInputLayout

    private val otp5Layout: HWOtptInputLayout
        get() = findViewCached(ViewIds.forgetPasswordEmailCodeOtpInput5) as HWOtptInputLayout

    private val otp6Layout: HWOtptInputLayout
        get() = findViewCached(ViewIds.forgetPasswordEmailCodeOtpInput6) as HWOtptInputLayout

    /**
     * Checks viewCache first and only falls back to findViewById on a miss. Only non-null results
     * are stored, so a lookup made before the layout is set returns null without filling the
     * cache, and the next call searches again. Example: the first read of counter searches the
     * view tree, and later reads come straight from the map.
     */
    override fun findViewCached(viewId: Int): View? {
        var view = viewCache[viewId]
        if (view == null) {
            view = findViewById<View>(viewId)
            if (view != null) {
                viewCache[viewId] = view
            }
        }
        return view
    }

    /**
     * Empties the six boxes in order and clears each box's messages; the ?. skips a box whose text
     * is null. Enabled states are left as they are. Clearing a non-empty box fires the watchers
     * that hideLoading added to that edit text, so the presenter then receives setOtpDigitN with
     * an empty string for that box.
     */
    override fun clearOtp() {
        (otp1Layout.findCachedView(ViewIds.hwEditTextView) as HWEditText).text?.clear()
        otp1Layout.clearMessages()
        (otp2Layout.findCachedView(ViewIds.hwEditTextView) as HWEditText).text?.clear()
        otp2Layout.clearMessages()
        (otp3Layout.findCachedView(ViewIds.hwEditTextView) as HWEditText).text?.clear()
        otp3Layout.clearMessages()
        (otp4Layout.findCachedView(ViewIds.hwEditTextView) as HWEditText).text?.clear()
        otp4Layout.clearMessages()
        (otp5Layout.findCachedView(ViewIds.hwEditTextView) as HWEditText).text?.clear()
        otp5Layout.clearMessages()
        (otp6Layout.findCachedView(ViewIds.hwEditTextView) as HWEditText).text?.clear()
        otp6Layout.clearMessages()
    }

    /**
     * Despite its name, this applies the success style. Both the title and the help text become
     * visible in colorSuccessGreen with the small success icon at their start, and the
     * new-password field gets the gray-stroke background. showPasswordNotice, showPasswordTooShort
     * and showPasswordTooLong write the same views, so whichever ran last decides what is shown.
     */
    override fun showPasswordWarning(
        passwordTitle: String,
        passwordWarning: String,
    ) {
        passwordHelpText.visibility = View.VISIBLE
        passwordHelpText.setTextColor(
            resources.getColor(
                R.color.colorSuccessGreen
            )
        )
        passwordHelpText.setCompoundDrawablesWithIntrinsicBounds(
            R.drawable.ic_success_mini,
            0,
            0,
            0
        )

        passwordWarningTitle.visibility = View.VISIBLE
        passwordWarningTitle.setTextColor(
            resources.getColor(
                R.color.colorSuccessGreen
            )
        )
        passwordWarningTitle.setCompoundDrawablesWithIntrinsicBounds(
            R.drawable.ic_success_mini,
            0,
            0,
            0
        )
        passwordWarningTitle.text = passwordTitle
        passwordHelpText.text = passwordWarning
        (newPasswordInputLayout.findCachedView(ViewIds.textInputLayout) as TextInputLayout).background =
            resources.getDrawable(R.drawable.activity_white_bg_gray_stroke_text_view)
    }

    /**
     * Builds an activity subcomponent from the application component, using a PlaceholderModule,
     * and injects this activity through it.
     */
    override fun initViews() {
        getMivabexApp().applicationComponent.createActivitySubcomponent(PlaceholderModule()).injectOtpVerificationActivity(this)
    }

    /**
     * true shows loadingView and enables the submit button; false hides loadingView and disables
     * the button. After this call the loading view is visible exactly when submit is enabled.
     */
    override fun setSubmitEnabled(isSubmitEnable: Boolean) {
        if (isSubmitEnable) {
            loadingView.visibility = View.VISIBLE
        } else {
            loadingView.visibility = View.GONE
        }
        submitNewPasswordButton.isEnabled = isSubmitEnable
    }


    /**
     * Undoes showConfirmError by hiding errorHelpText and putting the gray-stroke background back
     * on the confirm field.
     */
    override fun showPasswordsMatch() {
        errorHelpText.visibility = View.GONE
        (confirmNewPasswordInputLayout.findCachedView(ViewIds.textInputLayout) as TextInputLayout).background =
            resources.getDrawable(R.drawable.activity_white_bg_gray_stroke_text_view)
    }

    /**
     * Marks a mismatch with the red-stroke background on the confirm field and makes errorHelpText
     * visible. The text shown is whatever errorHelpText already holds, since this method does not
     * write it.
     */
    override fun showConfirmError(title: String) {
        (confirmNewPasswordInputLayout.findCachedView(ViewIds.textInputLayout) as TextInputLayout).background =
            resources.getDrawable(R.drawable.activity_error_bg_red_stroke_text_view)
        errorHelpText.visibility = View.VISIBLE
    }

    override fun setRedirectionListeners(
        redirectionClickedListener: RedirectionClickListener,
        authCompletedListener: AuthCompletedListener
    ) {
    }

    /**
     * Binds submit to presenter?.submitNewPassword. Until this runs, the button has no click
     * listener set by this class, so enabling it through setSubmitEnabled alone submits nothing.
     */
    override fun showLoading() {
        submitNewPasswordButton.setOnClickListener {
            presenter?.submitNewPassword()
        }
    }

    /**
     * Besides hiding loadingView, this installs all the interactive behaviour of the screen. It
     * first disables boxes 2 to 6, so a code can only be started in box 1. addTextChangedListener
     * adds rather than replaces, so each extra call of this method makes every edit reach the
     * presenter once more. The click, focus, key and touch listeners are set, so a later call
     * replaces those.
     */
    override fun hideLoading() {
        loadingView.visibility = View.GONE
        (otp2Layout.findCachedView(ViewIds.hwEditTextView) as HWEditText).isEnabled = false
        (otp3Layout.findCachedView(ViewIds.hwEditTextView) as HWEditText).isEnabled = false
        (otp4Layout.findCachedView(ViewIds.hwEditTextView) as HWEditText).isEnabled = false
        (otp5Layout.findCachedView(ViewIds.hwEditTextView) as HWEditText).isEnabled = false
        (otp6Layout.findCachedView(ViewIds.hwEditTextView) as HWEditText).isEnabled = false
        // Tints the back icon with colorPrimary, then calls BaseActivity's onBackPressed directly
        // rather than this class's override. It applies the same slide animation itself, so it
        // ends the way the system back key does in onBackPressed.
        backButton.setOnClickListener {
            backButton.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary))
            super.onBackPressed()
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right)
        }

        (otp1Layout.findCachedView(ViewIds.hwEditTextView) as HWEditText).onFocusChangeListener =
            View.OnFocusChangeListener { view, isFocused ->
                if (!isFocused) {
                    TextUtils.isEmpty((view as HWEditText).text.toString())
                }
            }

        (otp2Layout.findCachedView(ViewIds.hwEditTextView) as HWEditText).onFocusChangeListener =
            View.OnFocusChangeListener { view, isFocused ->
                if (!isFocused) {
                    TextUtils.isEmpty((view as HWEditText).text.toString())
                }
            }

        (otp3Layout.findCachedView(ViewIds.hwEditTextView) as HWEditText).onFocusChangeListener =
            View.OnFocusChangeListener { view, isFocused ->
                if (!isFocused) {
                    TextUtils.isEmpty((view as HWEditText).text.toString())
                }
            }

        (otp4Layout.findCachedView(ViewIds.hwEditTextView) as HWEditText).onFocusChangeListener =
            View.OnFocusChangeListener { view, isFocused ->
                if (!isFocused) {
                    TextUtils.isEmpty((view as HWEditText).text.toString())
                }
            }

        (otp5Layout.findCachedView(ViewIds.hwEditTextView) as HWEditText).onFocusChangeListener =
            View.OnFocusChangeListener { view, isFocused ->
                if (!isFocused) {
                    TextUtils.isEmpty((view as HWEditText).text.toString())
                }
            }
        (otp6Layout.findCachedView(ViewIds.hwEditTextView) as HWEditText).onFocusChangeListener =
            View.OnFocusChangeListener { view, isFocused ->
                if (!isFocused) {
                    TextUtils.isEmpty((view as HWEditText).text.toString())
                    // Leaving the last box is the only focus change that asks the presenter to
                    // check the entered code. Leaving boxes 1 to 5 triggers no check.
                    presenter?.checkOtpEntered()
                }
            }

        (newPasswordInputLayout.findCachedView(ViewIds.hwEditTextView) as HWEditText).typeface =
            Typeface.DEFAULT
        (newPasswordInputLayout.findCachedView(ViewIds.hiddenPasswordEditText) as AppCompatTextView).visibility =
            View.GONE
        // Title and hint share one string. The blur handler below restores the hint whenever the
        // field is left empty.
        newPasswordInputLayout.setInputTitle(resources.getString(R.string.update_password_new_password_text))
        newPasswordInputLayout.setHintText(resources.getString(R.string.update_password_new_password_text))
        (newPasswordInputLayout.findCachedView(ViewIds.hwEditTextView) as HWEditText).onFocusChangeListener =
            View.OnFocusChangeListener { view, isFocused ->
                if (!isFocused) {
                    // When the field loses focus and is empty, it gets its hint back and its
                    // end-icon tint cleared. validatePassword runs on every blur, whether the
                    // field is empty or not. When the field gains focus, the end icon gets
                    // colorEyeIcon.
                    if (TextUtils.isEmpty((view as HWEditText).text.toString())) {
                        newPasswordInputLayout.setHintText(resources.getString(R.string.update_password_new_password_text))
                        newPasswordInputLayout.clearEndIconTint()
                    }
                    presenter?.validatePassword()
                } else {
                    newPasswordInputLayout.setDefaultIconTint(
                        ContextCompat.getColor(
                            applicationContext,
                            R.color.colorEyeIcon
                        )
                    )
                }
            }

        (confirmNewPasswordInputLayout.findCachedView(ViewIds.hwEditTextView) as HWEditText).typeface =
            Typeface.DEFAULT
        (confirmNewPasswordInputLayout.findCachedView(ViewIds.hiddenPasswordEditText) as AppCompatTextView).visibility =
            View.GONE
        confirmNewPasswordInputLayout.setInputTitle(resources.getString(R.string.update_password_new_password_confirm_text))
        confirmNewPasswordInputLayout.setHintText(resources.getString(R.string.update_password_new_password_confirm_text))
        (confirmNewPasswordInputLayout.findCachedView(ViewIds.hwEditTextView) as HWEditText).onFocusChangeListener =
            View.OnFocusChangeListener { view, isFocused ->
                if (!isFocused) {
                    // Uses the same blur and focus logic as the new-password field, except that
                    // the presenter call is checkPasswordsMatch.
                    if (TextUtils.isEmpty((view as HWEditText).text.toString())) {
                        confirmNewPasswordInputLayout.setHintText(resources.getString(R.string.update_password_new_password_confirm_text))
                        confirmNewPasswordInputLayout.clearEndIconTint()
                    }
                    // Runs on every blur of the confirm field, including when it was left empty.
                    presenter?.checkPasswordsMatch()
                } else {
                    confirmNewPasswordInputLayout.setDefaultIconTint(
                        ContextCompat.getColor(
                            applicationContext,
                            R.color.colorEyeIcon
                        )
                    )
                }
            }

        // Android does not deliver clicks to a disabled view, so this fires only after
        // showCountdown has enabled resend with expiry true.
        resendOtpButton.setOnClickListener {
            presenter?.resendOtp()
        }

        val newPasswordEditText =
            newPasswordInputLayout.findCachedView(ViewIds.hwEditTextView) as TextView
        // Every change to the new-password text, deletions included, sends the full current text
        // to the presenter. The presenter thus holds the latest value without reading the view.
        newPasswordEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                presenter?.setNewPassword(s.toString())
            }
        })

        val newConfirmPasswordEditText =
            confirmNewPasswordInputLayout.findCachedView(ViewIds.hwEditTextView) as TextView
        // Mirrors the new-password watcher: every change sends the whole confirm text to
        // setConfirmPassword.
        newConfirmPasswordEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                presenter?.setConfirmPassword(s.toString())
            }
        })

        val digit1EditText =
            otp1Layout.findCachedView(ViewIds.hwEditTextView) as TextView
        // Each of the six boxes gets a watcher like this one, which sends the box's whole text to
        // the matching setOtpDigitN. The presenter therefore keeps the code as six separate
        // strings. Changes made in code count too, such as the clear() calls in clearOtp.
        digit1EditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                presenter?.setOtpDigit1(s.toString())
            }
        })

        val digit2EditText =
            otp2Layout.findCachedView(ViewIds.hwEditTextView) as TextView
        digit2EditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                presenter?.setOtpDigit2(s.toString())
            }
        })

        val digit3EditText =
            otp3Layout.findCachedView(ViewIds.hwEditTextView) as TextView
        digit3EditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                presenter?.setOtpDigit3(s.toString())
            }
        })

        val digit4EditText =
            otp4Layout.findCachedView(ViewIds.hwEditTextView) as TextView
        digit4EditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                presenter?.setOtpDigit4(s.toString())
            }
        })

        val digit5EditText =
            otp5Layout.findCachedView(ViewIds.hwEditTextView) as TextView
        digit5EditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                presenter?.setOtpDigit5(s.toString())
            }
        })

        val digit6EditText =
            otp6Layout.findCachedView(ViewIds.hwEditTextView) as TextView
        digit6EditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                presenter?.setOtpDigit6(s.toString())
            }
        })

        // This watcher and the four after it form the forward chain, each one passed to its box's
        // addTextWatcher. Before any change to box N, every box after N is disabled; after a
        // change that leaves text, box N+1 is enabled and focused. Example: typing 4 into an empty
        // box 1 disables boxes 2 to 6, then length 1 enables box 2 and moves focus there. Deleting
        // the 4 disables 2 to 6 again, and length 0 enables nothing, so only box 1 stays usable.
        otp1Layout.addTextWatcher(object : TextWatcher {
            override fun afterTextChanged(text: Editable) {}

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int,
            ) {
                (otp2Layout.findCachedView(ViewIds.hwEditTextView) as HWEditText).isEnabled = false
                (otp3Layout.findCachedView(ViewIds.hwEditTextView) as HWEditText).isEnabled = false
                (otp4Layout.findCachedView(ViewIds.hwEditTextView) as HWEditText).isEnabled = false
                (otp5Layout.findCachedView(ViewIds.hwEditTextView) as HWEditText).isEnabled = false
                (otp6Layout.findCachedView(ViewIds.hwEditTextView) as HWEditText).isEnabled = false
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int,
            ) {
                // s is the box's whole text after the change. Any edit that leaves the box
                // non-empty therefore re-enables and focuses the next box, not only the first
                // character typed.
                if ((s?.length ?: 0) >= 1) {
                    (otp2Layout.findCachedView(ViewIds.hwEditTextView) as HWEditText).isEnabled =
                        true
                    otp2Layout.requestFocus(KeyEvent.KEYCODE_ENTER)
                }
            }

        })

        // Delete-key handling on each box is attached after a delay
        val handler: Handler = Handler()
        // Box 2's delete handler is attached 1000 ms after hideLoading runs, so a delete pressed
        // earlier gets no special handling. The listener checks only the key code, not the event
        // action, so it runs for both key down and key up. Returning false also lets the edit
        // text's normal key handling run.
        handler.postDelayed({
            (otp2Layout.findCachedView(ViewIds.hwEditTextView) as HWEditText).setOnKeyListener { v, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    // Example: focus is in box 3 and delete is pressed. Box 3's handler sets
                    // backFrom3, focuses box 2 and empties it. The next delete event that box 2
                    // sees only resets backFrom3, and the one after that focuses and empties box
                    // 1.
                    if (!backFrom3) {
                        backFrom2 = true
                        (otp1Layout.findCachedView(ViewIds.hwEditTextView) as HWEditText).isEnabled =
                            true
                        otp1Layout.requestFocus(KeyEvent.KEYCODE_ENTER)
                        otp1Layout.setText("")
                    } else {
                        backFrom3 = false
                    }

                }
                return@setOnKeyListener false
            }
        }, 1000)


        // Box 2's link in the forward chain: before a change it disables boxes 3 to 6, and after a
        // change that leaves text it enables and focuses box 3.
        otp2Layout.addTextWatcher(object : TextWatcher {
            override fun afterTextChanged(text: Editable) {
                if (text.length == 1) {
                }
                if (text.length == 0) {
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                (otp3Layout.findCachedView(ViewIds.hwEditTextView) as HWEditText).isEnabled = false
                (otp4Layout.findCachedView(ViewIds.hwEditTextView) as HWEditText).isEnabled = false
                (otp5Layout.findCachedView(ViewIds.hwEditTextView) as HWEditText).isEnabled = false
                (otp6Layout.findCachedView(ViewIds.hwEditTextView) as HWEditText).isEnabled = false
                if (s?.length ?: 0 > 0) {
                }
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int,
            ) {
                if ((s?.length ?: 0) >= 1) {
                    (otp3Layout.findCachedView(ViewIds.hwEditTextView) as HWEditText).isEnabled =
                        true
                    otp3Layout.requestFocus(KeyEvent.KEYCODE_ENTER)
                }
                if (s?.length ?: 0 > 0) {
                }
            }
        })


        // Box 3's delete handler follows box 2's pattern one box further along. It checks
        // backFrom4, and otherwise sets backFrom3, enables box 2, focuses it and empties it.
        handler.postDelayed({
            (otp3Layout.findCachedView(ViewIds.hwEditTextView) as HWEditText).setOnKeyListener { v, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (!backFrom4) {
                        backFrom3 = true
                        (otp2Layout.findCachedView(ViewIds.hwEditTextView) as HWEditText).isEnabled =
                            true
                        otp2Layout.requestFocus(KeyEvent.KEYCODE_ENTER)
                        otp2Layout.setText("")
                    } else {
                        backFrom4 = false
                    }

                }
                return@setOnKeyListener false
            }
        }, 1000)


        // Box 3's link: before a change it disables boxes 4 to 6, and once box 3 holds text it
        // enables and focuses box 4.
        otp3Layout.addTextWatcher(object : TextWatcher {
            override fun afterTextChanged(text: Editable) {
                if (text.length == 1) {
                }
                if (text.length == 0) {
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                (otp4Layout.findCachedView(ViewIds.hwEditTextView) as HWEditText).isEnabled = false
                (otp5Layout.findCachedView(ViewIds.hwEditTextView) as HWEditText).isEnabled = false
                (otp6Layout.findCachedView(ViewIds.hwEditTextView) as HWEditText).isEnabled = false
                if (s?.length ?: 0 > 0) {
                }
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int,
            ) {
                if ((s?.length ?: 0) >= 1) {
                    (otp4Layout.findCachedView(ViewIds.hwEditTextView) as HWEditText).isEnabled =
                        true
                    otp4Layout.requestFocus(KeyEvent.KEYCODE_ENTER)
                }
                if (s?.length ?: 0 > 0) {
                }
            }
        })


        // Box 4's delete handler checks backFrom5, and otherwise sets backFrom4 and sends focus
        // back to box 3, which it empties.
        handler.postDelayed({
            (otp4Layout.findCachedView(ViewIds.hwEditTextView) as HWEditText).setOnKeyListener { v, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (!backFrom5) {
                        backFrom4 = true
                        (otp3Layout.findCachedView(ViewIds.hwEditTextView) as HWEditText).isEnabled =
                            true
                        otp3Layout.requestFocus(KeyEvent.KEYCODE_ENTER)
                        otp3Layout.setText("")
                    } else {
                        backFrom5 = false
                    }

                }
                return@setOnKeyListener false
            }
        }, 1000)


        // Box 4's link: before a change it disables boxes 5 and 6, and once box 4 holds text it
        // enables and focuses box 5.
        otp4Layout.addTextWatcher(object : TextWatcher {
            override fun afterTextChanged(text: Editable) {
                if (text.length == 1) {
                }
                if (text.length == 0) {
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                (otp5Layout.findCachedView(ViewIds.hwEditTextView) as HWEditText).isEnabled = false
                (otp6Layout.findCachedView(ViewIds.hwEditTextView) as HWEditText).isEnabled = false
                if (s?.length ?: 0 > 0) {
                }
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int,
            ) {
                if ((s?.length ?: 0) >= 1) {
                    (otp5Layout.findCachedView(ViewIds.hwEditTextView) as HWEditText).isEnabled =
                        true
                    otp5Layout.requestFocus(KeyEvent.KEYCODE_ENTER)
                }
                if (s?.length ?: 0 > 0) {
                }
            }
        })


        // Box 5's delete handler checks backFrom6, and otherwise sets backFrom5 and sends focus
        // back to box 4, which it empties.
        handler.postDelayed({
            (otp5Layout.findCachedView(ViewIds.hwEditTextView) as HWEditText).setOnKeyListener { v, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (!backFrom6) {
                        backFrom5 = true
                        (otp4Layout.findCachedView(ViewIds.hwEditTextView) as HWEditText).isEnabled =
                            true
                        otp4Layout.requestFocus(KeyEvent.KEYCODE_ENTER)
                        otp4Layout.setText("")
                    } else {
                        backFrom6 = false
                    }
                }
                return@setOnKeyListener false
            }
        }, 1000)


        // Box 5's link: before a change it disables box 6, and once box 5 holds text it enables
        // and focuses box 6.
        otp5Layout.addTextWatcher(object : TextWatcher {
            override fun afterTextChanged(text: Editable) {
                if (text.length == 1) {
                }
                if (text.length == 0) {
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                (otp6Layout.findCachedView(ViewIds.hwEditTextView) as HWEditText).isEnabled = false
                if (s?.length ?: 0 > 0) {
                }
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int,
            ) {
                if ((s?.length ?: 0) >= 1) {
                    (otp6Layout.findCachedView(ViewIds.hwEditTextView) as HWEditText).isEnabled =
                        true
                    otp6Layout.requestFocus(KeyEvent.KEYCODE_ENTER)
                }
                if (s?.length ?: 0 > 0) {
                }
            }
        })

        // Box 6's delete handler is posted after 10000 ms rather than 1000, so for the first ten
        // seconds a delete in box 6 gets no special handling. After that, every DEL event, down or
        // up, sets backFrom6, enables box 5, focuses it and empties it.
        handler.postDelayed({
            (otp6Layout.findCachedView(ViewIds.hwEditTextView) as HWEditText).setOnKeyListener { v, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    backFrom6 = true
                    (otp5Layout.findCachedView(ViewIds.hwEditTextView) as HWEditText).isEnabled =
                        true
                    otp5Layout.requestFocus(KeyEvent.KEYCODE_ENTER)
                    otp5Layout.setText("")
                }
                return@setOnKeyListener false
            }

        }, 10000)


        (otp6Layout.findCachedView(ViewIds.hwEditTextView) as HWEditText).setOnTouchListener { v, event ->
            otp6Layout.setText("")
            // Every touch event on box 6 empties it first, which sends an empty digit to
            // setOtpDigit6 through its watcher. Returning false then lets the box take focus and
            // place the cursor as usual.
            return@setOnTouchListener (false)
        }


        // Box 6 ends the chain. Once it holds one character, box 5 is disabled, and any edit that
        // leaves text in it hides the keyboard. Its beforeTextChanged does nothing, so no box is
        // disabled ahead of a change here.
        otp6Layout.addTextWatcher(object : TextWatcher {
            override fun afterTextChanged(text: Editable) {
                if (text.length == 1) {
                    (otp5Layout.findCachedView(ViewIds.hwEditTextView) as HWEditText).isEnabled =
                        false
                }
                if (text.length == 0) {

                }
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int,
            ) {
                if ((s?.length ?: 0) >= 1) {
                    KeyboardUtils.hideKeyboard(otp6Layout)
                }
                if (s?.length ?: 0 > 0) {
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
        })

        // Touching a box moves focus to the last enabled box
        (otp1Layout.findCachedView(ViewIds.hwEditTextView) as HWEditText).setOnTouchListener { view, event ->
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

            // Scans from box 6 down to box 2, focuses the first enabled box, shows the keyboard
            // for it and returns true. Consuming the touch stops box 1 from taking focus itself.
            // Example: after two digits, boxes 1 to 3 are enabled, so touching box 1 lands in box
            // 3. Only when boxes 2 to 6 are all disabled does box 1 focus itself and return false,
            // leaving the rest to normal touch handling.
            if ((otp6Layout.findCachedView(ViewIds.hwEditTextView) as HWEditText).isEnabled) {
                otp6Layout.requestFocus()
                imm.showSoftInput(
                    otp6Layout.findCachedView(ViewIds.hwEditTextView) as HWEditText,
                    InputMethodManager.SHOW_IMPLICIT
                )
            } else if ((otp5Layout.findCachedView(ViewIds.hwEditTextView) as HWEditText).isEnabled) {
                otp5Layout.requestFocus()
                imm.showSoftInput(
                    otp5Layout.findCachedView(ViewIds.hwEditTextView) as HWEditText,
                    InputMethodManager.SHOW_IMPLICIT
                )
            } else if ((otp4Layout.findCachedView(ViewIds.hwEditTextView) as HWEditText).isEnabled) {
                otp4Layout.requestFocus()
                imm.showSoftInput(
                    otp4Layout.findCachedView(ViewIds.hwEditTextView) as HWEditText,
                    InputMethodManager.SHOW_IMPLICIT
                )
            } else if ((otp3Layout.findCachedView(ViewIds.hwEditTextView) as HWEditText).isEnabled) {
                otp3Layout.requestFocus()
                imm.showSoftInput(
                    otp3Layout.findCachedView(ViewIds.hwEditTextView) as HWEditText,
                    InputMethodManager.SHOW_IMPLICIT
                )
            } else if ((otp2Layout.findCachedView(ViewIds.hwEditTextView) as HWEditText).isEnabled) {
                otp2Layout.requestFocus()
                imm.showSoftInput(
                    otp2Layout.findCachedView(ViewIds.hwEditTextView) as HWEditText,
                    InputMethodManager.SHOW_IMPLICIT
                )
            } else {
                if ((otp1Layout.findCachedView(ViewIds.hwEditTextView) as HWEditText).isEnabled) {
                    otp1Layout.requestFocus()
                } else {
                    otp1Layout.requestFocus()
                }
                return@setOnTouchListener false
            }

            return@setOnTouchListener true

        }

        (otp2Layout.findCachedView(ViewIds.hwEditTextView) as HWEditText).setOnTouchListener { view, event ->
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // Uses the same scan from box 6 down as box 1. When box 2 is itself the highest
            // enabled box, it focuses itself and leaves consumed false, so the touch reaches the
            // edit text normally; in every other case the touch is consumed after focus moves. A
            // touch listener gets every motion event, so one tap repeats the scan on down and on
            // up.
            var consumed = true

            if ((otp6Layout.findCachedView(ViewIds.hwEditTextView) as HWEditText).isEnabled) {
                otp6Layout.requestFocus()
                imm.showSoftInput(
                    otp6Layout.findCachedView(ViewIds.hwEditTextView) as HWEditText,
                    InputMethodManager.SHOW_IMPLICIT
                )
            } else if ((otp5Layout.findCachedView(ViewIds.hwEditTextView) as HWEditText).isEnabled) {
                otp5Layout.requestFocus()
                imm.showSoftInput(
                    otp5Layout.findCachedView(ViewIds.hwEditTextView) as HWEditText,
                    InputMethodManager.SHOW_IMPLICIT
                )
            } else if ((otp4Layout.findCachedView(ViewIds.hwEditTextView) as HWEditText).isEnabled) {
                otp4Layout.requestFocus()
                imm.showSoftInput(
                    otp4Layout.findCachedView(ViewIds.hwEditTextView) as HWEditText,
                    InputMethodManager.SHOW_IMPLICIT
                )
            } else if ((otp3Layout.findCachedView(ViewIds.hwEditTextView) as HWEditText).isEnabled) {
                otp3Layout.requestFocus()
                imm.showSoftInput(
                    otp3Layout.findCachedView(ViewIds.hwEditTextView) as HWEditText,
                    InputMethodManager.SHOW_IMPLICIT
                )
            } else if ((otp2Layout.findCachedView(ViewIds.hwEditTextView) as HWEditText).isEnabled) {
                otp2Layout.requestFocus()
                consumed = false
            } else if ((otp1Layout.findCachedView(ViewIds.hwEditTextView) as HWEditText).isEnabled) {
                otp1Layout.requestFocus()
                imm.showSoftInput(
                    otp1Layout.findCachedView(ViewIds.hwEditTextView) as HWEditText,
                    InputMethodManager.SHOW_IMPLICIT
                )
            } else {
                otp1Layout.requestFocus()
                imm.showSoftInput(
                    otp1Layout.findCachedView(ViewIds.hwEditTextView) as HWEditText,
                    InputMethodManager.SHOW_IMPLICIT
                )
            }

            return@setOnTouchListener consumed

        }


        (otp3Layout.findCachedView(ViewIds.hwEditTextView) as HWEditText).setOnTouchListener { view, event ->
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // Box 3's version of the scan. Box 3 passes the touch through only when it is the
            // highest enabled box. If no box at all is enabled, focus goes to box 1 without asking
            // for the keyboard.
            var consumed = true

            if ((otp6Layout.findCachedView(ViewIds.hwEditTextView) as HWEditText).isEnabled) {
                otp6Layout.requestFocus()
                imm.showSoftInput(
                    otp6Layout.findCachedView(ViewIds.hwEditTextView) as HWEditText,
                    InputMethodManager.SHOW_IMPLICIT
                )
            } else if ((otp5Layout.findCachedView(ViewIds.hwEditTextView) as HWEditText).isEnabled) {
                otp5Layout.requestFocus()
                imm.showSoftInput(
                    otp5Layout.findCachedView(ViewIds.hwEditTextView) as HWEditText,
                    InputMethodManager.SHOW_IMPLICIT
                )
            } else if ((otp4Layout.findCachedView(ViewIds.hwEditTextView) as HWEditText).isEnabled) {
                otp4Layout.requestFocus()
                imm.showSoftInput(
                    otp4Layout.findCachedView(ViewIds.hwEditTextView) as HWEditText,
                    InputMethodManager.SHOW_IMPLICIT
                )
            } else if ((otp3Layout.findCachedView(ViewIds.hwEditTextView) as HWEditText).isEnabled) {
                otp3Layout.requestFocus()
                consumed = false
            } else if ((otp2Layout.findCachedView(ViewIds.hwEditTextView) as HWEditText).isEnabled) {
                otp2Layout.requestFocus()
                imm.showSoftInput(
                    otp2Layout.findCachedView(ViewIds.hwEditTextView) as HWEditText,
                    InputMethodManager.SHOW_IMPLICIT
                )
            } else if ((otp1Layout.findCachedView(ViewIds.hwEditTextView) as HWEditText).isEnabled) {
                otp1Layout.requestFocus()
                imm.showSoftInput(
                    otp1Layout.findCachedView(ViewIds.hwEditTextView) as HWEditText,
                    InputMethodManager.SHOW_IMPLICIT
                )
            } else {
                otp1Layout.requestFocus()
            }

            return@setOnTouchListener consumed

        }

        (otp4Layout.findCachedView(ViewIds.hwEditTextView) as HWEditText).setOnTouchListener { view, event ->
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // Box 4's version. Its final else covers box 1 whether or not box 1 is enabled, and
            // shows the keyboard for it.
            var consumed = true

            if ((otp6Layout.findCachedView(ViewIds.hwEditTextView) as HWEditText).isEnabled) {
                otp6Layout.requestFocus()
                imm.showSoftInput(
                    otp6Layout.findCachedView(ViewIds.hwEditTextView) as HWEditText,
                    InputMethodManager.SHOW_IMPLICIT
                )
            } else if ((otp5Layout.findCachedView(ViewIds.hwEditTextView) as HWEditText).isEnabled) {
                otp5Layout.requestFocus()
                imm.showSoftInput(
                    otp5Layout.findCachedView(ViewIds.hwEditTextView) as HWEditText,
                    InputMethodManager.SHOW_IMPLICIT
                )
            } else if ((otp4Layout.findCachedView(ViewIds.hwEditTextView) as HWEditText).isEnabled) {
                otp4Layout.requestFocus()
                consumed = false
            } else if ((otp3Layout.findCachedView(ViewIds.hwEditTextView) as HWEditText).isEnabled) {
                otp3Layout.requestFocus()
                imm.showSoftInput(
                    otp3Layout.findCachedView(ViewIds.hwEditTextView) as HWEditText,
                    InputMethodManager.SHOW_IMPLICIT
                )
            } else if ((otp2Layout.findCachedView(ViewIds.hwEditTextView) as HWEditText).isEnabled) {
                otp2Layout.requestFocus()
                imm.showSoftInput(
                    otp2Layout.findCachedView(ViewIds.hwEditTextView) as HWEditText,
                    InputMethodManager.SHOW_IMPLICIT
                )
            } else {
                otp1Layout.requestFocus()
                imm.showSoftInput(
                    otp1Layout.findCachedView(ViewIds.hwEditTextView) as HWEditText,
                    InputMethodManager.SHOW_IMPLICIT
                )
            }

            return@setOnTouchListener consumed

        }


        (otp5Layout.findCachedView(ViewIds.hwEditTextView) as HWEditText).setOnTouchListener { view, event ->
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // Box 5's version. It passes the touch through only when box 5 is the highest enabled
            // box, which is the case after four digits with box 6 still disabled.
            var consumed = true

            if ((otp6Layout.findCachedView(ViewIds.hwEditTextView) as HWEditText).isEnabled) {
                otp6Layout.requestFocus()
                imm.showSoftInput(
                    otp6Layout.findCachedView(ViewIds.hwEditTextView) as HWEditText,
                    InputMethodManager.SHOW_IMPLICIT
                )
            } else if ((otp5Layout.findCachedView(ViewIds.hwEditTextView) as HWEditText).isEnabled) {
                otp5Layout.requestFocus()
                consumed = false
            } else if ((otp4Layout.findCachedView(ViewIds.hwEditTextView) as HWEditText).isEnabled) {
                otp4Layout.requestFocus()
                imm.showSoftInput(
                    otp4Layout.findCachedView(ViewIds.hwEditTextView) as HWEditText,
                    InputMethodManager.SHOW_IMPLICIT
                )
            } else if ((otp3Layout.findCachedView(ViewIds.hwEditTextView) as HWEditText).isEnabled) {
                otp3Layout.requestFocus()
                imm.showSoftInput(
                    otp3Layout.findCachedView(ViewIds.hwEditTextView) as HWEditText,
                    InputMethodManager.SHOW_IMPLICIT
                )
            } else if ((otp2Layout.findCachedView(ViewIds.hwEditTextView) as HWEditText).isEnabled) {
                otp2Layout.requestFocus()
                imm.showSoftInput(
                    otp2Layout.findCachedView(ViewIds.hwEditTextView) as HWEditText,
                    InputMethodManager.SHOW_IMPLICIT
                )
            } else {
                otp1Layout.requestFocus()
                imm.showSoftInput(
                    otp1Layout.findCachedView(ViewIds.hwEditTextView) as HWEditText,
                    InputMethodManager.SHOW_IMPLICIT
                )
            }

            return@setOnTouchListener consumed

        }
    }

    /**
     * Applies the full error style. Title and help text are both shown in colorRedAlert with the
     * error icon, and the new-password field gets the red-stroke background.
     */
    override fun showPasswordNotice(passwordTitle: String, passwordNotice: String) {
        passwordHelpText.visibility = View.VISIBLE
        passwordHelpText.setTextColor(resources.getColor(R.color.colorRedAlert))
        passwordHelpText.setCompoundDrawablesWithIntrinsicBounds(
            R.drawable.ic__error_mini,
            0,
            0,
            0
        )

        passwordWarningTitle.visibility = View.VISIBLE
        passwordWarningTitle.setTextColor(resources.getColor(R.color.colorRedAlert))
        passwordWarningTitle.setCompoundDrawablesWithIntrinsicBounds(
            R.drawable.ic__error_mini,
            0,
            0,
            0
        )
        passwordWarningTitle.text = passwordTitle
        passwordHelpText.text = passwordNotice
        (newPasswordInputLayout.findCachedView(ViewIds.textInputLayout) as TextInputLayout).background =
            resources.getDrawable(R.drawable.activity_error_bg_red_stroke_text_view)
    }

    /**
     * Shows the countdown text exactly as the presenter formatted it. Resend is enabled only while
     * expiry is true, so a false value also disables it again.
     */
    override fun showCountdown(minutesAndSeconds: String, expiry: Boolean) {
        counter.text = minutesAndSeconds
        resendOtpButton.isEnabled = expiry
    }

    /**
     * The slide animation is applied right after the base class handles back, so leaving this
     * screen always uses it.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right)
    }

    override fun onCreate(instance: Bundle?) {
        super.onCreate(instance)
        // Lets the window draw the status bar background and drops translucency, so the
        // statusBarColor set next can take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = resources.getColor(R.color.colorText30Trans)
        // Must come before any view getter, because findViewCached finds nothing until the layout
        // is set, and the getters' casts then fail.
        setContentView(R.layout.activity_otp_verification)
        hideTopBar()
        hideCustomerBottomNav()
        // When the activity is started without the email extra, the literal E-mail fills the
        // message format instead.
        otpCodeMessageText.text = resources.getString(
            R.string.otp_verification_text,
            intent?.getStringExtra("email") ?: "E-mail"
        )
        Telnenix.setNavigation(this)
    }

    override fun onPause() {
        super.onPause()
        // Paired with Adjust.onResume in onResume, so the Adjust SDK is told each time the screen
        // leaves and re-enters the foreground.
        Adjust.onPause()
    }

    override fun onResume() {
        super.onResume()
        Adjust.onResume()
    }

    /**
     * Uses a mixed style: the help text is green with the success icon, while the title is red
     * with the error icon. The new-password field gets the red-stroke background.
     */
    override fun showPasswordTooShort(minLengthTitle: String, minLengthAlert: String) {
        passwordHelpText.visibility = View.VISIBLE
        passwordHelpText.setTextColor(resources.getColor(R.color.colorSuccessGreen))
        passwordHelpText.setCompoundDrawablesWithIntrinsicBounds(
            R.drawable.ic_success_mini,
            0,
            0,
            0
        )

        passwordWarningTitle.visibility = View.VISIBLE
        passwordWarningTitle.setTextColor(resources.getColor(R.color.colorRedAlert))
        passwordWarningTitle.setCompoundDrawablesWithIntrinsicBounds(
            R.drawable.ic__error_mini,
            0,
            0,
            0
        )
        passwordWarningTitle.text = minLengthTitle
        passwordHelpText.text = minLengthAlert
        (newPasswordInputLayout.findCachedView(ViewIds.textInputLayout) as TextInputLayout).background =
            resources.getDrawable(R.drawable.activity_error_bg_red_stroke_text_view)
    }

    /**
     * Uses the reverse of showPasswordTooShort's colors: the help text is red with the error icon
     * and the title green with the success icon. The field again gets the red-stroke background.
     */
    override fun showPasswordTooLong(maxLengthTitle: String, maxLengthAlert: String) {
        passwordHelpText.visibility = View.VISIBLE
        passwordHelpText.setTextColor(resources.getColor(R.color.colorRedAlert))
        passwordHelpText.setCompoundDrawablesWithIntrinsicBounds(
            R.drawable.ic__error_mini,
            0,
            0,
            0
        )

        passwordWarningTitle.visibility = View.VISIBLE
        passwordWarningTitle.setTextColor(resources.getColor(R.color.colorSuccessGreen))
        passwordWarningTitle.setCompoundDrawablesWithIntrinsicBounds(
            R.drawable.ic_success_mini,
            0,
            0,
            0
        )
        passwordWarningTitle.text = maxLengthTitle
        passwordHelpText.text = maxLengthAlert
        (newPasswordInputLayout.findCachedView(ViewIds.textInputLayout) as TextInputLayout).background =
            resources.getDrawable(R.drawable.activity_error_bg_red_stroke_text_view)
    }

    /**
     * Returns a factory whose create() builds the presenter from the inherited sharedPreferences
     * and service plus the email extra. Without the extra, the presenter gets an empty string,
     * whereas onCreate shows E-mail in that case.
     */
    override fun createPresenter(): PresenterFactory<OtpPresenter> {
        return object : PresenterFactory<OtpPresenter> {
            override fun create(): OtpPresenter {
                return OtpPresenter(
                    sharedPreferences,
                    service,
                    intent?.getStringExtra("email") ?: ""
                )
            }
        }
    }
}
