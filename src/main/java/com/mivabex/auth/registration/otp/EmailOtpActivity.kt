/*
 * Runs a six-field screen for entering a one-time code sent to an email address, with one digit
 * per field. showHeaderWithEmail sets the screen up: it disables fields two to six, highlights the
 * email in the header, and attaches focus, click, touch, key and text listeners. A layout-level
 * text watcher on each field locks every later field before each edit and unlocks and focuses only
 * the next one once the field holds text. Touch handlers send a tap to the highest-numbered
 * enabled field. Delayed key listeners step back one field on key code 67, and the isOtpNCleared
 * flags they share keep that to one field per event. Each digit edit reaches the presenter through
 * onDigit1Changed to onDigit6Changed, and the presenter, built from the "email" extra, updates the
 * screen through the OtpView overrides.
 */
package com.mivabex.auth.registration.otp

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.AppCompatImageView
import analytics.PlaceholderModule
import app.base.view.BaseActivity
import com.adjust.sdk.Adjust
import com.telnenix.sdk.Telnenix
import com.mivabex.R
import com.mivabex.core.component.HWEditText
import com.mivabex.core.component.HWOtptInputLayout
import com.mivabex.core.component.HWTextView
import app.analytics.KeyboardHelper as OtpKeyboardHelper
import ids.ViewIds
import app.login.EmailOtpPresenter
import app.login.OtpView
import presenter.PresenterFactory
import app.util.getMivabexApp

/**
 * Both the presenter type and the OtpView contract are passed to BaseActivity. Every presenter
 * call in this class goes through ?., so while presenter is null, clicks, edits and focus loss
 * reach nothing.
 */
class EmailOtpActivity : BaseActivity<EmailOtpPresenter, OtpView>(), OtpView {
    /**
     * These five flags are shared by the handleOtpNBackspace methods. When a handler enables,
     * focuses and empties the field before its own, it sets that field's flag. The handler bound
     * to that earlier field then finds the flag set, resets it and skips its own step, so focus
     * moves back only one field. Example: key 67 in field 3 runs handleOtp2Backspace, which sets
     * isOtp2Cleared and moves focus to field 2. The next key 67 event in field 2 runs
     * handleOtp1Backspace, which only resets isOtp2Cleared.
     */
    private var isOtp1Cleared: Boolean = false
    private var isOtp2Cleared: Boolean = false
    private var isOtp3Cleared: Boolean = false
    private var isOtp4Cleared: Boolean = false
    private var isOtp5Cleared: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window = this.window
        // statusBarColor only takes effect when the window draws the system bar backgrounds and
        // the status bar is not translucent, so both flags are set before the color.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = resources.getColor(R.color.colorText30Trans)
        // The layout is set before any findViewById call; the lookups and property writes below
        // would fail on views that aren't there yet.
        setContentView(R.layout.activity_email_otp)
        setupBase(hasParent = true)
        // The toolbar's image is hidden and its title view shows the confirm text from the string
        // resources instead.
        findViewById<AppCompatImageView>(ViewIds.toolbarImage).visibility = View.GONE
        findViewById<HWTextView>(ViewIds.toolbarTitle).visibility = View.VISIBLE
        findViewById<HWTextView>(ViewIds.toolbarTitle).text =
            resources.getString(R.string.profile_update_options_otp_confirm_text)
        hideCustomerBottomNav()
        Telnenix.setNavigation(this)
    }

    override fun initViews() {
        // Dependencies are injected into this activity through an activity subcomponent created
        // from the application component.
        getMivabexApp().applicationComponent.createActivitySubcomponent(PlaceholderModule()).injectEmailOtpActivity(this)
    }

    /**
     * This is the first field's focus listener, set in showHeaderWithEmail. It acts only when
     * focus is lost, and the cast assumes the view is an HWEditText.
     */
    private fun checkOtp1Focus(view: View?, hasFocus: Boolean) {
        if (!hasFocus) {
            TextUtils.isEmpty((view as HWEditText).text.toString())
        }
    }

    /**
     * This has the same shape as checkOtp1Focus and is attached to the second field;
     * checkOtp3Focus to checkOtp5Focus follow for fields three to five.
     */
    private fun checkOtp2Focus(view: View?, hasFocus: Boolean) {
        if (!hasFocus) {
            TextUtils.isEmpty((view as HWEditText).text.toString())
        }
    }

    private fun checkOtp3Focus(view: View?, hasFocus: Boolean) {
        if (!hasFocus) {
            TextUtils.isEmpty((view as HWEditText).text.toString())
        }
    }

    private fun checkOtp4Focus(view: View?, hasFocus: Boolean) {
        if (!hasFocus) {
            TextUtils.isEmpty((view as HWEditText).text.toString())
        }
    }

    private fun checkOtp5Focus(view: View?, hasFocus: Boolean) {
        if (!hasFocus) {
            TextUtils.isEmpty((view as HWEditText).text.toString())
        }
    }

    /**
     * Attached to the sixth field only. Whenever that field loses focus, the presenter's onDetach2
     * is called, whether or not the field holds a digit.
     */
    private fun onOtp6Focus(activity: EmailOtpActivity, view: View?, hasFocus: Boolean) {
        if (!hasFocus) {
            TextUtils.isEmpty((view as HWEditText).text.toString())
            activity.presenter?.onDetach2()
        }
    }

    /**
     * Wired to submitButton; the view argument is passed through from the click lambda, and with a
     * null presenter the click has no effect.
     */
    private fun onResendClicked(activity: EmailOtpActivity, view: View) {
        activity.presenter?.submitOtp()
    }

    private fun onSupportClicked(activity: EmailOtpActivity, view: View) {
        activity.presenter?.resendOtp()
    }

    // Touch on the first digit: focuses the last enabled digit field
    private fun onOtp2Touch(activity: EmailOtpActivity, view: View, event: MotionEvent): Boolean {
        val inputMethodManager =
            activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Fields are checked from the sixth down to the first, so the highest-numbered enabled
        // field wins. Example: fields 1–3 are enabled and 4–6 disabled. A tap on field 1 skips 6,
        // 5 and 4, focuses field 3, opens the soft keyboard and returns true.
        if ((activity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput6).findCachedView(
                ViewIds.hwEditTextView
            ) as HWEditText).isEnabled
        ) {
            activity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput6).requestFocus()
            // The flag value 1 is passed unchanged to showSoftInput. The keyboard is aimed at the
            // inner HWEditText returned by findCachedView, while focus was requested on its
            // layout.
            inputMethodManager.showSoftInput(
                activity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput6).findCachedView(ViewIds.hwEditTextView) as HWEditText,
                1
            )
            // Returning true consumes the touch, so the tapped field's own touch handling never
            // runs and the redirected focus stands.
            return true
        }
        if ((activity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput5).findCachedView(
                ViewIds.hwEditTextView
            ) as HWEditText).isEnabled
        ) {
            activity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput5).requestFocus()
            inputMethodManager.showSoftInput(
                activity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput5).findCachedView(ViewIds.hwEditTextView) as HWEditText,
                1
            )
            return true
        }
        if ((activity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput4).findCachedView(
                ViewIds.hwEditTextView
            ) as HWEditText).isEnabled
        ) {
            activity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput4).requestFocus()
            inputMethodManager.showSoftInput(
                activity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput4).findCachedView(ViewIds.hwEditTextView) as HWEditText,
                1
            )
            return true
        }
        if ((activity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput3).findCachedView(
                ViewIds.hwEditTextView
            ) as HWEditText).isEnabled
        ) {
            activity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput3).requestFocus()
            inputMethodManager.showSoftInput(
                activity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput3).findCachedView(ViewIds.hwEditTextView) as HWEditText,
                1
            )
            return true
        }
        if ((activity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput2).findCachedView(
                ViewIds.hwEditTextView
            ) as HWEditText).isEnabled
        ) {
            activity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput2).requestFocus()
            inputMethodManager.showSoftInput(
                activity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput2).findCachedView(ViewIds.hwEditTextView) as HWEditText,
                1
            )
            return true
        }
        if ((activity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput).findCachedView(
                ViewIds.hwEditTextView
            ) as HWEditText).isEnabled
        ) {
            // When the touched field is itself the highest enabled one, it gets focus and false is
            // returned, so the EditText handles the touch as usual.
            activity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput).requestFocus()
            return false
        }
        // Reached when none of the six reports enabled; focus falls back to the first field
        // without a showSoftInput call.
        activity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput).requestFocus()
        return false
    }

    /**
     * Touch listener of the second field (emailCodeOtpInput2). It runs the same highest-enabled
     * search as onOtp2Touch, but fields four to one sit in one else-if chain. Every branch of that
     * chain except the second field's ends at the single return true below it.
     */
    private fun onOtp1Touch(activity: EmailOtpActivity, view: View, event: MotionEvent): Boolean {
        val inputMethodManager =
            activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if ((activity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput6).findCachedView(
                ViewIds.hwEditTextView
            ) as HWEditText).isEnabled
        ) {
            activity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput6).requestFocus()
            inputMethodManager.showSoftInput(
                activity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput6).findCachedView(ViewIds.hwEditTextView) as HWEditText,
                1
            )
            return true
        }
        if ((activity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput5).findCachedView(
                ViewIds.hwEditTextView
            ) as HWEditText).isEnabled
        ) {
            activity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput5).requestFocus()
            inputMethodManager.showSoftInput(
                activity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput5).findCachedView(ViewIds.hwEditTextView) as HWEditText,
                1
            )
            return true
        }
        if ((activity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput4).findCachedView(
                ViewIds.hwEditTextView
            ) as HWEditText).isEnabled
        ) {
            activity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput4).requestFocus()
            inputMethodManager.showSoftInput(
                activity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput4).findCachedView(ViewIds.hwEditTextView) as HWEditText,
                1
            )
        } else if ((activity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput3).findCachedView(
                ViewIds.hwEditTextView
            ) as HWEditText).isEnabled
        ) {
            activity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput3).requestFocus()
            inputMethodManager.showSoftInput(
                activity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput3).findCachedView(ViewIds.hwEditTextView) as HWEditText,
                1
            )
        } else if ((activity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput2).findCachedView(
                ViewIds.hwEditTextView
            ) as HWEditText).isEnabled
        ) {
            // The second field is the one touched, so it only takes focus, and false lets its own
            // touch handling run.
            activity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput2).requestFocus()
            return false
        } else if ((activity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput).findCachedView(
                ViewIds.hwEditTextView
            ) as HWEditText).isEnabled
        ) {
            // The first field is enabled while fields two to six are not, so focus and the
            // keyboard go back to the first field and the touch is consumed.
            activity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput).requestFocus()
            inputMethodManager.showSoftInput(
                activity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput).findCachedView(ViewIds.hwEditTextView) as HWEditText,
                1
            )
        } else {
            // No field is enabled: the first field gets focus and the keyboard anyway.
            activity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput).requestFocus()
            inputMethodManager.showSoftInput(
                activity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput).findCachedView(ViewIds.hwEditTextView) as HWEditText,
                1
            )
        }
        return true
    }

    /**
     * Touch listener of the third field. It returns false only when the third field is the highest
     * enabled one, and true whenever focus is sent elsewhere.
     */
    private fun onOtp3Touch(activity: EmailOtpActivity, view: View, event: MotionEvent): Boolean {
        val inputMethodManager =
            activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if ((activity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput6).findCachedView(
                ViewIds.hwEditTextView
            ) as HWEditText).isEnabled
        ) {
            activity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput6).requestFocus()
            inputMethodManager.showSoftInput(
                activity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput6).findCachedView(ViewIds.hwEditTextView) as HWEditText,
                1
            )
            return true
        }
        if ((activity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput5).findCachedView(
                ViewIds.hwEditTextView
            ) as HWEditText).isEnabled
        ) {
            activity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput5).requestFocus()
            inputMethodManager.showSoftInput(
                activity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput5).findCachedView(ViewIds.hwEditTextView) as HWEditText,
                1
            )
            return true
        }
        if ((activity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput4).findCachedView(
                ViewIds.hwEditTextView
            ) as HWEditText).isEnabled
        ) {
            activity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput4).requestFocus()
            inputMethodManager.showSoftInput(
                activity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput4).findCachedView(ViewIds.hwEditTextView) as HWEditText,
                1
            )
            return true
        }
        if ((activity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput3).findCachedView(
                ViewIds.hwEditTextView
            ) as HWEditText).isEnabled
        ) {
            activity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput3).requestFocus()
            // The third field is the touched one, so its own touch handling completes the focus
            // change.
            return false
        }
        if ((activity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput2).findCachedView(
                ViewIds.hwEditTextView
            ) as HWEditText).isEnabled
        ) {
            activity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput2).requestFocus()
            inputMethodManager.showSoftInput(
                activity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput2).findCachedView(ViewIds.hwEditTextView) as HWEditText,
                1
            )
            return true
        }
        if ((activity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput).findCachedView(
                ViewIds.hwEditTextView
            ) as HWEditText).isEnabled
        ) {
            activity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput).requestFocus()
            inputMethodManager.showSoftInput(
                activity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput).findCachedView(ViewIds.hwEditTextView) as HWEditText,
                1
            )
        } else {
            // When no field is enabled, the first field gets focus here without a showSoftInput
            // call, unlike the branch just above.
            activity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput).requestFocus()
        }
        return true
    }

    /**
     * Touch listener of the fourth field. It returns false only when the fourth field is the
     * highest enabled one. If none is enabled, it ends by focusing the first field with the
     * keyboard.
     */
    private fun onOtp4Touch(activity: EmailOtpActivity, view: View, event: MotionEvent): Boolean {
        val inputMethodManager =
            activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if ((activity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput6).findCachedView(
                ViewIds.hwEditTextView
            ) as HWEditText).isEnabled
        ) {
            activity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput6).requestFocus()
            inputMethodManager.showSoftInput(
                activity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput6).findCachedView(ViewIds.hwEditTextView) as HWEditText,
                1
            )
            return true
        }
        if ((activity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput5).findCachedView(
                ViewIds.hwEditTextView
            ) as HWEditText).isEnabled
        ) {
            activity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput5).requestFocus()
            inputMethodManager.showSoftInput(
                activity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput5).findCachedView(ViewIds.hwEditTextView) as HWEditText,
                1
            )
            return true
        }
        if ((activity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput4).findCachedView(
                ViewIds.hwEditTextView
            ) as HWEditText).isEnabled
        ) {
            activity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput4).requestFocus()
            // The fourth field is the touched one, so false hands the touch back to it.
            return false
        }
        if ((activity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput3).findCachedView(
                ViewIds.hwEditTextView
            ) as HWEditText).isEnabled
        ) {
            activity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput3).requestFocus()
            inputMethodManager.showSoftInput(
                activity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput3).findCachedView(ViewIds.hwEditTextView) as HWEditText,
                1
            )
            return true
        }
        if ((activity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput2).findCachedView(
                ViewIds.hwEditTextView
            ) as HWEditText).isEnabled
        ) {
            activity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput2).requestFocus()
            inputMethodManager.showSoftInput(
                activity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput2).findCachedView(ViewIds.hwEditTextView) as HWEditText,
                1
            )
            return true
        }
        if ((activity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput).findCachedView(
                ViewIds.hwEditTextView
            ) as HWEditText).isEnabled
        ) {
            activity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput).requestFocus()
            inputMethodManager.showSoftInput(
                activity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput).findCachedView(ViewIds.hwEditTextView) as HWEditText,
                1
            )
            return true
        }
        // Fallback when no field reports enabled: the first field gets focus and the keyboard, and
        // the touch is consumed.
        activity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput).requestFocus()
        inputMethodManager.showSoftInput(
            activity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput).findCachedView(ViewIds.hwEditTextView) as HWEditText,
            1
        )
        return true
    }

    /**
     * Touch listener of the fifth field. It follows the same pattern as onOtp4Touch, with the
     * fifth field as the one that returns false.
     */
    private fun onOtp5Touch(activity: EmailOtpActivity, view: View, event: MotionEvent): Boolean {
        val inputMethodManager =
            activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if ((activity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput6).findCachedView(
                ViewIds.hwEditTextView
            ) as HWEditText).isEnabled
        ) {
            activity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput6).requestFocus()
            inputMethodManager.showSoftInput(
                activity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput6).findCachedView(ViewIds.hwEditTextView) as HWEditText,
                1
            )
            return true
        }
        if ((activity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput5).findCachedView(
                ViewIds.hwEditTextView
            ) as HWEditText).isEnabled
        ) {
            activity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput5).requestFocus()
            // The fifth field is the touched one; returning false lets it keep the touch after
            // taking focus.
            return false
        }
        if ((activity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput4).findCachedView(
                ViewIds.hwEditTextView
            ) as HWEditText).isEnabled
        ) {
            activity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput4).requestFocus()
            inputMethodManager.showSoftInput(
                activity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput4).findCachedView(ViewIds.hwEditTextView) as HWEditText,
                1
            )
            return true
        }
        if ((activity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput3).findCachedView(
                ViewIds.hwEditTextView
            ) as HWEditText).isEnabled
        ) {
            activity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput3).requestFocus()
            inputMethodManager.showSoftInput(
                activity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput3).findCachedView(ViewIds.hwEditTextView) as HWEditText,
                1
            )
            return true
        }
        if ((activity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput2).findCachedView(
                ViewIds.hwEditTextView
            ) as HWEditText).isEnabled
        ) {
            activity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput2).requestFocus()
            inputMethodManager.showSoftInput(
                activity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput2).findCachedView(ViewIds.hwEditTextView) as HWEditText,
                1
            )
            return true
        }
        if ((activity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput).findCachedView(
                ViewIds.hwEditTextView
            ) as HWEditText).isEnabled
        ) {
            activity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput).requestFocus()
            inputMethodManager.showSoftInput(
                activity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput).findCachedView(ViewIds.hwEditTextView) as HWEditText,
                1
            )
            return true
        }
        activity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput).requestFocus()
        inputMethodManager.showSoftInput(
            activity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput).findCachedView(ViewIds.hwEditTextView) as HWEditText,
            1
        )
        return true
    }

    /**
     * Touch listener of the sixth field. It empties the field through its layout on every motion
     * event it receives, down, move and up alike. It returns false, so the EditText still
     * processes the touch normally.
     */
    private fun clearOtp6OnTouch(activity: EmailOtpActivity, view: View, event: MotionEvent): Boolean {
        activity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput6).setText("")
        return false
    }

    /**
     * Key listener of the second field, bound by bindOtp1KeyListener. For key code 67 it normally
     * re-enables the first field's HWEditText, focuses the first field with FOCUS_RIGHT as the
     * direction hint and empties it. If isOtp2Cleared is set, left by handleOtp2Backspace when it
     * moved focus into this field, it only resets the flag. It always returns false, so the key
     * still reaches the field's default handling.
     */
    private fun handleOtp1Backspace(
        activity: EmailOtpActivity,
        view: View,
        keyCode: Int,
        event: KeyEvent
    ): Boolean {
        // Only keyCode is compared, not the event's action, so the down and the up event of one
        // key press both get past this check.
        if (keyCode != 67) {
            return false
        }
        // Example: field 2 is focused and isOtp2Cleared is false. Key 67 sets isOtp1Cleared,
        // enables the first field, moves focus there and empties it.
        if (!activity.isOtp2Cleared) {
            activity.isOtp1Cleared = true
            (activity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput).findCachedView(
                ViewIds.hwEditTextView
            ) as HWEditText).isEnabled = true
            activity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput).requestFocus(View.FOCUS_RIGHT)
            activity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput).setText("")
            return false
        }
        activity.isOtp2Cleared = false
        return false
    }

    /**
     * Key listener of the third field. It takes the same steps as handleOtp1Backspace one position
     * later, acting on the second field. It sets the isOtp2Cleared flag that handleOtp1Backspace
     * consumes, and is itself held back once by isOtp3Cleared.
     */
    private fun handleOtp2Backspace(
        activity: EmailOtpActivity,
        view: View,
        keyCode: Int,
        event: KeyEvent
    ): Boolean {
        if (keyCode != 67) {
            return false
        }
        if (!activity.isOtp3Cleared) {
            activity.isOtp2Cleared = true
            (activity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput2).findCachedView(
                ViewIds.hwEditTextView
            ) as HWEditText).isEnabled = true
            activity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput2).requestFocus(View.FOCUS_RIGHT)
            activity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput2).setText("")
            return false
        }
        activity.isOtp3Cleared = false
        return false
    }

    /**
     * Key listener of the fourth field. It acts on the third field, sets isOtp3Cleared for
     * handleOtp2Backspace, and skips its own step once when isOtp4Cleared is set.
     */
    private fun handleOtp3Backspace(
        activity: EmailOtpActivity,
        view: View,
        keyCode: Int,
        event: KeyEvent
    ): Boolean {
        if (keyCode != 67) {
            return false
        }
        if (!activity.isOtp4Cleared) {
            activity.isOtp3Cleared = true
            (activity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput3).findCachedView(
                ViewIds.hwEditTextView
            ) as HWEditText).isEnabled = true
            activity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput3).requestFocus(View.FOCUS_RIGHT)
            activity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput3).setText("")
            return false
        }
        activity.isOtp4Cleared = false
        return false
    }

    /**
     * Key listener of the fifth field. It acts on the fourth field, sets isOtp4Cleared for
     * handleOtp3Backspace, and is held back once by isOtp5Cleared.
     */
    private fun handleOtp4Backspace(
        activity: EmailOtpActivity,
        view: View,
        keyCode: Int,
        event: KeyEvent
    ): Boolean {
        if (keyCode != 67) {
            return false
        }
        if (!activity.isOtp5Cleared) {
            activity.isOtp4Cleared = true
            (activity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput4).findCachedView(
                ViewIds.hwEditTextView
            ) as HWEditText).isEnabled = true
            activity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput4).requestFocus(View.FOCUS_RIGHT)
            activity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput4).setText("")
            return false
        }
        activity.isOtp5Cleared = false
        return false
    }

    /**
     * Key listener of the sixth field. No later handler sets a flag for it, so every key 67 event
     * here enables, focuses and empties the fifth field and sets isOtp5Cleared for
     * handleOtp4Backspace.
     */
    private fun handleOtp5Backspace(
        activity: EmailOtpActivity,
        view: View,
        keyCode: Int,
        event: KeyEvent
    ): Boolean {
        if (keyCode == 67) {
            activity.isOtp5Cleared = true
            (activity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput5).findCachedView(
                ViewIds.hwEditTextView
            ) as HWEditText).isEnabled = true
            activity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput5).requestFocus(View.FOCUS_RIGHT)
            activity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput5).setText("")
        }
        return false
    }

    /**
     * Each bindOtpN method pairs field N+1 with the handler named for field N; here the second
     * field gets handleOtp1Backspace. setOnKeyListener replaces any earlier listener, so running a
     * bind again does not stack handlers.
     */
    private fun bindOtp1KeyListener(activity: EmailOtpActivity) {
        (activity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput2).findCachedView(ViewIds.hwEditTextView) as HWEditText).setOnKeyListener(View.OnKeyListener { view, i, keyEvent ->
            handleOtp1Backspace(activity, view, i, keyEvent)
        })
    }

    private fun bindOtp2KeyListener(activity: EmailOtpActivity) {
        (activity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput3).findCachedView(ViewIds.hwEditTextView) as HWEditText).setOnKeyListener(View.OnKeyListener { view, i, keyEvent ->
            handleOtp2Backspace(activity, view, i, keyEvent)
        })
    }

    private fun bindOtp3KeyListener(activity: EmailOtpActivity) {
        (activity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput4).findCachedView(ViewIds.hwEditTextView) as HWEditText).setOnKeyListener(View.OnKeyListener { view, i, keyEvent ->
            handleOtp3Backspace(activity, view, i, keyEvent)
        })
    }

    private fun bindOtp4KeyListener(activity: EmailOtpActivity) {
        (activity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput5).findCachedView(ViewIds.hwEditTextView) as HWEditText).setOnKeyListener(View.OnKeyListener { view, i, keyEvent ->
            handleOtp4Backspace(activity, view, i, keyEvent)
        })
    }

    private fun bindOtp5KeyListener(activity: EmailOtpActivity) {
        (activity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput6).findCachedView(ViewIds.hwEditTextView) as HWEditText).setOnKeyListener(View.OnKeyListener { view, i, keyEvent ->
            handleOtp5Backspace(activity, view, i, keyEvent)
        })
    }

    /**
     * Runs when the presenter calls this OtpView method and is where every field listener is
     * attached; before it runs, the fields have none of the listeners set here. Fields two to six
     * start disabled, which leaves only the first field open for input. A repeat call replaces the
     * focus, click, touch and key listeners, but addTextChangedListener adds a further watcher
     * each time.
     */
    override fun showHeaderWithEmail(headerText: String, email: String) {
        (findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput2).findCachedView(ViewIds.hwEditTextView) as HWEditText).isEnabled = false
        (findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput3).findCachedView(ViewIds.hwEditTextView) as HWEditText).isEnabled = false
        (findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput4).findCachedView(ViewIds.hwEditTextView) as HWEditText).isEnabled = false
        (findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput5).findCachedView(ViewIds.hwEditTextView) as HWEditText).isEnabled = false
        (findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput6).findCachedView(ViewIds.hwEditTextView) as HWEditText).isEnabled = false
        val indexOf = headerText.indexOf(email)
        val end = email.length + indexOf
        val spannableString = SpannableString(headerText)
        spannableString.setSpan(
            ForegroundColorSpan(Color.BLUE),
            indexOf,
            end,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        findViewById<HWTextView>(ViewIds.otpHeaderText).text = spannableString
        // The activity is captured once so the listener lambdas below can pass it to the helper
        // methods, which take it as a parameter.
        val activity = this
        (findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput).findCachedView(ViewIds.hwEditTextView) as HWEditText).setOnFocusChangeListener { view, z -> checkOtp1Focus(view, z) }
        (findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput2).findCachedView(ViewIds.hwEditTextView) as HWEditText).setOnFocusChangeListener { view, z -> checkOtp2Focus(view, z) }
        (findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput3).findCachedView(ViewIds.hwEditTextView) as HWEditText).setOnFocusChangeListener { view, z -> checkOtp3Focus(view, z) }
        (findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput4).findCachedView(ViewIds.hwEditTextView) as HWEditText).setOnFocusChangeListener { view, z -> checkOtp4Focus(view, z) }
        (findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput5).findCachedView(ViewIds.hwEditTextView) as HWEditText).setOnFocusChangeListener { view, z -> checkOtp5Focus(view, z) }
        (findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput6).findCachedView(ViewIds.hwEditTextView) as HWEditText).setOnFocusChangeListener { view, z -> onOtp6Focus(activity, view, z) }
        // submitButton runs onResendClicked (presenter.submitOtp). resendButton runs
        // onSupportClicked (presenter.resendOtp).
        findViewById<HWTextView>(ViewIds.submitButton).setOnClickListener { view -> onResendClicked(activity, view) }
        findViewById<HWTextView>(ViewIds.resendButton).setOnClickListener { view -> onSupportClicked(activity, view) }
        (findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput).findCachedView(ViewIds.hwEditTextView) as HWEditText).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {}
            override fun onTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {}
            // Each of these six watchers sends the field's full text after every change. A deleted
            // digit therefore reaches the presenter as an empty string rather than as a separate
            // event.
            override fun afterTextChanged(editable: Editable?) {
                presenter?.onDigit1Changed(editable.toString())
            }
        })
        (findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput2).findCachedView(ViewIds.hwEditTextView) as HWEditText).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {}
            override fun onTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                presenter?.onDigit2Changed(editable.toString())
            }
        })
        (findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput3).findCachedView(ViewIds.hwEditTextView) as HWEditText).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {}
            override fun onTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                presenter?.onDigit3Changed(editable.toString())
            }
        })
        (findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput4).findCachedView(ViewIds.hwEditTextView) as HWEditText).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {}
            override fun onTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                presenter?.onDigit4Changed(editable.toString())
            }
        })
        (findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput5).findCachedView(ViewIds.hwEditTextView) as HWEditText).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {}
            override fun onTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                presenter?.onDigit5Changed(editable.toString())
            }
        })
        (findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput6).findCachedView(ViewIds.hwEditTextView) as HWEditText).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {}
            override fun onTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                presenter?.onDigit6Changed(editable.toString())
            }
        })
        // The first field's layout watcher. Before each change, fields 2–6 are disabled; if the
        // field then holds text, only field 2 is enabled again and focused. Example: typing 7 into
        // an empty field 1 disables 2–6, then length 1 enables field 2 and moves focus there.
        // Deleting the 7 disables 2–6 again, and length 0 leaves them off.
        findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput).addTextWatcher(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {
                (findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput2).findCachedView(ViewIds.hwEditTextView) as HWEditText).isEnabled = false
                (findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput3).findCachedView(ViewIds.hwEditTextView) as HWEditText).isEnabled = false
                (findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput4).findCachedView(ViewIds.hwEditTextView) as HWEditText).isEnabled = false
                (findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput5).findCachedView(ViewIds.hwEditTextView) as HWEditText).isEnabled = false
                (findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput6).findCachedView(ViewIds.hwEditTextView) as HWEditText).isEnabled = false
            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {
                // A null charSequence counts as length 0, so no later field is unlocked for it.
                if ((charSequence?.length ?: 0) >= 1) {
                    (findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput2).findCachedView(ViewIds.hwEditTextView) as HWEditText).isEnabled = true
                    findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput2).requestFocus(View.FOCUS_RIGHT)
                }
            }

            override fun afterTextChanged(editable: Editable) {}
        })
        // Handler() binds to the calling thread's looper. Each key listener is attached 1000 ms
        // after this call, so until then key 67 in fields 2–5 gets only the EditText's default
        // handling.
        val handler = Handler()
        handler.postDelayed({ bindOtp1KeyListener(activity) }, 1000)
        // The second field's watcher repeats the pattern one step on: fields 3–6 are locked before
        // each change, and field 3 is unlocked and focused once field 2 has text.
        findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput2).addTextWatcher(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {
                (findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput3).findCachedView(ViewIds.hwEditTextView) as HWEditText).isEnabled = false
                (findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput4).findCachedView(ViewIds.hwEditTextView) as HWEditText).isEnabled = false
                (findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput5).findCachedView(ViewIds.hwEditTextView) as HWEditText).isEnabled = false
                (findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput6).findCachedView(ViewIds.hwEditTextView) as HWEditText).isEnabled = false
            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {
                if ((charSequence?.length ?: 0) >= 1) {
                    (findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput3).findCachedView(ViewIds.hwEditTextView) as HWEditText).isEnabled = true
                    findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput3).requestFocus(View.FOCUS_RIGHT)
                }
            }

            override fun afterTextChanged(editable: Editable) {}
        })
        handler.postDelayed({ bindOtp2KeyListener(activity) }, 1000)
        // The third field's watcher locks fields 4–6 and unlocks field 4 when the third field
        // holds text.
        findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput3).addTextWatcher(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {
                (findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput4).findCachedView(ViewIds.hwEditTextView) as HWEditText).isEnabled = false
                (findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput5).findCachedView(ViewIds.hwEditTextView) as HWEditText).isEnabled = false
                (findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput6).findCachedView(ViewIds.hwEditTextView) as HWEditText).isEnabled = false
            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {
                if ((charSequence?.length ?: 0) >= 1) {
                    (findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput4).findCachedView(ViewIds.hwEditTextView) as HWEditText).isEnabled = true
                    findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput4).requestFocus(View.FOCUS_RIGHT)
                }
            }

            override fun afterTextChanged(editable: Editable) {}
        })
        handler.postDelayed({ bindOtp3KeyListener(activity) }, 1000)
        // The fourth field's watcher locks fields 5 and 6 and unlocks field 5 when the fourth
        // field holds text.
        findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput4).addTextWatcher(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {
                (findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput5).findCachedView(ViewIds.hwEditTextView) as HWEditText).isEnabled = false
                (findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput6).findCachedView(ViewIds.hwEditTextView) as HWEditText).isEnabled = false
            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {
                if ((charSequence?.length ?: 0) >= 1) {
                    (findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput5).findCachedView(ViewIds.hwEditTextView) as HWEditText).isEnabled = true
                    findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput5).requestFocus(View.FOCUS_RIGHT)
                }
            }

            override fun afterTextChanged(editable: Editable) {}
        })
        handler.postDelayed({ bindOtp4KeyListener(activity) }, 1000)
        // The fifth field's watcher locks only field 6 and unlocks it when the fifth field holds
        // text.
        findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput5).addTextWatcher(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {
                (findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput6).findCachedView(ViewIds.hwEditTextView) as HWEditText).isEnabled = false
            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {
                if ((charSequence?.length ?: 0) >= 1) {
                    (findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput6).findCachedView(ViewIds.hwEditTextView) as HWEditText).isEnabled = true
                    findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput6).requestFocus(View.FOCUS_RIGHT)
                }
            }

            override fun afterTextChanged(editable: Editable) {}
        })
        // The sixth field's key listener is posted with 10000 ms rather than 1000 ms, so key 67
        // there does not step back into the fifth field for the first ten seconds after setup.
        handler.postDelayed({ bindOtp5KeyListener(activity) }, 10000)
        (findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput6).findCachedView(ViewIds.hwEditTextView) as HWEditText).setOnTouchListener { view, motionEvent -> clearOtp6OnTouch(activity, view, motionEvent) }
        // The sixth field has no later field to unlock. Any text in it hides the keyboard, and
        // exactly one character disables the fifth field's HWEditText.
        findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput6).addTextWatcher(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {}
            override fun onTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {
                if ((charSequence?.length ?: 0) >= 1) {
                    OtpKeyboardHelper.hideKeyboard(this@EmailOtpActivity.findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput6))
                }
            }

            override fun afterTextChanged(editable: Editable) {
                // A length other than 1, such as 0 after clearOtp6OnTouch empties the field,
                // leaves the fifth field's enabled state as it was.
                if (editable.length == 1) {
                    (findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput5).findCachedView(ViewIds.hwEditTextView) as HWEditText).isEnabled = false
                }
            }
        })
        (findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput).findCachedView(ViewIds.hwEditTextView) as HWEditText).setOnTouchListener { view, motionEvent -> onOtp2Touch(activity, view, motionEvent) }
        (findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput2).findCachedView(ViewIds.hwEditTextView) as HWEditText).setOnTouchListener { view, motionEvent -> onOtp1Touch(activity, view, motionEvent) }
        (findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput3).findCachedView(ViewIds.hwEditTextView) as HWEditText).setOnTouchListener { view, motionEvent -> onOtp3Touch(activity, view, motionEvent) }
        (findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput4).findCachedView(ViewIds.hwEditTextView) as HWEditText).setOnTouchListener { view, motionEvent -> onOtp4Touch(activity, view, motionEvent) }
        (findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput5).findCachedView(ViewIds.hwEditTextView) as HWEditText).setOnTouchListener { view, motionEvent -> onOtp5Touch(activity, view, motionEvent) }
    }

    /**
     * Empties all six fields and their messages, from the first to the sixth. Each field that held
     * text fires its addTextChangedListener watcher, so the presenter receives an empty-string
     * onDigitNChanged for it.
     */
    override fun clearInput() {
        (findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput).findCachedView(ViewIds.hwEditTextView) as HWEditText).text?.clear()
        findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput).clearMessages()
        (findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput2).findCachedView(ViewIds.hwEditTextView) as HWEditText).text?.clear()
        findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput2).clearMessages()
        (findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput3).findCachedView(ViewIds.hwEditTextView) as HWEditText).text?.clear()
        findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput3).clearMessages()
        (findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput4).findCachedView(ViewIds.hwEditTextView) as HWEditText).text?.clear()
        findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput4).clearMessages()
        (findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput5).findCachedView(ViewIds.hwEditTextView) as HWEditText).text?.clear()
        findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput5).clearMessages()
        (findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput6).findCachedView(ViewIds.hwEditTextView) as HWEditText).text?.clear()
        findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput6).clearMessages()
    }

    /**
     * Only the first field's messages are cleared here, for either value of isError; the other
     * five fields keep theirs.
     */
    override fun showError(isError: Boolean) {
        findViewById<HWOtptInputLayout>(ViewIds.emailCodeOtpInput).clearMessages()
    }

    /**
     * The presenter supplies both values; the countdown text is shown exactly as given, and only
     * the resend button's enabled state is set.
     */
    override fun setResendState(remainingTime: String, resendButtonEnabled: Boolean) {
        findViewById<HWTextView>(ViewIds.remainingTimeText).text = remainingTime
        findViewById<HWTextView>(ViewIds.resendButton).isEnabled = resendButtonEnabled
    }

    /**
     * Only submitButton's enabled state changes; the click listener set in showHeaderWithEmail
     * stays attached.
     */
    override fun setSubmitEnabled(enabled: Boolean) {
        findViewById<HWTextView>(ViewIds.submitButton).isEnabled = enabled
    }

    override fun onResume() {
        super.onResume()
        // Adjust.onResume here and Adjust.onPause below mark this activity's foreground period for
        // the Adjust SDK's session tracking, so the two stay paired.
        Adjust.onResume()
    }

    override fun onPause() {
        super.onPause()
        Adjust.onPause()
    }

    companion object {
        /**
         * The "email" key written here is the one createPresenter reads back. If either side
         * changes alone, the presenter receives an empty email.
         */
        fun createIntent(context: Context, email: String): Intent {
            val intent = Intent(context, EmailOtpActivity::class.java)
            intent.putExtra("email", email)
            return intent
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Called after super.onBackPressed so the right-hand slide animation applies to the
        // transition that the back press starts.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right)
    }

    /**
     * Returns a factory rather than a presenter, so the dependencies and the intent are read only
     * when create() runs.
     */
    override fun createPresenter(): PresenterFactory<EmailOtpPresenter> {
        return object : PresenterFactory<EmailOtpPresenter> {
            override fun create(): EmailOtpPresenter {
                // service, sharedPreferences and userManager are members this class does not
                // declare; their values are read at the moment create() runs, not when the factory
                // is built.
                val service = this@EmailOtpActivity.service
                val sharedPrefs = this@EmailOtpActivity.sharedPreferences
                val userManager = this@EmailOtpActivity.userManager
                // A missing intent or a missing "email" extra both become an empty string through
                // orEmpty, so the presenter never receives null here.
                val extra = this@EmailOtpActivity.intent?.getStringExtra("email").orEmpty()
                return EmailOtpPresenter(service, sharedPrefs, userManager, extra)
            }
        }
    }
}
