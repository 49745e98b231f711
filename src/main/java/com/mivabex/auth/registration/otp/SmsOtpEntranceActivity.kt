/*
 * Runs the SMS code entry screen, where six single-character boxes each pass their text to
 * OtpPresenter, and the presenter in turn drives this activity through the EmailChangeView
 * callbacks for submit state, resend countdown, clearing, success and back navigation. showHeader
 * does all of the wiring and needs the layout that onCreate sets. Every lookup goes through
 * findCachedView and its result is cast to a non-null type, so a missing view throws. Text
 * watchers enable the next box and move focus forward as characters arrive. Key listeners,
 * attached after a delay, step back on delete using the shared deleteGuard flags, and touch
 * listeners send focus to the furthest enabled box. createIntent writes the extras that
 * createPresenter and onCreate read back by the same keys.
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
import android.widget.ImageView
import androidx.core.content.ContextCompat
import analytics.PlaceholderModule
import app.analytics.KeyboardHelper
import app.auth.SignInProvider
import app.base.view.BaseActivity
import ids.ViewIds
import app.login.EmailChangeView
import app.login.OtpPresenter
import com.adjust.sdk.Adjust
import com.telnenix.sdk.Telnenix
import com.mivabex.R
import com.mivabex.auth.registration.knowbetter.KnowBetterActivity
import com.mivabex.auth.registration.knowbetter.KnowBetterNewActivity
import com.mivabex.auth.registration.matchpsychologist.MatchPsychologistActivity
import com.mivabex.core.component.HWEditText
import com.mivabex.core.component.HWOtptInputLayout
import com.mivabex.core.component.HWTextView
import presenter.PresenterFactory
import java.util.LinkedHashMap
import app.util.getMivabexApp

/**
 * The generic parameters tie the base activity to OtpPresenter and to the EmailChangeView
 * contract. This class implements that contract itself, so the presenter's view callbacks land on
 * the methods below.
 */
class SmsOtpEntranceActivity :
    BaseActivity<OtpPresenter, EmailChangeView>(),
    EmailChangeView {

    /**
     * Builds a new activity subcomponent from the application component, with a PlaceholderModule,
     * and injects this activity through it. No views are touched here.
     */
    override fun initViews() {
        getMivabexApp().applicationComponent.createActivitySubcomponent(PlaceholderModule()).injectSmsOtpEntranceActivity(this)
    }

    /**
     * The presenter decides when the entered code allows submitting, and this mirrors its answer
     * on the submit button.
     */
    override fun setSubmitEnabled(active: Boolean) {
        (findCachedView(ViewIds.submitButton) as HWTextView).isEnabled = active
    }

    /**
     * Chooses the next onboarding screen by the flag the presenter passes. Both branches read the
     * same stored country id and use the same slide-left animations. This activity is not finished
     * here, so unlike in navigateBack it stays on the back stack.
     */
    override fun showSuccess(isNewOnBoarding: Boolean) {
        // Falls back to 1 when "countryIdKey" has never been stored, the same default that
        // createPresenter uses for the "countryID" extra.
        val spCountryID = sharedPreferences.getInt("countryIdKey", 1)
        // The new screen's factory takes two more arguments than the old one. The arguments the
        // two share are passed with the same values in both branches.
        if (isNewOnBoarding) {
            startActivityWithAnim(
                KnowBetterNewActivity.createIntent(
                    applicationContext,
                    true,
                    false,
                    "",
                    false,
                    spCountryID,
                    false,
                    null
                ),
                R.anim.slide_in_left,
                R.anim.slide_out_left
            )
        } else {
            startActivityWithAnim(
                KnowBetterActivity.createIntent(
                    applicationContext,
                    true,
                    false,
                    "",
                    false,
                    spCountryID
                ),
                R.anim.slide_in_left,
                R.anim.slide_out_left
            )
        }
    }

    /**
     * Besides setting the header text, this sets up the whole input screen. It disables boxes 2 to
     * 6 so typing starts in the first box, then wires back, focus, text, key and touch handling,
     * and finally the submit and resend buttons. Text watchers added with addTextChangedListener
     * accumulate rather than replace, so calling this a second time would make each edit reach the
     * presenter twice.
     */
    override fun showHeader(headerText: String) {
        ((findCachedView(ViewIds.smsCodeOtpInput2) as HWOtptInputLayout).findCachedView(ViewIds.hwEditTextView) as HWEditText).isEnabled =
            false
        ((findCachedView(ViewIds.smsCodeOtpInput3) as HWOtptInputLayout).findCachedView(ViewIds.hwEditTextView) as HWEditText).isEnabled =
            false
        ((findCachedView(ViewIds.smsCodeOtpInput4) as HWOtptInputLayout).findCachedView(ViewIds.hwEditTextView) as HWEditText).isEnabled =
            false
        ((findCachedView(ViewIds.smsCodeOtpInput5) as HWOtptInputLayout).findCachedView(ViewIds.hwEditTextView) as HWEditText).isEnabled =
            false
        ((findCachedView(ViewIds.smsCodeOtpInput6) as HWOtptInputLayout).findCachedView(ViewIds.hwEditTextView) as HWEditText).isEnabled =
            false
        // Code for backInteraction
        val backIcon = findCachedView(ViewIds.backButton) as ImageView
        // The listener looks the icon up again through the cache. Once the icon is cached, this
        // returns the same view as backIcon.
        backIcon.setOnClickListener { v ->
            val imageView = findCachedView(ViewIds.backButton) as ImageView
            imageView.setColorFilter(R.color.colorPrimary)
            // super skips this class's onBackPressed override, so the slide-right transition is
            // applied right after it. This gives the same animation as the system back path.
            super.onBackPressed()
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right)
        }

        // Code for header text interaction
        val otpTextView = findCachedView(ViewIds.otpHeaderText) as HWTextView
        // Overwrites the header that onCreate built from the "email" extra with the text the
        // presenter supplies.
        otpTextView.text = headerText

        // Code for otp input field interaction
        ((findCachedView(ViewIds.smsCodeOtpInput) as HWOtptInputLayout).findCachedView(
            ViewIds.hwEditTextView
        ) as HWEditText).onFocusChangeListener = View.OnFocusChangeListener { view, focused ->
            if (!focused) {
                if (!TextUtils.isEmpty((view as HWEditText).text.toString())) {
                } else {
                }
            }
        }

        ((findCachedView(ViewIds.smsCodeOtpInput2) as HWOtptInputLayout).findCachedView(
            ViewIds.hwEditTextView
        ) as HWEditText).onFocusChangeListener = View.OnFocusChangeListener { view, focused ->
            if (!focused) {
                if (!TextUtils.isEmpty((view as HWEditText).text.toString())) {
                } else {
                }
            }
        }

        ((findCachedView(ViewIds.smsCodeOtpInput3) as HWOtptInputLayout).findCachedView(
            ViewIds.hwEditTextView
        ) as HWEditText).onFocusChangeListener = View.OnFocusChangeListener { view, focused ->
            if (!focused) {
                if (!TextUtils.isEmpty((view as HWEditText).text.toString())) {
                } else {
                }
            }
        }

        ((findCachedView(ViewIds.smsCodeOtpInput4) as HWOtptInputLayout).findCachedView(
            ViewIds.hwEditTextView
        ) as HWEditText).onFocusChangeListener = View.OnFocusChangeListener { view, focused ->
            if (!focused) {
                if (!TextUtils.isEmpty((view as HWEditText).text.toString())) {
                } else {
                }
            }
        }

        ((findCachedView(ViewIds.smsCodeOtpInput5) as HWOtptInputLayout).findCachedView(
            ViewIds.hwEditTextView
        ) as HWEditText).onFocusChangeListener = View.OnFocusChangeListener { view, focused ->
            if (!focused) {
                if (!TextUtils.isEmpty((view as HWEditText).text.toString())) {
                } else {
                }
            }
        }

        ((findCachedView(ViewIds.smsCodeOtpInput6) as HWOtptInputLayout).findCachedView(
            ViewIds.hwEditTextView
        ) as HWEditText).onFocusChangeListener = View.OnFocusChangeListener { view, focused ->
            if (!focused) {
                if (!TextUtils.isEmpty((view as HWEditText).text.toString())) {
                } else {
                }
                // Box 6 losing focus calls updateSubmitState every time, whether or not
                // it holds a digit.
                presenter?.updateSubmitState()
            }
        }
        ((findCachedView(ViewIds.smsCodeOtpInput) as HWOtptInputLayout).findCachedView(
            ViewIds.hwEditTextView) as HWEditText).addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                // Reports the box's whole text after every change, including empty text after a
                // delete or clearInput, so the presenter always holds the current content of box
                // 1.
                override fun afterTextChanged(s: Editable?) {
                    presenter?.setOtp1(s.toString())
                }
            })

        ((findCachedView(ViewIds.smsCodeOtpInput2) as HWOtptInputLayout).findCachedView(
            ViewIds.hwEditTextView) as HWEditText).addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    // Works like box 1: every change to box 2, clearing included, is sent as its
                    // full text. Boxes 3 to 6 follow the same pattern with setOtp3 to setOtp6.
                    presenter?.setOtp2(s.toString())
                }
            })

        ((findCachedView(ViewIds.smsCodeOtpInput3) as HWOtptInputLayout).findCachedView(
            ViewIds.hwEditTextView) as HWEditText).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                presenter?.setOtp3(s.toString())
            }
        })

        ((findCachedView(ViewIds.smsCodeOtpInput4) as HWOtptInputLayout).findCachedView(
            ViewIds.hwEditTextView) as HWEditText).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                presenter?.setOtp4(s.toString())
            }
        })

        ((findCachedView(ViewIds.smsCodeOtpInput5) as HWOtptInputLayout).findCachedView(
            ViewIds.hwEditTextView) as HWEditText).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                presenter?.setOtp5(s.toString())
            }
        })

        ((findCachedView(ViewIds.smsCodeOtpInput6) as HWOtptInputLayout).findCachedView(
            ViewIds.hwEditTextView) as HWEditText).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                presenter?.setOtp6(s.toString())
            }
        })
        (findCachedView(ViewIds.smsCodeOtpInput) as HWOtptInputLayout).addTextWatcher(object : TextWatcher {
            // Runs before every change to box 1, whether a digit is added or removed, and disables
            // every later box; onTextChanged then reopens only box 2 if text remains. For example,
            // deleting the digit in box 1 leaves boxes 2 to 6 disabled, so the user cannot skip
            // ahead.
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                val v2 = findCachedView(ViewIds.smsCodeOtpInput2) as HWOtptInputLayout
                (v2.findCachedView(ViewIds.hwEditTextView) as HWEditText).isEnabled = false
                ((findCachedView(ViewIds.smsCodeOtpInput3) as HWOtptInputLayout).findCachedView(ViewIds.hwEditTextView) as HWEditText).isEnabled =
                    false
                ((findCachedView(ViewIds.smsCodeOtpInput4) as HWOtptInputLayout).findCachedView(ViewIds.hwEditTextView) as HWEditText).isEnabled =
                    false
                ((findCachedView(ViewIds.smsCodeOtpInput5) as HWOtptInputLayout).findCachedView(ViewIds.hwEditTextView) as HWEditText).isEnabled =
                    false
                ((findCachedView(ViewIds.smsCodeOtpInput6) as HWOtptInputLayout).findCachedView(ViewIds.hwEditTextView) as HWEditText).isEnabled =
                    false

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The elvis operator binds tighter than the comparison, so this reads (length or
                // 0) >= 1, and null text counts as empty. Box 2 is enabled before it is asked for
                // focus, since a disabled view cannot take focus.
                if (s?.length ?: 0 >= 1) {
                    ((findCachedView(ViewIds.smsCodeOtpInput2) as HWOtptInputLayout).findCachedView(
                        ViewIds.hwEditTextView) as HWEditText).isEnabled = true
                    (findCachedView(ViewIds.smsCodeOtpInput2) as HWOtptInputLayout).requestFocus(View.FOCUS_RIGHT)
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })

        // The no-argument Handler posts to the looper of the calling thread, here the UI thread.
        // This one handler schedules all five key listener attachments.
        val handler = Handler()
        // Attaches box 2's delete handler one second after setup. Until that runs, DEL in box 2
        // gets only the EditText's default handling and does not step back to box 1.
        handler.postDelayed({
            attachKeyListenerOne(this@SmsOtpEntranceActivity)
        }, 1000)

        (findCachedView(ViewIds.smsCodeOtpInput2) as HWOtptInputLayout).addTextWatcher(object : TextWatcher {
            // The same chain one step further: any change to box 2 first disables boxes 3 to 6.
            // Box 1 is never disabled by these watchers, so after typing into boxes 1 and 2, the
            // enabled boxes are 1, 2 and 3.
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                val v3 = findCachedView(ViewIds.smsCodeOtpInput3) as HWOtptInputLayout
                (v3.findCachedView(ViewIds.hwEditTextView) as HWEditText).isEnabled = false
                ((findCachedView(ViewIds.smsCodeOtpInput4) as HWOtptInputLayout).findCachedView(ViewIds.hwEditTextView) as HWEditText).isEnabled =
                    false
                ((findCachedView(ViewIds.smsCodeOtpInput5) as HWOtptInputLayout).findCachedView(ViewIds.hwEditTextView) as HWEditText).isEnabled =
                    false
                ((findCachedView(ViewIds.smsCodeOtpInput6) as HWOtptInputLayout).findCachedView(ViewIds.hwEditTextView) as HWEditText).isEnabled =
                    false
                if (s?.length ?: 0 == 0) {

                } else {

                }
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // A character in box 2 enables box 3 and moves focus there. An empty box 2 leaves
                // box 3 as beforeTextChanged left it, disabled.
                if (s?.length ?: 0 >= 1) {
                    ((findCachedView(ViewIds.smsCodeOtpInput3) as HWOtptInputLayout).findCachedView(
                        ViewIds.hwEditTextView) as HWEditText).isEnabled = true
                    (findCachedView(ViewIds.smsCodeOtpInput3) as HWOtptInputLayout).requestFocus(View.FOCUS_RIGHT)
                }
                if (s?.length ?: 0 == 0) {
                } else {
                }
            }

            override fun afterTextChanged(s: Editable) {
            }
        })

        // Attaches box 3's delete handler, also after one second.
        handler.postDelayed({
            attachKeyListenerTwo(this@SmsOtpEntranceActivity)
        }, 1000)

        (findCachedView(ViewIds.smsCodeOtpInput3) as HWOtptInputLayout).addTextWatcher(object : TextWatcher {
            // Any change to box 3 disables boxes 4 to 6 before the edit is applied.
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                val v4 = findCachedView(ViewIds.smsCodeOtpInput4) as HWOtptInputLayout
                (v4.findCachedView(ViewIds.hwEditTextView) as HWEditText).isEnabled = false
                ((findCachedView(ViewIds.smsCodeOtpInput5) as HWOtptInputLayout).findCachedView(ViewIds.hwEditTextView) as HWEditText).isEnabled =
                    false
                ((findCachedView(ViewIds.smsCodeOtpInput6) as HWOtptInputLayout).findCachedView(ViewIds.hwEditTextView) as HWEditText).isEnabled =
                    false
                if (s?.length ?: 0 == 0) {

                } else {

                }
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // A character in box 3 opens box 4 and focuses it.
                if (s?.length ?: 0 >= 1) {
                    ((findCachedView(ViewIds.smsCodeOtpInput4) as HWOtptInputLayout).findCachedView(
                        ViewIds.hwEditTextView) as HWEditText).isEnabled = true
                    (findCachedView(ViewIds.smsCodeOtpInput4) as HWOtptInputLayout).requestFocus(View.FOCUS_RIGHT)
                }
                if (s?.length ?: 0 == 0) {
                } else {
                }
            }

            override fun afterTextChanged(s: Editable) {
            }
        })

        // Attaches box 4's delete handler after one second.
        handler.postDelayed({
            attachKeyListenerThree(this@SmsOtpEntranceActivity)
        }, 1000)

        (findCachedView(ViewIds.smsCodeOtpInput4) as HWOtptInputLayout).addTextWatcher(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // Any change to box 4 disables boxes 5 and 6.
                val v5 = findCachedView(ViewIds.smsCodeOtpInput5) as HWOtptInputLayout
                (v5.findCachedView(ViewIds.hwEditTextView) as HWEditText).isEnabled = false
                ((findCachedView(ViewIds.smsCodeOtpInput6) as HWOtptInputLayout).findCachedView(ViewIds.hwEditTextView) as HWEditText).isEnabled =
                    false
                if (s?.length ?: 0 == 0) {

                } else {

                }
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // A character in box 4 opens box 5 and focuses it.
                if (s?.length ?: 0 >= 1) {
                    ((findCachedView(ViewIds.smsCodeOtpInput5) as HWOtptInputLayout).findCachedView(
                        ViewIds.hwEditTextView) as HWEditText).isEnabled = true
                    (findCachedView(ViewIds.smsCodeOtpInput5) as HWOtptInputLayout).requestFocus(View.FOCUS_RIGHT)
                }
                if (s?.length ?: 0 == 0) {
                } else {
                }
            }

            override fun afterTextChanged(s: Editable) {
            }
        })

        // Attaches box 5's delete handler after one second.
        handler.postDelayed({
            attachKeyListenerFour(this@SmsOtpEntranceActivity)
        }, 1000)

        (findCachedView(ViewIds.smsCodeOtpInput5) as HWOtptInputLayout).addTextWatcher(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // Any change to box 5 disables box 6, the only box after it.
                val v6 = findCachedView(ViewIds.smsCodeOtpInput6) as HWOtptInputLayout
                (v6.findCachedView(ViewIds.hwEditTextView) as HWEditText).isEnabled = false
                if (s?.length ?: 0 == 0) {

                } else {

                }
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // A character in box 5 opens box 6 and focuses it. Box 6 has no further box to
                // move to; its own watcher below hides the keyboard instead.
                if (s?.length ?: 0 >= 1) {
                    ((findCachedView(ViewIds.smsCodeOtpInput6) as HWOtptInputLayout).findCachedView(
                        ViewIds.hwEditTextView) as HWEditText).isEnabled = true
                    (findCachedView(ViewIds.smsCodeOtpInput6) as HWOtptInputLayout).requestFocus(View.FOCUS_RIGHT)
                }
            }

            override fun afterTextChanged(s: Editable) {
            }
        })

        // This delay is ten seconds rather than one. Until it passes, DEL in box 6 does not step
        // back to box 5, and deleteGuardFive stays unset.
        handler.postDelayed({
            attachKeyListenerFive(this@SmsOtpEntranceActivity)
        }, 10000)


        ((findCachedView(ViewIds.smsCodeOtpInput6) as HWOtptInputLayout).findCachedView(
            ViewIds.hwEditTextView
        ) as HWEditText).setOnTouchListener { view, motionEvent ->
            (findCachedView(ViewIds.smsCodeOtpInput6) as HWOtptInputLayout).setText("")
            // Every touch on box 6 first empties it, which reaches setOtp6 with empty text.
            // Returning false lets the EditText still handle the touch for focus and cursor
            // placement.
            false
        }

        (findCachedView(ViewIds.smsCodeOtpInput6) as HWOtptInputLayout).addTextWatcher(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // Once the last box receives a character, the soft keyboard is hidden, since there is
            // no later box to type into.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s?.length ?: 0 >= 1) {
                    KeyboardHelper.hideKeyboard(findCachedView(ViewIds.smsCodeOtpInput6) as HWOtptInputLayout)
                }
            }

            override fun afterTextChanged(s: Editable) {
                // Filling box 6 with one character disables box 5, so after a complete entry boxes
                // 1 to 4 and box 6 are enabled. The box 6 delete handler enables box 5 again.
                if (s.length == 1) {
                    ((findCachedView(ViewIds.smsCodeOtpInput5) as HWOtptInputLayout).findCachedView(
                        ViewIds.hwEditTextView) as HWEditText).isEnabled = false
                }
                if (s.length == 0) {
                } else {
                }
            }
        })

        // Touching any box moves the focus to the last enabled box
        ((findCachedView(ViewIds.smsCodeOtpInput) as HWOtptInputLayout).findCachedView(
            ViewIds.hwEditTextView
        ) as HWEditText).setOnTouchListener(View.OnTouchListener { _, _ ->

            val imm = getSystemService(
                Context.INPUT_METHOD_SERVICE
            ) as InputMethodManager
            // Checks the boxes from 6 down to 1 and takes the first enabled one, which is the
            // furthest box the forward chain has opened. For example, with boxes 1 to 3 filled,
            // boxes 1 to 4 are enabled, so touching box 1 focuses box 4 and opens the keyboard
            // there.
            if (((findCachedView(ViewIds.smsCodeOtpInput6) as HWOtptInputLayout).findCachedView(
                    ViewIds.hwEditTextView) as HWEditText).isEnabled) {
                (findCachedView(ViewIds.smsCodeOtpInput6) as HWOtptInputLayout).requestFocus()
                imm.showSoftInput(
                    (findCachedView(ViewIds.smsCodeOtpInput6) as HWOtptInputLayout).findCachedView(
                        ViewIds.hwEditTextView
                    ) as HWEditText,
                    InputMethodManager.SHOW_IMPLICIT
                )
            } else if (((findCachedView(ViewIds.smsCodeOtpInput5) as HWOtptInputLayout).findCachedView(
                    ViewIds.hwEditTextView) as HWEditText).isEnabled) {
                (findCachedView(ViewIds.smsCodeOtpInput5) as HWOtptInputLayout).requestFocus()
                imm.showSoftInput(
                    (findCachedView(ViewIds.smsCodeOtpInput5) as HWOtptInputLayout).findCachedView(
                        ViewIds.hwEditTextView
                    ) as HWEditText,
                    InputMethodManager.SHOW_IMPLICIT
                )
            } else if (((findCachedView(ViewIds.smsCodeOtpInput4) as HWOtptInputLayout).findCachedView(
                    ViewIds.hwEditTextView) as HWEditText).isEnabled) {
                (findCachedView(ViewIds.smsCodeOtpInput4) as HWOtptInputLayout).requestFocus()
                imm.showSoftInput(
                    (findCachedView(ViewIds.smsCodeOtpInput4) as HWOtptInputLayout).findCachedView(
                        ViewIds.hwEditTextView
                    ) as HWEditText,
                    InputMethodManager.SHOW_IMPLICIT
                )
            } else if (((findCachedView(ViewIds.smsCodeOtpInput3) as HWOtptInputLayout).findCachedView(
                    ViewIds.hwEditTextView) as HWEditText).isEnabled) {
                (findCachedView(ViewIds.smsCodeOtpInput3) as HWOtptInputLayout).requestFocus()
                imm.showSoftInput(
                    (findCachedView(ViewIds.smsCodeOtpInput3) as HWOtptInputLayout).findCachedView(
                        ViewIds.hwEditTextView
                    ) as HWEditText,
                    InputMethodManager.SHOW_IMPLICIT
                )
            } else if (((findCachedView(ViewIds.smsCodeOtpInput2) as HWOtptInputLayout).findCachedView(
                    ViewIds.hwEditTextView) as HWEditText).isEnabled) {
                (findCachedView(ViewIds.smsCodeOtpInput2) as HWOtptInputLayout).requestFocus()
                imm.showSoftInput(
                    (findCachedView(ViewIds.smsCodeOtpInput2) as HWOtptInputLayout).findCachedView(
                        ViewIds.hwEditTextView
                    ) as HWEditText, InputMethodManager.SHOW_IMPLICIT
                )
            } else if (((findCachedView(ViewIds.smsCodeOtpInput) as HWOtptInputLayout).findCachedView(
                    ViewIds.hwEditTextView) as HWEditText).isEnabled) {
                (findCachedView(ViewIds.smsCodeOtpInput) as HWOtptInputLayout).requestFocus()
                // When box 1 itself is the target, returning false lets the touch reach box 1
                // normally instead of consuming it.
                return@OnTouchListener false
            } else {
                (findCachedView(ViewIds.smsCodeOtpInput) as HWOtptInputLayout).requestFocus()
                // No box is enabled here. Box 1 is still asked for focus, and the touch is passed
                // on.
                return@OnTouchListener false
            }
            // Returning true consumes the touch, so the touched box does not take focus back from
            // the box just chosen.
            true
        })

        ((findCachedView(ViewIds.smsCodeOtpInput2) as HWOtptInputLayout).findCachedView(
            ViewIds.hwEditTextView
        ) as HWEditText).setOnTouchListener(View.OnTouchListener { _, _ ->
            val imm = getSystemService(
                Context.INPUT_METHOD_SERVICE
            ) as InputMethodManager
            // Runs the same search from box 6 down as the box 1 listener. Across these listeners
            // the main difference is which branch passes the touch on: the one for the touched box
            // itself.
            if (((findCachedView(ViewIds.smsCodeOtpInput6) as HWOtptInputLayout).findCachedView(
                    ViewIds.hwEditTextView) as HWEditText).isEnabled) {
                (findCachedView(ViewIds.smsCodeOtpInput6) as HWOtptInputLayout).requestFocus()
                imm.showSoftInput(
                    (findCachedView(ViewIds.smsCodeOtpInput6) as HWOtptInputLayout).findCachedView(
                        ViewIds.hwEditTextView
                    ) as HWEditText,
                    InputMethodManager.SHOW_IMPLICIT
                )
            } else if (((findCachedView(ViewIds.smsCodeOtpInput5) as HWOtptInputLayout).findCachedView(
                    ViewIds.hwEditTextView) as HWEditText).isEnabled) {
                (findCachedView(ViewIds.smsCodeOtpInput5) as HWOtptInputLayout).requestFocus()
                imm.showSoftInput(
                    (findCachedView(ViewIds.smsCodeOtpInput5) as HWOtptInputLayout).findCachedView(
                        ViewIds.hwEditTextView
                    ) as HWEditText,
                    InputMethodManager.SHOW_IMPLICIT
                )
            } else if (((findCachedView(ViewIds.smsCodeOtpInput4) as HWOtptInputLayout).findCachedView(
                    ViewIds.hwEditTextView) as HWEditText).isEnabled) {
                (findCachedView(ViewIds.smsCodeOtpInput4) as HWOtptInputLayout).requestFocus()
                imm.showSoftInput(
                    (findCachedView(ViewIds.smsCodeOtpInput4) as HWOtptInputLayout).findCachedView(
                        ViewIds.hwEditTextView
                    ) as HWEditText,
                    InputMethodManager.SHOW_IMPLICIT
                )
            } else if (((findCachedView(ViewIds.smsCodeOtpInput3) as HWOtptInputLayout).findCachedView(
                    ViewIds.hwEditTextView) as HWEditText).isEnabled) {

                (findCachedView(ViewIds.smsCodeOtpInput3) as HWOtptInputLayout).requestFocus()
                imm.showSoftInput(
                    (findCachedView(ViewIds.smsCodeOtpInput3) as HWOtptInputLayout).findCachedView(
                        ViewIds.hwEditTextView
                    ) as HWEditText,
                    InputMethodManager.SHOW_IMPLICIT
                )
            } else if (((findCachedView(ViewIds.smsCodeOtpInput2) as HWOtptInputLayout).findCachedView(
                    ViewIds.hwEditTextView) as HWEditText).isEnabled) {
                (findCachedView(ViewIds.smsCodeOtpInput2) as HWOtptInputLayout).requestFocus()
                // Box 2 is the touched box, so the touch is passed on, and opening the keyboard is
                // left to the default handling.
                return@OnTouchListener false
            } else if (((findCachedView(ViewIds.smsCodeOtpInput) as HWOtptInputLayout).findCachedView(
                    ViewIds.hwEditTextView) as HWEditText).isEnabled) {
                (findCachedView(ViewIds.smsCodeOtpInput) as HWOtptInputLayout).requestFocus()
                imm.showSoftInput(
                    (findCachedView(ViewIds.smsCodeOtpInput) as HWOtptInputLayout).findCachedView(
                        ViewIds.hwEditTextView
                    ) as HWEditText,
                    InputMethodManager.SHOW_IMPLICIT
                )
            } else {
                (findCachedView(ViewIds.smsCodeOtpInput) as HWOtptInputLayout).requestFocus()
                imm.showSoftInput(
                    (findCachedView(ViewIds.smsCodeOtpInput) as HWOtptInputLayout).findCachedView(
                        ViewIds.hwEditTextView
                    ) as HWEditText,
                    InputMethodManager.SHOW_IMPLICIT
                )
            }
            // Every other branch consumes the touch, including the fallback to box 1.
            true
        })

        ((findCachedView(ViewIds.smsCodeOtpInput3) as HWOtptInputLayout).findCachedView(
            ViewIds.hwEditTextView
        ) as HWEditText).setOnTouchListener(View.OnTouchListener { _, _ ->
            val imm = getSystemService(
                Context.INPUT_METHOD_SERVICE
            ) as InputMethodManager
            // Runs the same search from box 6 down, for a touch on box 3.
            if (((findCachedView(ViewIds.smsCodeOtpInput6) as HWOtptInputLayout).findCachedView(
                    ViewIds.hwEditTextView) as HWEditText).isEnabled) {
                (findCachedView(ViewIds.smsCodeOtpInput6) as HWOtptInputLayout).requestFocus()
                imm.showSoftInput(
                    (findCachedView(ViewIds.smsCodeOtpInput6) as HWOtptInputLayout).findCachedView(
                        ViewIds.hwEditTextView
                    ) as HWEditText,
                    InputMethodManager.SHOW_IMPLICIT
                )
            } else if (((findCachedView(ViewIds.smsCodeOtpInput5) as HWOtptInputLayout).findCachedView(
                    ViewIds.hwEditTextView) as HWEditText).isEnabled) {
                (findCachedView(ViewIds.smsCodeOtpInput5) as HWOtptInputLayout).requestFocus()
                imm.showSoftInput(
                    (findCachedView(ViewIds.smsCodeOtpInput5) as HWOtptInputLayout).findCachedView(
                        ViewIds.hwEditTextView
                    ) as HWEditText,
                    InputMethodManager.SHOW_IMPLICIT
                )
            } else if (((findCachedView(ViewIds.smsCodeOtpInput4) as HWOtptInputLayout).findCachedView(
                    ViewIds.hwEditTextView) as HWEditText).isEnabled) {
                (findCachedView(ViewIds.smsCodeOtpInput4) as HWOtptInputLayout).requestFocus()
                imm.showSoftInput(
                    (findCachedView(ViewIds.smsCodeOtpInput4) as HWOtptInputLayout).findCachedView(
                        ViewIds.hwEditTextView
                    ) as HWEditText,
                    InputMethodManager.SHOW_IMPLICIT
                )
            } else if (((findCachedView(ViewIds.smsCodeOtpInput3) as HWOtptInputLayout).findCachedView(
                    ViewIds.hwEditTextView) as HWEditText).isEnabled) {
                (findCachedView(ViewIds.smsCodeOtpInput3) as HWOtptInputLayout).requestFocus()
                // The touched box 3 is the target, so the touch goes on unconsumed.
                return@OnTouchListener false
            } else if (((findCachedView(ViewIds.smsCodeOtpInput2) as HWOtptInputLayout).findCachedView(
                    ViewIds.hwEditTextView) as HWEditText).isEnabled) {
                (findCachedView(ViewIds.smsCodeOtpInput2) as HWOtptInputLayout).requestFocus()
                imm.showSoftInput(
                    (findCachedView(ViewIds.smsCodeOtpInput2) as HWOtptInputLayout).findCachedView(
                        ViewIds.hwEditTextView
                    ) as HWEditText,
                    InputMethodManager.SHOW_IMPLICIT
                )
            } else if (((findCachedView(ViewIds.smsCodeOtpInput) as HWOtptInputLayout).findCachedView(
                    ViewIds.hwEditTextView) as HWEditText).isEnabled) {
                (findCachedView(ViewIds.smsCodeOtpInput) as HWOtptInputLayout).requestFocus()
                imm.showSoftInput(
                    (findCachedView(ViewIds.smsCodeOtpInput) as HWOtptInputLayout).findCachedView(
                        ViewIds.hwEditTextView
                    ) as HWEditText,
                    InputMethodManager.SHOW_IMPLICIT
                )
            } else {
                (findCachedView(ViewIds.smsCodeOtpInput) as HWOtptInputLayout).requestFocus()
            }
            // In this listener the final fallback focuses box 1 without opening the keyboard,
            // unlike the fallbacks in the box 2, 4 and 5 listeners.
            true
        })

        ((findCachedView(ViewIds.smsCodeOtpInput4) as HWOtptInputLayout).findCachedView(
            ViewIds.hwEditTextView
        ) as HWEditText).setOnTouchListener(View.OnTouchListener { _, _ ->
            val imm = getSystemService(
                Context.INPUT_METHOD_SERVICE
            ) as InputMethodManager
            // Runs the same search, for a touch on box 4.
            if (((findCachedView(ViewIds.smsCodeOtpInput6) as HWOtptInputLayout).findCachedView(
                    ViewIds.hwEditTextView) as HWEditText).isEnabled) {
                (findCachedView(ViewIds.smsCodeOtpInput6) as HWOtptInputLayout).requestFocus()
                imm.showSoftInput(
                    (findCachedView(ViewIds.smsCodeOtpInput6) as HWOtptInputLayout).findCachedView(
                        ViewIds.hwEditTextView
                    ) as HWEditText,
                    InputMethodManager.SHOW_IMPLICIT
                )
            } else if (((findCachedView(ViewIds.smsCodeOtpInput5) as HWOtptInputLayout).findCachedView(
                    ViewIds.hwEditTextView) as HWEditText).isEnabled) {
                (findCachedView(ViewIds.smsCodeOtpInput5) as HWOtptInputLayout).requestFocus()
                imm.showSoftInput(
                    (findCachedView(ViewIds.smsCodeOtpInput5) as HWOtptInputLayout).findCachedView(
                        ViewIds.hwEditTextView
                    ) as HWEditText,
                    InputMethodManager.SHOW_IMPLICIT
                )
            } else if (((findCachedView(ViewIds.smsCodeOtpInput4) as HWOtptInputLayout).findCachedView(
                    ViewIds.hwEditTextView) as HWEditText).isEnabled) {
                (findCachedView(ViewIds.smsCodeOtpInput4) as HWOtptInputLayout).requestFocus()
                // A touch on box 4, when box 4 is the furthest enabled box, is passed on to the
                // EditText.
                return@OnTouchListener false
            } else if (((findCachedView(ViewIds.smsCodeOtpInput3) as HWOtptInputLayout).findCachedView(
                    ViewIds.hwEditTextView) as HWEditText).isEnabled) {
                (findCachedView(ViewIds.smsCodeOtpInput3) as HWOtptInputLayout).requestFocus()
                imm.showSoftInput(
                    (findCachedView(ViewIds.smsCodeOtpInput3) as HWOtptInputLayout).findCachedView(
                        ViewIds.hwEditTextView
                    ) as HWEditText,
                    InputMethodManager.SHOW_IMPLICIT
                )
            } else if (((findCachedView(ViewIds.smsCodeOtpInput2) as HWOtptInputLayout).findCachedView(
                    ViewIds.hwEditTextView) as HWEditText).isEnabled) {
                (findCachedView(ViewIds.smsCodeOtpInput2) as HWOtptInputLayout).requestFocus()
                imm.showSoftInput(
                    (findCachedView(ViewIds.smsCodeOtpInput2) as HWOtptInputLayout).findCachedView(
                        ViewIds.hwEditTextView
                    ) as HWEditText,
                    InputMethodManager.SHOW_IMPLICIT
                )
            } else if (((findCachedView(ViewIds.smsCodeOtpInput) as HWOtptInputLayout).findCachedView(
                    ViewIds.hwEditTextView) as HWEditText).isEnabled) {
                (findCachedView(ViewIds.smsCodeOtpInput) as HWOtptInputLayout).requestFocus()
                imm.showSoftInput(
                    (findCachedView(ViewIds.smsCodeOtpInput) as HWOtptInputLayout).findCachedView(
                        ViewIds.hwEditTextView
                    ) as HWEditText,
                    InputMethodManager.SHOW_IMPLICIT
                )
            } else {
                (findCachedView(ViewIds.smsCodeOtpInput) as HWOtptInputLayout).requestFocus()
                imm.showSoftInput(
                    (findCachedView(ViewIds.smsCodeOtpInput) as HWOtptInputLayout).findCachedView(
                        ViewIds.hwEditTextView
                    ) as HWEditText,
                    InputMethodManager.SHOW_IMPLICIT
                )
            }
            true
        })

        ((findCachedView(ViewIds.smsCodeOtpInput5) as HWOtptInputLayout).findCachedView(
            ViewIds.hwEditTextView
        ) as HWEditText).setOnTouchListener(View.OnTouchListener { _, _ ->
            val imm = getSystemService(
                Context.INPUT_METHOD_SERVICE
            ) as InputMethodManager
            // Runs the same search, for a touch on box 5. Box 6 has no such redirect; it clears
            // itself when touched instead.
            if (((findCachedView(ViewIds.smsCodeOtpInput6) as HWOtptInputLayout).findCachedView(
                    ViewIds.hwEditTextView) as HWEditText).isEnabled) {
                (findCachedView(ViewIds.smsCodeOtpInput6) as HWOtptInputLayout).requestFocus()
                imm.showSoftInput(
                    (findCachedView(ViewIds.smsCodeOtpInput6) as HWOtptInputLayout).findCachedView(
                        ViewIds.hwEditTextView
                    ) as HWEditText,
                    InputMethodManager.SHOW_IMPLICIT
                )
            } else if (((findCachedView(ViewIds.smsCodeOtpInput5) as HWOtptInputLayout).findCachedView(
                    ViewIds.hwEditTextView) as HWEditText).isEnabled) {
                (findCachedView(ViewIds.smsCodeOtpInput5) as HWOtptInputLayout).requestFocus()
                // A touch on box 5, when box 5 is the target, is passed on.
                return@OnTouchListener false
            } else if (((findCachedView(ViewIds.smsCodeOtpInput4) as HWOtptInputLayout).findCachedView(
                    ViewIds.hwEditTextView) as HWEditText).isEnabled) {
                (findCachedView(ViewIds.smsCodeOtpInput4) as HWOtptInputLayout).requestFocus()
                imm.showSoftInput(
                    (findCachedView(ViewIds.smsCodeOtpInput4) as HWOtptInputLayout).findCachedView(
                        ViewIds.hwEditTextView
                    ) as HWEditText,
                    InputMethodManager.SHOW_IMPLICIT
                )
            } else if (((findCachedView(ViewIds.smsCodeOtpInput3) as HWOtptInputLayout).findCachedView(
                    ViewIds.hwEditTextView) as HWEditText).isEnabled) {
                (findCachedView(ViewIds.smsCodeOtpInput3) as HWOtptInputLayout).requestFocus()
                imm.showSoftInput(
                    (findCachedView(ViewIds.smsCodeOtpInput3) as HWOtptInputLayout).findCachedView(
                        ViewIds.hwEditTextView
                    ) as HWEditText,
                    InputMethodManager.SHOW_IMPLICIT
                )
            } else if (((findCachedView(ViewIds.smsCodeOtpInput2) as HWOtptInputLayout).findCachedView(
                    ViewIds.hwEditTextView) as HWEditText).isEnabled) {
                (findCachedView(ViewIds.smsCodeOtpInput2) as HWOtptInputLayout).requestFocus()
                imm.showSoftInput(
                    (findCachedView(ViewIds.smsCodeOtpInput2) as HWOtptInputLayout).findCachedView(
                        ViewIds.hwEditTextView
                    ) as HWEditText,
                    InputMethodManager.SHOW_IMPLICIT
                )
            } else if (((findCachedView(ViewIds.smsCodeOtpInput) as HWOtptInputLayout).findCachedView(
                    ViewIds.hwEditTextView) as HWEditText).isEnabled) {
                (findCachedView(ViewIds.smsCodeOtpInput) as HWOtptInputLayout).requestFocus()
                imm.showSoftInput(
                    (findCachedView(ViewIds.smsCodeOtpInput) as HWOtptInputLayout).findCachedView(
                        ViewIds.hwEditTextView
                    ) as HWEditText,
                    InputMethodManager.SHOW_IMPLICIT
                )
            } else {
                (findCachedView(ViewIds.smsCodeOtpInput) as HWOtptInputLayout).requestFocus()
                imm.showSoftInput(
                    (findCachedView(ViewIds.smsCodeOtpInput) as HWOtptInputLayout).findCachedView(
                        ViewIds.hwEditTextView
                    ) as HWEditText,
                    InputMethodManager.SHOW_IMPLICIT
                )
            }
            true
        })


        (findCachedView(ViewIds.submitButton) as HWTextView).setOnClickListener { v ->
            presenter?.submitCode()
        }

        // Code for resend button interaction
        (findCachedView(ViewIds.resendButton) as HWTextView).setOnClickListener { v ->
            presenter?.restartOtpEntry()
        }
    }

    /**
     * Shows the presenter's remaining-time text as given, and enables resend only when the
     * presenter says so.
     */
    override fun setResendState(remainingTime: String, resendButtonEnabled: Boolean) {
        (findCachedView(ViewIds.remainingTimeText) as HWTextView).text = remainingTime
        (findCachedView(ViewIds.resendButton) as HWTextView).isEnabled = resendButtonEnabled
    }

    /**
     * Editable.clear fires the TextWatchers of each EditText, so each setOtpN receives empty text
     * and the presenter's copy of the code is emptied too. The boxes are cleared in order from
     * first to last, each followed by its messages.
     */
    override fun clearInput() {
        ((findCachedView(ViewIds.smsCodeOtpInput) as HWOtptInputLayout).findCachedView(
            ViewIds.hwEditTextView) as HWEditText).text?.clear()
        (findCachedView(ViewIds.smsCodeOtpInput) as HWOtptInputLayout).clearMessages()
        ((findCachedView(ViewIds.smsCodeOtpInput2) as HWOtptInputLayout).findCachedView(
            ViewIds.hwEditTextView) as HWEditText).text?.clear()
        (findCachedView(ViewIds.smsCodeOtpInput2) as HWOtptInputLayout).clearMessages()
        ((findCachedView(ViewIds.smsCodeOtpInput3) as HWOtptInputLayout).findCachedView(
            ViewIds.hwEditTextView) as HWEditText).text?.clear()
        (findCachedView(ViewIds.smsCodeOtpInput3) as HWOtptInputLayout).clearMessages()
        ((findCachedView(ViewIds.smsCodeOtpInput4) as HWOtptInputLayout).findCachedView(
            ViewIds.hwEditTextView) as HWEditText).text?.clear()
        (findCachedView(ViewIds.smsCodeOtpInput4) as HWOtptInputLayout).clearMessages()
        ((findCachedView(ViewIds.smsCodeOtpInput5) as HWOtptInputLayout).findCachedView(
            ViewIds.hwEditTextView) as HWEditText).text?.clear()
        (findCachedView(ViewIds.smsCodeOtpInput5) as HWOtptInputLayout).clearMessages()
        ((findCachedView(ViewIds.smsCodeOtpInput6) as HWOtptInputLayout).findCachedView(
            ViewIds.hwEditTextView) as HWEditText).text?.clear()
        (findCachedView(ViewIds.smsCodeOtpInput6) as HWOtptInputLayout).clearMessages()
    }

    /**
     * Clears the messages shown under the first box.
     */
    override fun showError(isError: Boolean) {
        (findCachedView(ViewIds.smsCodeOtpInput) as HWOtptInputLayout).clearMessages()
    }

    /**
     * Opens MatchPsychologistActivity with the slide-left animation.
     */
    override fun navigateBack() {
        startActivityWithAnim(
            MatchPsychologistActivity.createIntent(
                applicationContext,
                false,
                null,
                null
            ),
            R.anim.slide_in_left,
            R.anim.slide_out_left
        )
        // Finishes this activity after starting the next one, so pressing back there does not
        // return to the code screen.
        finish()
    }

    /**
     * Moves deletion backwards from box 2 into box 1. The activity is passed in explicitly, and
     * every flag this handler reads or writes belongs to that instance.
     */
    private fun attachKeyListenerOne(activity: SmsOtpEntranceActivity) {
        ((activity.findCachedView(
            ViewIds.smsCodeOtpInput2
        ) as HWOtptInputLayout).findCachedView(
            ViewIds.hwEditTextView
        ) as HWEditText).setOnKeyListener(
            object : View.OnKeyListener {
                // The key action is not checked, so both the press and the release of one DEL key
                // reach this method. Neither is consumed.
                override fun onKey(view: View?, keyCode: Int, keyEvent: KeyEvent?): Boolean {
                    if (keyCode == KeyEvent.KEYCODE_DEL) {
                        // The box 3 handler sets this flag when it moves focus here. The first DEL
                        // event this box then sees only clears the flag, so a single delete in box
                        // 3 does not also step back through box 2. For example, pressing DEL in
                        // box 3 moves focus to box 2 and sets the flag; the next DEL event on box
                        // 2 clears it; a further DEL moves focus to box 1.
                        if (activity.deleteGuardTwo) {
                            activity.deleteGuardTwo = false
                        } else {
                            // Enables box 1 before focusing it, since a disabled view cannot take
                            // focus, then empties it so that position can be typed again.
                            activity.deleteGuardOne = true
                            ((activity.findCachedView(
                                ViewIds.smsCodeOtpInput
                            ) as HWOtptInputLayout).findCachedView(
                                ViewIds.hwEditTextView
                            ) as HWEditText).isEnabled = true
                            (activity.findCachedView(ViewIds.smsCodeOtpInput) as HWOtptInputLayout).requestFocus(
                                View.FOCUS_RIGHT)
                            (activity.findCachedView(ViewIds.smsCodeOtpInput) as HWOtptInputLayout).setText("")
                        }
                    }
                    // Returning false leaves the event to the EditText's own key handling after
                    // this listener.
                    return false
                }
            })
    }

    /**
     * Moves deletion backwards from box 3 into box 2, using the same guard pattern one position to
     * the right.
     */
    private fun attachKeyListenerTwo(activity: SmsOtpEntranceActivity) {
        ((activity.findCachedView(
            ViewIds.smsCodeOtpInput3
        ) as HWOtptInputLayout).findCachedView(
            ViewIds.hwEditTextView
        ) as HWEditText).setOnKeyListener(
            object : View.OnKeyListener {
                override fun onKey(view: View?, keyCode: Int, keyEvent: KeyEvent?): Boolean {
                    if (keyCode == KeyEvent.KEYCODE_DEL) {
                        // Set by the box 4 handler when it stepped focus into box 3.
                        if (activity.deleteGuardThree) {
                            activity.deleteGuardThree = false
                        } else {
                            // Marks box 2 so that its handler skips the next DEL it sees, then
                            // enables, focuses and empties box 2.
                            activity.deleteGuardTwo = true
                            ((activity.findCachedView(
                                ViewIds.smsCodeOtpInput2
                            ) as HWOtptInputLayout).findCachedView(
                                ViewIds.hwEditTextView
                            ) as HWEditText).isEnabled = true
                            (activity.findCachedView(ViewIds.smsCodeOtpInput2) as HWOtptInputLayout).requestFocus(
                                View.FOCUS_RIGHT)
                            (activity.findCachedView(ViewIds.smsCodeOtpInput2) as HWOtptInputLayout).setText("")
                        }
                    }
                    return false
                }
            })
    }

    /**
     * Moves deletion backwards from box 4 into box 3, with the guard set by box 5's handler.
     */
    private fun attachKeyListenerThree(activity: SmsOtpEntranceActivity) {
        ((activity.findCachedView(
            ViewIds.smsCodeOtpInput4
        ) as HWOtptInputLayout).findCachedView(
            ViewIds.hwEditTextView
        ) as HWEditText).setOnKeyListener(
            object : View.OnKeyListener {
                override fun onKey(view: View?, keyCode: Int, keyEvent: KeyEvent?): Boolean {
                    if (keyCode == KeyEvent.KEYCODE_DEL) {
                        if (activity.deleteGuardFour) {
                            activity.deleteGuardFour = false
                        } else {
                            activity.deleteGuardThree = true
                            ((activity.findCachedView(
                                ViewIds.smsCodeOtpInput3
                            ) as HWOtptInputLayout).findCachedView(
                                ViewIds.hwEditTextView
                            ) as HWEditText).isEnabled = true
                            (activity.findCachedView(ViewIds.smsCodeOtpInput3) as HWOtptInputLayout).requestFocus(
                                View.FOCUS_RIGHT)
                            (activity.findCachedView(ViewIds.smsCodeOtpInput3) as HWOtptInputLayout).setText("")
                        }
                    }
                    return false
                }
            })
    }

    /**
     * Moves deletion backwards from box 5 into box 4, with the guard set by box 6's handler.
     */
    private fun attachKeyListenerFour(activity: SmsOtpEntranceActivity) {
        ((activity.findCachedView(
            ViewIds.smsCodeOtpInput5
        ) as HWOtptInputLayout).findCachedView(
            ViewIds.hwEditTextView
        ) as HWEditText).setOnKeyListener(
            object : View.OnKeyListener {
                override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                    if (keyCode == KeyEvent.KEYCODE_DEL) {
                        if (activity.deleteGuardFive) {
                            activity.deleteGuardFive = false
                        } else {
                            activity.deleteGuardFour = true
                            ((activity.findCachedView(
                                ViewIds.smsCodeOtpInput4
                            ) as HWOtptInputLayout).findCachedView(
                                ViewIds.hwEditTextView
                            ) as HWEditText).isEnabled = true
                            (activity.findCachedView(ViewIds.smsCodeOtpInput4) as HWOtptInputLayout).requestFocus(
                                View.FOCUS_RIGHT)
                            (activity.findCachedView(ViewIds.smsCodeOtpInput4) as HWOtptInputLayout).setText("")
                        }
                    }
                    return false
                }
            })
    }

    /**
     * Moves deletion backwards from box 6 into box 5. This handler is attached ten seconds after
     * setup.
     */
    private fun attachKeyListenerFive(activity: SmsOtpEntranceActivity) {
        ((activity.findCachedView(
            ViewIds.smsCodeOtpInput6
        ) as HWOtptInputLayout).findCachedView(
            ViewIds.hwEditTextView
        ) as HWEditText).setOnKeyListener(
            object : View.OnKeyListener {
                // No guard is checked here, because no box after box 6 sends focus into it on
                // delete, so every DEL event in box 6 steps back.
                override fun onKey(view: View?, keyCode: Int, event: KeyEvent?): Boolean {
                    if (keyCode == KeyEvent.KEYCODE_DEL) {
                        // Sets the guard that the box 5 handler reads, so box 5 ignores the next
                        // DEL event it receives after this step.
                        activity.deleteGuardFive = true
                        ((activity.findCachedView(
                            ViewIds.smsCodeOtpInput5
                        ) as HWOtptInputLayout).findCachedView(
                            ViewIds.hwEditTextView
                        ) as HWEditText).isEnabled = true
                        (activity.findCachedView(ViewIds.smsCodeOtpInput5) as HWOtptInputLayout).requestFocus(
                            View.FOCUS_RIGHT)
                        (activity.findCachedView(ViewIds.smsCodeOtpInput5) as HWOtptInputLayout).setText("")
                    }
                    return false
                }
            })
    }

    private var deleteGuardOne: Boolean = false
    /**
     * deleteGuardTwo through deleteGuardFive each mark that the box they name has just received
     * focus from a delete in the next box. The handler on the named box clears its flag on the
     * next DEL event instead of stepping back again. All of them start false.
     */
    private var deleteGuardTwo: Boolean = false
    private var deleteGuardThree: Boolean = false
    private var deleteGuardFour: Boolean = false
    private var deleteGuardFive: Boolean = false


    /**
     * These are read from Build when the activity instance is constructed and do not change while
     * it lives.
     */
    private val deviceModel: String = Build.MODEL
    private val deviceBrand: String = Build.BRAND
    private val osRelease: String = Build.VERSION.RELEASE

    /**
     * The title getter returns the device model. The message getter below returns the OS release,
     * and the action getter returns the brand.
     */
    override fun getTitleText(): String {
        return deviceModel
    }

    override fun getMessageText(): String {
        return osRelease
    }

    override fun getActionText(): String {
        return deviceBrand
    }

    /**
     * Returns this app's versionName, looked up through PackageManager with flags 0. If the
     * package lookup fails, it returns an empty string instead of throwing.
     */
    override fun getHintText(): String {
        return try {
            val packageInfo = applicationContext.packageManager.getPackageInfo(applicationContext.packageName, 0)
            packageInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }

    /**
     * Gives callers the application context rather than the activity itself.
     */
    override fun getContext(): Context {
        return applicationContext
    }

    /**
     * The factory builds OtpPresenter when the base activity asks for it, reading the launching
     * Intent's extras at that moment.
     */
    override fun createPresenter(): PresenterFactory<OtpPresenter> = object : PresenterFactory<OtpPresenter> {
        // The keys must match those written by createIntent. When an extra is missing, the
        // defaults are empty strings for email, password, username and token, null for
        // referenceCode, false for the three flags, and 1 for countryID. username is read with
        // getSerializableExtra and cast to String?, so a stored value of another type would throw.
        override fun create() =
            OtpPresenter(
                this@SmsOtpEntranceActivity.service,
                this@SmsOtpEntranceActivity.applicationContext,
                this@SmsOtpEntranceActivity.sharedPreferences,
                this@SmsOtpEntranceActivity.userManager,
                intent?.getStringExtra("email") ?: "",
                intent?.getStringExtra("referenceCode"),
                intent?.getStringExtra("password") ?: "",
                intent?.getSerializableExtra("username") as String? ?: "",
                intent?.getBooleanExtra("kvkkChecked", false) ?: false,
                intent?.getBooleanExtra("abroadConsentChecked", false) ?: false,
                intent?.getBooleanExtra("explicitConsentChecked", false) ?: false,
                intent?.getIntExtra("countryID", 1) ?: 1,
                intent?.getStringExtra("tempUserToken") ?: ""
            )
    }

    companion object {
        /**
         * Builds the launch Intent. The keys it writes are the ones that createPresenter and
         * onCreate read, so a renamed key here has to be renamed there too.
         */
        fun createIntent(
            context: Context,
            signInType: SignInProvider,
            email: String,
            referenceCode: String?,
            password: String,
            username: String,
            kvkkChecked: Boolean,
            abroadConsentChecked: Boolean,
            explicitConsentChecked: Boolean,
            countryID: Int,
            tempUserToken: String
        ) = Intent(context, SmsOtpEntranceActivity::class.java).apply {
            putExtra("signInType", signInType)
            putExtra("email", email)
            // referenceCode may be null, and createPresenter passes it on as it is.
            putExtra("referenceCode", referenceCode)
            putExtra("password", password)
            putExtra("username", username)
            // The three Boolean flags are stored under their own keys and read back with false as
            // the default.
            putExtra("kvkkChecked", kvkkChecked)
            putExtra("abroadConsentChecked", abroadConsentChecked)
            putExtra("explicitConsentChecked", explicitConsentChecked)
            putExtra("countryID", countryID)
            putExtra("tempUserToken", tempUserToken)
        }
    }

    @JvmField
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    /**
     * Memoizes findViewById by id, so the many repeated lookups in showHeader and its listeners
     * each search the view tree only once.
     */
    override fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        // Only hits are stored. An id that is absent from the layout returns null every time and
        // is searched again on each call. The callers here cast the result to non-null types, so
        // that case throws.
        if (view == null) {
            view = findViewById(id)
            // Entries are never removed, so cached views keep referring to the layout set in
            // onCreate.
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    /**
     * Sets up the window and the layout. The header text written here is later replaced by
     * showHeader.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // clear FLAG_TRANSLUCENT_STATUS flag:
        val window = this.window
        // The flag for drawing system bar backgrounds has to be set for statusBarColor to take
        // effect. While the translucent status flag is set, the color is not applied.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

        // finally change the color
        window.statusBarColor = resources.getColor(R.color.colorText30Trans)
        // This must run before any findCachedView call, because the cache only stores views that
        // findViewById can find.
        setContentView(R.layout.activity_sms_otp_entrance)
        hideTopBar()
        hideCustomerBottomNav()
        (findCachedView(ViewIds.otpHeaderText) as HWTextView).text =
            this.resources.getString(
                R.string.sms_otp_verification_text,
                intent?.getStringExtra("email") ?: "E-mail"
            )
        // Records whether posting notifications is currently permitted. The value is recomputed on
        // every creation and written with apply, which saves it asynchronously.
        sharedPreferences.edit()
            .putBoolean(
                "notifPermissionGaranted",
                ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.POST_NOTIFICATIONS
                ) == PackageManager.PERMISSION_GRANTED
            )
            .apply()
        // Hands this activity to the imported SDK as the last step of setup.
        Telnenix.setNavigation(this)
    }

    /**
     * Tells the SDK that this screen has left the foreground. onResume below makes the matching
     * call when it returns.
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
     * System back uses the same slide-right transition as the back icon.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right)
    }
}
