/*
 * Screen where a user recovers an account by email or by phone, serving as the AccountRecoveryView
 * that AccountRecoveryPresenter drives. createPresenter builds the presenter from the injected
 * service and phoneNumberManager plus the withPhone extra set by createIntent. The presenter then
 * calls showEmailInput or showPhoneInput to wire the matching fields. Edits clear field messages
 * and go to the presenter, losing focus triggers validation, and the send button calls submit. The
 * presenter answers through the show and clear error methods, showCountryCodes, showCountry, or
 * showEmailConfirmation, which opens OtpVerificationActivity.
 */
package com.mivabex.auth.forgetpassword

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.telephony.PhoneNumberFormattingTextWatcher
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView

import com.adjust.sdk.Adjust
import com.telnenix.sdk.Telnenix
import com.google.android.material.textfield.TextInputLayout
import com.mivabex.R
import com.mivabex.core.component.HWEditText
import com.mivabex.core.component.HWTextInputLayout
import com.mivabex.core.component.HWTextView

import app.base.view.BaseActivity

import app.dialog.OpenNotificationsDialog
import app.dialog.RenewalDialog

import app.dialog2.BottomSheetItem
import app.dialog2.ItemSelectionDialog


import analytics.PlaceholderModule

import login.AccountRecoveryPresenter
import login.AccountRecoveryView

import presenter.PresenterFactory
import app.util.getMivabexApp

/**
 * presenter is nullable in this class, so every call to it uses ?. and is silently dropped while
 * no presenter is attached.
 */
class ForgetPasswordActivity : BaseActivity<AccountRecoveryPresenter, AccountRecoveryView>(), AccountRecoveryView {

    /**
     * Assigned only in showCountryCodes, so showCountryDialog checks that it is initialized before
     * using it.
     */
    private lateinit var countryCodeSelectionDialog: ItemSelectionDialog

    /**
     * Wires the email variant: back button, hint, validation on focus loss, change forwarding and
     * the send button. Each lookup calls findViewById again, so the layout set in onCreate must
     * already be in place.
     */
    override fun showEmailInput() {

        findViewById<ImageView>(R.id.backButton).setOnClickListener {
            // super.onBackPressed skips this class's onBackPressed override, so the right slide
            // animation is applied here as well.
            findViewById<ImageView>(R.id.backButton).setColorFilter(R.color.colorPrimary)
            super.onBackPressed()
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right)
        }

        // Hides the input layout's own title so that only the hint labels the field.
        findViewById<HWTextInputLayout>(R.id.forgetPasswordEmailInput).findViewById<AppCompatTextView>(R.id.hwTitleTextView).visibility = (View.GONE)
        findViewById<HWTextInputLayout>(R.id.forgetPasswordEmailInput).setHintText(resources.getString(R.string.email_hint))

        // Losing focus asks the presenter to check the email through submitEmail; gaining focus
        // adds a watcher that copies the field text into its own text property.
        findViewById<HWTextInputLayout>(R.id.forgetPasswordEmailInput).findViewById<HWEditText>(R.id.hwEditTextView).setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                presenter?.submitEmail()
            } else {
                findViewById<HWTextInputLayout>(R.id.forgetPasswordEmailInput).addTextWatcher(object : TextWatcher {

                    private var text: String = ""
                    private val editText: HWEditText =
                        findViewById<HWTextInputLayout>(R.id.forgetPasswordEmailInput).findViewById(R.id.hwEditTextView)

                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                    }

                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {
                    }

                    override fun afterTextChanged(s: Editable) {
                        text = editText.text.toString()
                    }
                })
            }
        }

        findViewById<HWTextInputLayout>(R.id.forgetPasswordEmailInput).findViewById<HWEditText>(R.id.hwEditTextView).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Messages are cleared before the presenter sees the text, so an error it shows in
            // reply is not wiped; typing "c" after "a@b" sends "a@bc", the whole field.
            override fun afterTextChanged(s: Editable?) {
                findViewById<HWTextInputLayout>(R.id.forgetPasswordEmailInput).clearMessages()
                presenter?.onEmailChanged(s.toString())
            }
        })
        // Send only delegates to presenter.submit; whether the button is enabled is set by the
        // show and clear error methods below.
        findViewById<HWTextView>(R.id.forgetPasswordSendButton).setOnClickListener {
            presenter?.submit()
        }
    }

    /**
     * Phone variant: shows the phone row and hides the email field, then wires validation,
     * formatting, country selection and change forwarding.
     */
    override fun showPhoneInput() {
        findViewById<ImageView>(R.id.backButton).setOnClickListener {
            findViewById<ImageView>(R.id.backButton).setColorFilter(R.color.colorPrimary)
            super.onBackPressed()
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right)
        }
        findViewById<LinearLayout>(R.id.forgetPasswordPhoneLayout).visibility = (View.VISIBLE)

        findViewById<HWTextInputLayout>(R.id.forgetPasswordEmailInput).visibility = (View.GONE)

        // Only focus loss triggers validatePhone; gaining focus does nothing here.
        findViewById<HWTextInputLayout>(R.id.forgetPasswordPhoneInput).findViewById<HWEditText>(R.id.hwEditTextView).setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                presenter?.validatePhone()
            }
        }
        // One formatting watcher; the typed number stays when the field gains focus again.
        findViewById<HWTextInputLayout>(R.id.forgetPasswordPhoneInput).addTextWatcher(
            PhoneNumberFormattingTextWatcher()
        )

        // The country field opens nothing itself; it reports the tap to the presenter.
        findViewById<HWTextInputLayout>(R.id.forgetPasswordCountryCodeInput).setClickListener {
            presenter?.showCountrySelection()
        }

        findViewById<HWTextInputLayout>(R.id.forgetPasswordPhoneInput).findViewById<HWEditText>(R.id.hwEditTextView).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Clearing comes first for the same reason as in the email watcher, so a phone error
            // reported for this text stays visible.
            override fun afterTextChanged(s: Editable?) {
                findViewById<HWTextInputLayout>(R.id.forgetPasswordPhoneInput).clearMessages()
                presenter?.onPhoneChanged(s.toString())
            }
        })
        findViewById<HWTextView>(R.id.forgetPasswordSendButton).setOnClickListener {
            presenter?.submit()
        }
    }

    /**
     * Does nothing until showCountryCodes has built the dialog, so a tap before the codes arrive
     * is ignored.
     */
    override fun showCountryDialog() {
        if (::countryCodeSelectionDialog.isInitialized) countryCodeSelectionDialog.show()
    }

    /**
     * Opens the OTP screen for the given email with a left slide, the opposite of the right slide
     * used when going back.
     */
    override fun showEmailConfirmation(email: String) {
        val intent = OtpVerificationActivity.newIntent(
            applicationContext,
            email
        )
        startActivityWithAnim(
            intent,
            R.anim.slide_in_left,
            R.anim.slide_out_left
        )
    }

    /**
     * Marks the phone field with the red error background, disables send and shows the message
     * under the phone row; clearPhoneError reverses all three.
     */
    override fun showPhoneError(message: String) {

        findViewById<HWTextInputLayout>(R.id.forgetPasswordPhoneInput).findViewById<TextInputLayout>(R.id.hwTextInputLayout).background = resources.getDrawable(R.drawable.activity_error_bg_red_stroke_text_view)
        findViewById<HWTextView>(R.id.forgetPasswordSendButton).isEnabled = (false)

        findViewById<HWTextView>(R.id.phoneErrorText).visibility = (View.VISIBLE)
        findViewById<HWTextView>(R.id.phoneErrorText).text = message
    }

    override fun clearPhoneError() {
        findViewById<HWTextInputLayout>(R.id.forgetPasswordPhoneInput).findViewById<TextInputLayout>(R.id.hwTextInputLayout).background = resources.getDrawable(R.drawable.activity_white_bg_gray_stroke_text_view)
        findViewById<HWTextView>(R.id.phoneErrorText).visibility = (View.GONE)
        findViewById<HWTextView>(R.id.forgetPasswordSendButton).isEnabled = (true)
    }

    /**
     * Red background and disabled send as for the phone field, with the message written into
     * emailErrorText and phoneErrorText hidden.
     */
    override fun showEmailError(message: String) {
        findViewById<HWTextInputLayout>(R.id.forgetPasswordEmailInput).findViewById<TextInputLayout>(R.id.hwTextInputLayout).background = resources.getDrawable(R.drawable.activity_error_bg_red_stroke_text_view)
        findViewById<HWTextView>(R.id.forgetPasswordSendButton).isEnabled = (false)

        findViewById<HWTextView>(R.id.phoneErrorText).visibility = (View.GONE)
        findViewById<HWTextView>(R.id.emailErrorText).text = message
    }

    /**
     * Restores the gray background, hides phoneErrorText and re-enables send.
     */
    override fun clearEmailError() {
        findViewById<HWTextInputLayout>(R.id.forgetPasswordEmailInput).findViewById<TextInputLayout>(R.id.hwTextInputLayout).background = resources.getDrawable(R.drawable.activity_white_bg_gray_stroke_text_view)
        findViewById<HWTextView>(R.id.phoneErrorText).visibility = (View.GONE)
        findViewById<HWTextView>(R.id.forgetPasswordSendButton).isEnabled = (true)
    }

    /**
     * Each call replaces the stored dialog, and showCountryDialog shows whichever one was built
     * last.
     */
    override fun showCountryCodes(countryCodes: ArrayList<BottomSheetItem>) {
        countryCodeSelectionDialog =
            ItemSelectionDialog(
                this,
                countryCodes,
                false,
                null,
                object :
                    ItemSelectionDialog.SelectionCompleteListener {
                    override fun onSelectionComplete(selectedItemsPositions: List<Int>) {
                        countryCodeSelectionDialog.dismiss()
                        // Only the last selected position is used: with positions [2, 5] the
                        // presenter gets 5. An empty list makes last() throw
                        // NoSuchElementException.
                        val selected = selectedItemsPositions.last()
                        presenter?.selectCountry(selected)
                    }
                }, null)
    }

    /**
     * Does nothing; the send button's enabled state is changed only by the show and clear error
     * methods.
     */
    override fun setSubmitEnabled(active: Boolean) {
    }

    override fun showCountry(countryCode: String) {
        findViewById<HWTextInputLayout>(R.id.forgetPasswordCountryCodeInput).setText(countryCode)
    }

    override fun injectDependencies() {
        // Fills the injected fields through an activity subcomponent of the application's shared
        // component; createPresenter reads service and phoneNumberManager from them.
        getMivabexApp().applicationComponent.createActivitySubcomponent(PlaceholderModule()).injectForgetPasswordActivity(this)
    }

    override fun createPresenter(): PresenterFactory<AccountRecoveryPresenter> =
        object : PresenterFactory<AccountRecoveryPresenter> {
            override fun create(): AccountRecoveryPresenter {
                // A missing withPhone extra and a null intent both give false.
                return AccountRecoveryPresenter(service, phoneNumberManager, intent?.getBooleanExtra("withPhone", false) ?: false)
            }
        }

    /**
     * System back uses the same right slide as the on-screen back button.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // statusBarColor takes effect only when system bar backgrounds are drawn and translucent
        // status is cleared, so both flags are set first.
        window.apply {
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            statusBarColor = resources.getColor(R.color.colorText30Trans)
        }

        // Every findViewById in this class depends on this layout.
        setContentView(R.layout.activity_forget_password)

        hideCustomerBottomNav()
        hideTopBar()

        Telnenix.setNavigation(this)
    }

    /**
     * Pause and resume of this screen are reported to Adjust.
     */
    override fun onPause() {
        super.onPause()
        Adjust.onPause()
    }

    override fun onResume() {
        super.onResume()
        Adjust.onResume()
    }

    companion object {
        /**
         * The "withPhone" key written here is the one createPresenter reads back.
         */
        fun createIntent(context: Context, withPhone: Boolean): Intent {
            val intent = Intent(context, ForgetPasswordActivity::class.java)
            intent.putExtra("withPhone", withPhone)
            return intent
        }
    }

    /**
     * This override and the next pass their arguments unchanged to BaseActivity.
     */
    override fun showRenewalAlertDialog(
        title: String?,
        message: String,
        positiveButtonText: String?,
        negativeButtonText: String?,
        dialogActionListener: RenewalDialog.RenewalDialogListener,
        isCancelable: Boolean,
        lastPurchasePackageSize: String?
    ) {
        super.showRenewalAlertDialog(title, message, positiveButtonText, negativeButtonText, dialogActionListener, isCancelable, lastPurchasePackageSize)
    }

    override fun showOpenNotificationsAlertDialog(
        title: String?,
        message: String,
        positiveButtonText: String?,
        negativeButtonText: String?,
        dialogActionListener: OpenNotificationsDialog.NotificationDialogListener,
        isCancelable: Boolean
    ) {
        super.showOpenNotificationsAlertDialog(title, message, positiveButtonText, negativeButtonText, dialogActionListener, isCancelable)
    }
}
