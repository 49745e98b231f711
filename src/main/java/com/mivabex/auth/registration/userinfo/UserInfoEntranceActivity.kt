/*
 * Runs the sign-up screen that collects a user name, an email, a password and its confirmation,
 * plus the legal consents, acting as the SignUpView for a RegisterPresenter. Text watchers and
 * focus listeners pass every edit and every blur to the presenter. The presenter calls back into
 * the show and clear methods, which switch the error or success lines under each field and change
 * its border drawable. Every view lookup goes through findViewCached, a per-activity map from view
 * id to view. When the presenter calls submitSignUp, the screen sets fresh-install flags in shared
 * preferences and opens the SMS OTP screen with the collected values; the country and temporary
 * token come from the extras that createIntent writes and createPresenter reads back.
 */
package com.mivabex.auth.registration.userinfo

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.telephony.PhoneNumberFormattingTextWatcher
import android.text.Editable
import android.text.Spannable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.adjust.sdk.Adjust
import com.telnenix.sdk.Telnenix
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.textfield.TextInputLayout
import com.mivabex.R
import analytics.PlaceholderModule
import app.analytics.Analytics as EventTracker
import app.auth.AuthFooterFragment
import app.auth.SignInProvider
import app.base.view.BaseActivity
import com.mivabex.auth.login.LoginActivity
import com.mivabex.auth.registration.otp.SmsOtpEntranceActivity
import consent.popup.ContractPresenter
import com.mivabex.core.component.HWEditText
import com.mivabex.core.component.HWTextInputLayout
import com.mivabex.core.component.HWTextView
import presenter.PresenterFactory
import register.RegisterPresenter
import register.SignUpView
import com.mivabex.settings.contract.ContractActivity
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.useinsider.insider.Insider
import app.util.getMivabexApp

/**
 * Activity that is both the view of its own RegisterPresenter, built in createPresenter, and the
 * SignUpView that presenter drives.
 */
class UserInfoEntranceActivity: BaseActivity<RegisterPresenter, SignUpView>(), SignUpView {

    companion object {
        /**
         * Builds the launch intent for this screen; the extra keys "countryID" and "tempUserToken"
         * must match the keys read in createPresenter, or the presenter falls back to country 1
         * and an empty token.
         */
        fun createIntent(
            context: Context, countryID: Int, tempUserToken: String
        ): Intent {
            val registerIntent = Intent(context, UserInfoEntranceActivity::class.java)
            registerIntent.putExtra("countryID", countryID)
            registerIntent.putExtra("tempUserToken", tempUserToken)
            return registerIntent
        }
    }

    /**
     * Left empty, so the footer's redirection and completion callbacks are not connected on this
     * screen.
     */
    override fun bindAuthCallbacks(
        redirectionClickedListener: AuthFooterFragment.RedirectionClickListener,
        authCompletedListener: AuthFooterFragment.AuthCompletedListener,
    ) {}

    /**
     * The presenter decides when the form is complete and toggles the submit button through this
     * call.
     */
    override fun setSubmitEnabled(active: Boolean) {
        (findViewCached(R.id.signUpSubmitButton) as HWTextView).isEnabled = active
    }

    /**
     * Puts the presenter-built legal texts into their views and sends each checkbox change to the
     * matching presenter consent handler. The advertisement row is shown only for country 1. For
     * any other country it is hidden, and submitSignUp reads that hidden state later.
     */
    override fun setLegalTexts(
        termsAndConditionsText: Spannable,
        kvkkText: Spannable,
        advertisementText: Spannable,
        countryId: Int
    ) {
        val mTermsAndConditionsText = findViewCached(R.id.mTermsAndConditionsText) as HWTextView
        mTermsAndConditionsText.text = termsAndConditionsText
        // LinkMovementMethod lets clickable spans inside the Spannable take taps; without it the
        // links in the text would not respond.
        mTermsAndConditionsText.movementMethod = LinkMovementMethod.getInstance()
        val mTermsCheckBox = findViewCached(R.id.mTermsCheckBox) as MaterialCheckBox
        mTermsCheckBox.setOnCheckedChangeListener { _, isChecked ->
            onTermsChecked(this, isChecked)
        }

        val mKvkkText = findViewCached(R.id.mKvkkText) as HWTextView
        mKvkkText.text = kvkkText
        mKvkkText.movementMethod = LinkMovementMethod.getInstance()
        val mKvkkCheckBox = findViewCached(R.id.mKvkkCheckBox) as MaterialCheckBox
        mKvkkCheckBox.setOnCheckedChangeListener { _, isChecked ->
            onKvkkChecked(this, isChecked)
        }

        // Example: countryId 1 binds the advertisement checkbox. A countryId of 6 hides
        // advertisementLayout, so that consent is never asked, and submitSignUp sends true for it.
        if (countryId == 1) {
            val mNotificationsAllowBlockText = findViewCached(R.id.mNotificationsAllowBlockText) as HWTextView
            mNotificationsAllowBlockText.text = advertisementText
            mNotificationsAllowBlockText.movementMethod = LinkMovementMethod.getInstance()
            val mNotificationsAllowCheckbox = findViewCached(R.id.mNotificationsAllowCheckbox) as MaterialCheckBox
            mNotificationsAllowCheckbox.setOnCheckedChangeListener { _, isChecked ->
                onAdvertisementChecked(this, isChecked)
            }
        } else {
            (findViewCached(R.id.advertisementLayout) as LinearLayout).visibility = View.GONE
        }
    }

    /**
     * Returns the application context rather than the activity, so whatever the presenter does
     * with it has no activity theme and cannot start activities as this screen.
     */
    override fun getContext(): Context {
        return applicationContext
    }

    /**
     * Shows the presenter's name message under the name field and gives the field the red-stroke
     * background; clearNameError undoes both.
     */
    override fun showWarning(message: String) {
        val mNameErrorText = findViewCached(R.id.mNameErrorText) as HWTextView
        mNameErrorText.visibility = View.VISIBLE
        mNameErrorText.text = message
        ((findViewCached(R.id.registerNameInput) as HWTextInputLayout).findViewCached(R.id.hwTextInputLayout) as TextInputLayout)
            .setBackground(resources.getDrawable(R.drawable.activity_error_bg_red_stroke_text_view))
    }

    /**
     * Despite the name, no dialog is opened. Both password rule lines, upperCaseJobDone and
     * lowerCaseJobDone, are shown in red with the error icon; message1 goes to the upper line and
     * message2 to the lower. showAlert and showConfirm follow the same pattern with different
     * colour pairs.
     */
    override fun showDialog(message1: String, message2: String) {
        val lowerCaseJobDone = findViewCached(R.id.lowerCaseJobDone) as HWTextView
        lowerCaseJobDone.visibility = View.VISIBLE
        lowerCaseJobDone.setTextColor(resources.getColor(R.color.colorRedAlert))
        lowerCaseJobDone.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic__error_mini, 0, 0, 0)
        val upperCaseJobDone = findViewCached(R.id.upperCaseJobDone) as HWTextView
        upperCaseJobDone.visibility = View.VISIBLE
        upperCaseJobDone.setTextColor(resources.getColor(R.color.colorRedAlert))
        upperCaseJobDone.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic__error_mini, 0, 0, 0)
        upperCaseJobDone.text = message1
        lowerCaseJobDone.text = message2
        ((findViewCached(R.id.registerPasswordInput) as HWTextInputLayout).findViewCached(R.id.hwTextInputLayout) as TextInputLayout)
            .setBackground(resources.getDrawable(R.drawable.activity_error_bg_red_stroke_text_view))
    }

    /**
     * Same layout as showDialog, but the lower line is green with the success icon and the upper
     * line stays red. The field keeps the red stroke in every case.
     */
    override fun showAlert(message1: String, message2: String) {
        val lowerCaseJobDone = findViewCached(R.id.lowerCaseJobDone) as HWTextView
        lowerCaseJobDone.visibility = View.VISIBLE
        lowerCaseJobDone.setTextColor(resources.getColor(R.color.colorSuccessGreen))
        lowerCaseJobDone.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_success_mini, 0, 0, 0)
        val upperCaseJobDone = findViewCached(R.id.upperCaseJobDone) as HWTextView
        upperCaseJobDone.visibility = View.VISIBLE
        upperCaseJobDone.setTextColor(resources.getColor(R.color.colorRedAlert))
        upperCaseJobDone.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic__error_mini, 0, 0, 0)
        upperCaseJobDone.text = message1
        lowerCaseJobDone.text = message2
        ((findViewCached(R.id.registerPasswordInput) as HWTextInputLayout).findViewCached(R.id.hwTextInputLayout) as TextInputLayout)
            .setBackground(resources.getDrawable(R.drawable.activity_error_bg_red_stroke_text_view))
    }

    /**
     * The reverse of showAlert: the upper line is green with the success icon and the lower line
     * is red. So showDialog, showAlert and showConfirm cover the both-fail, lower-passes and
     * upper-passes combinations.
     */
    override fun showConfirm(message1: String, message2: String) {
        val lowerCaseJobDone = findViewCached(R.id.lowerCaseJobDone) as HWTextView
        lowerCaseJobDone.visibility = View.VISIBLE
        lowerCaseJobDone.setTextColor(resources.getColor(R.color.colorRedAlert))
        lowerCaseJobDone.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic__error_mini, 0, 0, 0)
        val upperCaseJobDone = findViewCached(R.id.upperCaseJobDone) as HWTextView
        upperCaseJobDone.visibility = View.VISIBLE
        upperCaseJobDone.setTextColor(resources.getColor(R.color.colorSuccessGreen))
        upperCaseJobDone.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_success_mini, 0, 0, 0)
        upperCaseJobDone.text = message1
        lowerCaseJobDone.text = message2
        ((findViewCached(R.id.registerPasswordInput) as HWTextInputLayout).findViewCached(R.id.hwTextInputLayout) as TextInputLayout)
            .setBackground(resources.getDrawable(R.drawable.activity_error_bg_red_stroke_text_view))
    }

    /**
     * Shows the presenter's message under the confirmation field with a red stroke; clearFields
     * hides it again whenever either password field changes.
     */
    override fun showInfo(message: String) {
        val mConfirmPasswordLabelText = findViewCached(R.id.mConfirmPasswordLabelText) as HWTextView
        mConfirmPasswordLabelText.visibility = View.VISIBLE
        mConfirmPasswordLabelText.text = message
        ((findViewCached(R.id.registerPasswordCheckInput) as HWTextInputLayout).findViewCached(R.id.hwTextInputLayout) as TextInputLayout)
            .setBackground(resources.getDrawable(R.drawable.activity_error_bg_red_stroke_text_view))
    }

    /**
     * Opens the contract screen sliding up over a held background, so this form stays underneath
     * and returns when the contract closes.
     */
    override fun openContract(contractType: ContractPresenter.ContractType) {
        startActivityWithAnim(ContractActivity.createIntent(applicationContext, contractType),
                R.anim.slide_in_up, R.anim.hold)
    }

    /**
     * Shows the email error message and red stroke; the email text watcher calls clearEmailError
     * on every edit, so the error lasts only until the next keystroke.
     */
    override fun showMessage(message: String) {
        val mEmailErrorText = findViewCached(R.id.mEmailErrorText) as HWTextView
        mEmailErrorText.visibility = View.VISIBLE
        mEmailErrorText.text = message

        ((findViewCached(R.id.registerEmailInput) as HWTextInputLayout).findViewCached(R.id.hwTextInputLayout) as TextInputLayout)
            .setBackground(resources.getDrawable(R.drawable.activity_error_bg_red_stroke_text_view))
    }

    /**
     * Swaps the reference prompt for the completed-reference layout; onReferenceCloseClicked
     * reverses this swap and clears the code in the presenter.
     */
    override fun showSignUpSuccess() {
        val referenceCompleteLayout = findViewCached(R.id.referenceCompleteLayout) as LinearLayout
        referenceCompleteLayout.visibility = View.VISIBLE
        val initReferenceText = findViewCached(R.id.initReferenceText) as HWTextView
        initReferenceText.visibility = View.GONE
    }

    /**
     * Shows the tappable reference prompt; its spans need LinkMovementMethod to take clicks, the
     * same as the legal texts.
     */
    override fun setReferenceText(initReferenceText: Spannable) {
        val mInitReferenceText = findViewCached(R.id.initReferenceText) as HWTextView
        mInitReferenceText.visibility = View.VISIBLE
        mInitReferenceText.text = initReferenceText
        mInitReferenceText.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Builds and shows a modal dialog for entering a reference code, prefilled with refCode when
     * one is given. The positive button validates the entry and sends it to the presenter; the
     * negative button only logs and closes.
     */
    override fun setReferenceCode(refCode: String) {
        val dialogBuilder = AlertDialog.Builder(this)
        val alertDialog = dialogBuilder.create()
        // The dialog window exists once create() has run, so the custom background can be set
        // before show().
        alertDialog.window?.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.activity_white_bg_inactive))
        val dialogView = layoutInflater.inflate(R.layout.alert_dialog_edit_layout, null)
        alertDialog.setView(dialogView)
        // Not cancelable, so back presses and outside taps do nothing; only the two buttons can
        // dismiss it.
        alertDialog.setCancelable(false)

        dialogView.findViewById<HWTextView>(R.id.alertDialogInfoText).visibility = View.VISIBLE
        dialogView.findViewById<HWTextView>(R.id.mAlertDialogHeaderText).text =
            resources.getString(R.string.edit_action_title_reference)
        dialogView.findViewById<HWTextView>(R.id.alertDialogInfoText).text =
            resources.getString(R.string.edit_action_text_reference)

        // A prefilled code opens in the error look, with the info line shown and a red stroke. The
        // watcher added in onReferenceCodeFocusChanged clears that look once the field holds text
        // while it has focus.
        if (refCode.isNotEmpty()) {
            dialogView.findViewById<HWTextInputLayout>(R.id.alertDialogEditInput)
                .setText(refCode)
            dialogView.findViewById<HWTextView>(R.id.alertDialogEditFieldInfoText).visibility = View.VISIBLE
            (dialogView.findViewById<HWTextInputLayout>(R.id.alertDialogEditInput)
                .findViewCached(R.id.hwTextInputLayout) as TextInputLayout)
                .setBackground(resources.getDrawable(R.drawable.activity_error_bg_red_stroke_text_view))
        } else {
            // With no code to prefill, only the hint text is set and no error look is shown.
            dialogView.findViewById<HWTextInputLayout>(R.id.alertDialogEditInput)
                .setHintText(resources.getString(R.string.edit_action_text_reference_hint))
        }

        (dialogView.findViewById<HWTextInputLayout>(R.id.alertDialogEditInput)
            .findViewCached(R.id.hwEditTextView) as HWEditText)
            .setOnFocusChangeListener { _, hasFocus -> onReferenceCodeFocusChanged(dialogView, this, hasFocus) }

        dialogView.findViewById<HWTextView>(R.id.mAlertDialogPositiveButton).text =
            resources.getString(R.string.payment_promotion_code_button_text)
        dialogView.findViewById<HWTextView>(R.id.mAlertDialogNegativeButton).text =
            resources.getString(R.string.home_trial_item_alert_dialog_negative_button_text)

        // The dialog view, the dialog itself and the tapped view are passed along, so the handler
        // can read the field and dismiss the dialog when validation passes.
        dialogView.findViewById<HWTextView>(R.id.mAlertDialogPositiveButton).setOnClickListener {
            onReferenceApplyClicked(this, dialogView, alertDialog, it) }
        dialogView.findViewById<HWTextView>(R.id.mAlertDialogNegativeButton).setOnClickListener {
            onReferenceCancelClicked(this, alertDialog) }
        // show() runs after all listeners are attached, so no tap can reach a button before it has
        // a handler.
        alertDialog.show()
    }

    /**
     * Sets up the four fields in the same way: it hides the inner label, sets the title and the
     * hint, and attaches a focus listener. The password fields are forced to the default typeface.
     * It then adds one text watcher per field that clears that field's error state and forwards
     * the new text to the presenter.
     */
    override fun initInputs() {
        ((findViewCached(R.id.registerEmailInput) as HWTextInputLayout).findViewCached(R.id.hwLabelTextView) as AppCompatTextView).visibility = View.GONE
        (findViewCached(R.id.registerEmailInput) as HWTextInputLayout).setInputTitle(resources.getString(R.string.emailText))
        (findViewCached(R.id.registerEmailInput) as HWTextInputLayout).setHintText(resources.getString(R.string.email_hint))
        ((findViewCached(R.id.registerEmailInput) as HWTextInputLayout).findViewCached(R.id.hwEditTextView) as HWEditText).setOnFocusChangeListener { v, hasFocus ->
            onEmailFocusChanged(this, v, hasFocus)
        }
        ((findViewCached(R.id.registerPasswordInput) as HWTextInputLayout).findViewCached(R.id.hwEditTextView) as HWEditText)
            .setTypeface(Typeface.DEFAULT)
        ((findViewCached(R.id.registerPasswordInput) as HWTextInputLayout)
            .findViewCached(R.id.hwLabelTextView) as AppCompatTextView).visibility = View.GONE
        (findViewCached(R.id.registerPasswordInput) as HWTextInputLayout)
            .setInputTitle(resources.getString(R.string.createPasswordText))
        (findViewCached(R.id.registerPasswordInput) as HWTextInputLayout)
            .setHintText(resources.getString(R.string.passwordHint))
        ((findViewCached(R.id.registerPasswordInput) as HWTextInputLayout)
            .findViewCached(R.id.hwEditTextView) as HWEditText)
            .setOnFocusChangeListener { v, hasFocus ->
                onPasswordFocusChanged(this, v, hasFocus)
            }
        ((findViewCached(R.id.registerPasswordCheckInput) as HWTextInputLayout)
            .findViewCached(R.id.hwEditTextView) as HWEditText).setTypeface(Typeface.DEFAULT)
        ((findViewCached(R.id.registerPasswordCheckInput) as HWTextInputLayout)
            .findViewCached(R.id.hwLabelTextView) as AppCompatTextView)
            .visibility = View.GONE
        (findViewCached(R.id.registerPasswordCheckInput) as HWTextInputLayout)
            .setInputTitle(resources.getString(R.string.confirmPasswordText))
        (findViewCached(R.id.registerPasswordCheckInput) as HWTextInputLayout)
            .setHintText(resources.getString(R.string.passwordConfirmHint))
        ((findViewCached(R.id.registerPasswordCheckInput) as HWTextInputLayout)
            .findViewCached(R.id.hwEditTextView) as HWEditText)
            .setOnFocusChangeListener { v, hasFocus ->
                onConfirmPasswordFocusChanged(this, v, hasFocus)
            }
        ((findViewCached(R.id.registerNameInput) as HWTextInputLayout)
            .findViewCached(R.id.hwLabelTextView) as AppCompatTextView).visibility = View.GONE
        (findViewCached(R.id.registerNameInput) as HWTextInputLayout)
            .setInputTitle(resources.getString(R.string.nameText))
        (findViewCached(R.id.registerNameInput) as HWTextInputLayout)
            .setHintText(resources.getString(R.string.nameHint))
        ((findViewCached(R.id.registerNameInput) as HWTextInputLayout)
            .findViewCached(R.id.hwEditTextView) as HWEditText)
            .setOnFocusChangeListener { v, hasFocus ->
                onNameFocusChanged(this, v, hasFocus)
            }

        ((findViewCached(R.id.registerNameInput) as HWTextInputLayout).findViewCached(R.id.hwEditTextView) as HWEditText)
            .addTextChangedListener(object: TextWatcher {
            // Always clears the input's own messages, but hides the name error only when the text
            // passes isAlphanumeric. Example: "ali_7" clears it, while "ali 7" leaves any shown
            // error in place. The presenter hears every change either way.
            override fun afterTextChanged(editable: Editable?) {
                (findViewCached(R.id.registerNameInput) as HWTextInputLayout).clearMessages()
                if (isAlphanumeric(editable.toString())) {
                    clearNameError()
                }
                getPresenter()?.onUserNameChanged(editable.toString())
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        ((findViewCached(R.id.registerEmailInput) as HWTextInputLayout).findViewCached(R.id.hwEditTextView) as HWEditText)
            .addTextChangedListener(object: TextWatcher {
                // Any email edit clears the email error at once; the presenter only re-validates
                // when the field loses focus, in onEmailFocusChanged.
                override fun afterTextChanged(editable: Editable?) {
                    (findViewCached(R.id.registerEmailInput) as HWTextInputLayout).clearMessages()
                    clearEmailError()
                    getPresenter()?.onEmailChanged(editable.toString())
                }
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            })

        ((findViewCached(R.id.registerPasswordInput) as HWTextInputLayout).findViewCached(R.id.hwEditTextView) as HWEditText)
            .addTextChangedListener(object: TextWatcher {
                // A password change clears both rule lines and also resets the confirmation field
                // through clearFields, because a match shown earlier no longer holds once the
                // password changes.
                override fun afterTextChanged(editable: Editable?) {
                    clearPasswordError()
                    clearFields()
                    getPresenter()?.onPasswordChanged(editable.toString())
                }
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            })

        ((findViewCached(R.id.registerPasswordCheckInput) as HWTextInputLayout).findViewCached(R.id.hwEditTextView) as HWEditText)
            .addTextChangedListener(object: TextWatcher {
                // Resets the confirmation error before forwarding, so the presenter starts from a
                // clean field each time it compares the two passwords.
                override fun afterTextChanged(editable: Editable?) {
                    (findViewCached(R.id.registerPasswordCheckInput) as HWTextInputLayout).clearMessages()
                    clearFields()
                    getPresenter()?.onPasswordCheckChanged(editable.toString())
                }
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            })
    }

    /**
     * Resets only the confirmation field: its messages, its label line, and the gray-stroke
     * background. It is called from both password watchers.
     */
    override fun clearFields() {
        (findViewCached(R.id.registerPasswordCheckInput) as HWTextInputLayout).clearMessages()
        val mConfirmPasswordLabelText = findViewCached(R.id.mConfirmPasswordLabelText) as HWTextView
        mConfirmPasswordLabelText.visibility = View.GONE
        ((findViewCached(R.id.registerPasswordCheckInput) as HWTextInputLayout).findViewCached(R.id.hwTextInputLayout) as TextInputLayout)
            .setBackground(
                resources.getDrawable(R.drawable.activity_white_bg_gray_stroke_text_view)
            )
    }

    /**
     * finish() removes this screen from the back stack, so back from the login screen does not
     * return to the half-filled form.
     */
    override fun navigateToLogin() {
        startActivityWithAnim(LoginActivity.createIntent(applicationContext, false, null),
            R.anim.slide_in_left, R.anim.slide_out_left)
        finish()
    }

    /**
     * Receives the validated form from the presenter and opens the SMS OTP screen with it. This
     * activity is not finished, so back from the OTP screen returns to the filled form.
     */
    override fun submitSignUp(
        email: String, referenceCode: String?, password: String,
        signInType: SignInProvider, username: String, kvkkChecked: Boolean,
        abroadConsentConfirmed: Boolean, explicitConsentConfirmed: Boolean,
        countryID: Int, tempUserToken: String
    ) {
        // The fresh-install flags are written before the next screen starts, so they are already
        // set when the OTP screen runs.
        markFreshInstall()

        // The explicit-consent argument is forced to true when the advertisement row was hidden in
        // setLegalTexts, meaning any country but 1. Otherwise the checkbox state from the
        // presenter is passed through.
        startActivityWithAnim(
            SmsOtpEntranceActivity.createIntent(
                applicationContext, signInType, email, referenceCode, password, username,
                kvkkChecked, abroadConsentConfirmed,
                if ((findViewCached(R.id.advertisementLayout) as LinearLayout).visibility == View.GONE) true else explicitConsentConfirmed,
                countryID, tempUserToken
            ),
            R.anim.slide_in_left, R.anim.slide_out_left
        )
    }

    /**
     * Injects this activity through the application component's activity subcomponent;
     * createPresenter uses service, sharedPreferences and userManager, so injection must finish
     * before the presenter is created.
     */
    override fun initViews() {
        getMivabexApp().applicationComponent.createActivitySubcomponent(PlaceholderModule()).injectUserInfoEntranceActivity(this)
    }

    /**
     * Attaches the click handlers for back, submit, already-have-an-account, and the
     * reference-layout close button. Until this runs, none of these views responds to taps. Submit
     * goes through onTermsClicked to onSignUpClicked, and alreadyAccount goes through
     * onKvkkClicked to onLoginClicked.
     */
    override fun hideProgress() {
        (findViewCached(R.id.back) as ImageView).setOnClickListener{onBackClicked(it)}
        (findViewCached(R.id.signUpSubmitButton) as HWTextView).setOnClickListener { onTermsClicked(this, it) }
        (findViewCached(R.id.alreadyAccount) as HWTextView).setOnClickListener{onKvkkClicked(this, it)}
        (findViewCached(R.id.referenceCompleteLayout) as LinearLayout).findViewById<ImageView>(R.id.closeRefLayoutButton)
            .setOnClickListener { onReferenceCloseClicked(this, it) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set and the translucent status flag cleared,
        // or the statusBarColor assignment has no visible effect.
        window.run { addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            statusBarColor = resources.getColor(R.color.colorText30Trans)}
        // The layout must be set before any findViewCached call; earlier lookups would return
        // null, and findViewCached does not cache a null.
        setContentView(R.layout.activity_user_info_entrance)
        hideTopBar()
        hideCustomerBottomNav()

        // A missing countryIdKey reads as 6, so the show-password row appears. Only a stored value
        // of exactly 1 keeps it hidden. This check uses shared preferences, while the presenter
        // uses the intent extra.
        if (sharedPreferences.getInt("countryIdKey", 6) != 1) {
            (findViewCached(R.id.showPasswordLayout) as LinearLayout).visibility = View.VISIBLE
        }

        // Records the screen view once per onCreate, so a rotation or recreation records it again.
        EventTracker.trackScreenView("RegisterWithEmail")

        // Registers this activity with the third-party SDK's navigation tracking after the layout
        // exists.
        Telnenix.setNavigation(this)
    }

    /**
     * Undoes showMessage: clears the input's messages, hides the email error line, and restores
     * the gray-stroke background.
     */
    override fun clearEmailError() {
        (findViewCached(R.id.registerEmailInput) as HWTextInputLayout).clearMessages()
        val mEmailErrorText = findViewCached(R.id.mEmailErrorText) as HWTextView
        mEmailErrorText.visibility = View.GONE
        ((findViewCached(R.id.registerEmailInput) as HWTextInputLayout).findViewCached(R.id.hwTextInputLayout) as TextInputLayout)
            .setBackground(
                resources.getDrawable(R.drawable.activity_white_bg_gray_stroke_text_view)
            )
    }

    /**
     * Undoes showDialog, showAlert and showConfirm alike by hiding both rule lines and restoring
     * the gray-stroke background of the password field.
     */
    override fun clearPasswordError() {
        (findViewCached(R.id.registerPasswordInput) as HWTextInputLayout).clearMessages()
        val lowerCaseJobDone = findViewCached(R.id.lowerCaseJobDone) as HWTextView
        lowerCaseJobDone.visibility = View.GONE
        val upperCaseJobDone = findViewCached(R.id.upperCaseJobDone) as HWTextView
        upperCaseJobDone.visibility = View.GONE
        ((findViewCached(R.id.registerPasswordInput) as HWTextInputLayout).findViewCached(R.id.hwTextInputLayout) as TextInputLayout)
            .setBackground(
                resources.getDrawable(R.drawable.activity_white_bg_gray_stroke_text_view)
            )
    }

    /**
     * Undoes showWarning. The name watcher calls it only when the text passes isAlphanumeric.
     */
    override fun clearNameError() {
        (findViewCached(R.id.registerNameInput) as HWTextInputLayout).clearMessages()
        val mNameErrorText = findViewCached(R.id.mNameErrorText) as HWTextView
        mNameErrorText.visibility = View.GONE
        ((findViewCached(R.id.registerNameInput) as HWTextInputLayout).findViewCached(R.id.hwTextInputLayout) as TextInputLayout)
            .setBackground(
                resources.getDrawable(R.drawable.activity_white_bg_gray_stroke_text_view)
            )
    }

    /**
     * Writes two separate keys, each through its own editor and asynchronous apply(); both end up
     * true.
     */
    fun markFreshInstall() {
        sharedPreferences.edit().putBoolean("freshInstallKey", true).apply()
        sharedPreferences.edit().putBoolean("freshInstall", true).apply()
    }

    /**
     * Calls the Activity's back handling directly through super, skipping this class's
     * onBackPressed override. It then applies the same right-slide transition that override would
     * apply.
     */
    private fun onBackClicked(it: View) {
        (findViewCached(R.id.back) as ImageView).setColorFilter(R.color.colorPrimary)
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right)
    }

    /**
     * Reverses showSignUpSuccess and tells the presenter to drop the referral code, so the view
     * and the presenter agree that no code is applied.
     */
    private fun onReferenceCloseClicked(activity: UserInfoEntranceActivity, it: View) {
        (activity.findViewCached(R.id.referenceCompleteLayout) as LinearLayout).visibility = View.GONE
        (activity.findViewCached(R.id.initReferenceText) as HWTextView).visibility = View.VISIBLE
        activity.getPresenter()?.clearReferralCode()
    }

    /**
     * Wired to the submit button in hideProgress; it starts the presenter's sign-up validation,
     * which ends in submitSignUp when the form passes.
     */
    private fun onTermsClicked(it: UserInfoEntranceActivity, view: View) {
        it.getPresenter()?.onSignUpClicked()
    }

    /**
     * On blur, hides the keyboard. On focus, shows the keyboard and attaches a watcher that clears
     * the field's error look once it holds text.
     */
    private fun onReferenceCodeFocusChanged(customLayout: View, activity: UserInfoEntranceActivity, hasFocus: Boolean) {
        when (!hasFocus) {
            true -> {
                customLayout.findViewById<HWTextInputLayout>(R.id.alertDialogEditInput).hideKeyboard()
            }
            false -> {
                customLayout.findViewById<HWTextInputLayout>(R.id.alertDialogEditInput).showKeyboard()
                customLayout.findViewById<HWTextInputLayout>(R.id.alertDialogEditInput).addTextWatcher (object: TextWatcher{
                    // The inner edit text is found once, when the watcher is built, and reused on
                    // every change.
                    private val editText = customLayout.findViewById<HWTextInputLayout>(R.id.alertDialogEditInput)!!
                        .findViewCached(R.id.hwEditTextView) as HWEditText
                    private var currentText = ""
                    override fun afterTextChanged(editable: Editable?) {
                        currentText = editText.text.toString()
                        // Only non-empty text hides the info line and restores the gray stroke.
                        // Clearing the field leaves the current look unchanged, so an error shown
                        // by the apply button stays until the user types.
                        when (currentText.isNotEmpty()) {
                            true -> {
                                customLayout.findViewById<HWTextView>(R.id.alertDialogEditFieldInfoText).visibility = View.GONE
                                (customLayout.findViewById<HWTextInputLayout>(R.id.alertDialogEditInput)!!
                                    .findViewCached(R.id.hwTextInputLayout) as TextInputLayout)
                                    .setBackground(activity.resources.getDrawable(R.drawable.activity_white_bg_gray_stroke_text_view))
                            }
                            false -> {
                            }
                        }
                    }
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                })
            }
        }
    }

    /**
     * Logs the apply tap to three analytics sinks, then validates. An empty field shows the info
     * line and red stroke and keeps the dialog open. Any non-empty text goes to the presenter and
     * the dialog closes, with no other local check.
     */
    private fun  onReferenceApplyClicked(activity: UserInfoEntranceActivity, customLayout: View, builder: AlertDialog, view: View) {
        Insider.Instance.tagEvent("reference_code_apply_clicked").build()
        MixpanelAPI.getInstance(applicationContext, "YOUR_MIXPANEL_TOKEN", true).track("reference_code_apply_clicked")
        EventTracker.trackReferenceCodeApplyClicked()
        when ((customLayout.findViewById<HWTextInputLayout>(R.id.alertDialogEditInput)
            .findViewCached(R.id.hwEditTextView) as HWEditText).text.toString().isEmpty()) {
            true -> {
                customLayout.findViewById<HWTextView>(R.id.alertDialogEditFieldInfoText).visibility = View.VISIBLE
                (customLayout.findViewById<HWTextInputLayout>(R.id.alertDialogEditInput)!!
                    .findViewCached(R.id.hwTextInputLayout) as TextInputLayout)
                    .setBackground(activity.resources.getDrawable(R.drawable.activity_error_bg_red_stroke_text_view))
            }
            // Example: typing "ABC12" and tapping apply calls submitReferralCode("ABC12") and then
            // dismisses the dialog.
            false -> {
                applyReferenceCode(rCode = (customLayout.findViewById<HWTextInputLayout>(R.id.alertDialogEditInput)
                    .findViewCached(R.id.hwEditTextView) as HWEditText).text.toString())
                builder.dismiss()
            }
        }
    }

    /**
     * Logs the cancel tap to the same three sinks and closes the dialog without telling the
     * presenter, so any referral code applied earlier is kept.
     */
    private fun onReferenceCancelClicked(activity: UserInfoEntranceActivity, builder: AlertDialog) {
        Insider.Instance.tagEvent("reference_code_cancel_clicked").build()
        MixpanelAPI.getInstance(applicationContext, "YOUR_MIXPANEL_TOKEN", true).track("reference_code_cancel_clicked")
        EventTracker.trackReferenceCodeCancelClicked()
        builder.dismiss()
    }

    /**
     * On blur, an empty field gets its hint back and its end-icon tint cleared, and the presenter
     * validates the email whether the field is empty or not. On focus, the end icon takes the
     * eye-icon colour.
     */
    private fun onEmailFocusChanged(activity: UserInfoEntranceActivity, it: View, hasFocus: Boolean) {
        when (!hasFocus) {
            true -> {
                val s = (it as HWEditText).text.toString()
                when (TextUtils.isEmpty(s)) {
                    true -> {
                        (activity.findViewCached(R.id.registerEmailInput) as HWTextInputLayout).setHintText(activity.resources.getString(R.string.email_hint))
                        (activity.findViewCached(R.id.registerEmailInput) as HWTextInputLayout).clearEndIconTint()
                    }
                    false -> {
                    }
                }

                activity.getPresenter()?.validateEmail()
            }
            false -> {
                (activity.findViewCached(R.id.registerEmailInput) as HWTextInputLayout).setDefaultIconTint(ContextCompat.getColor(applicationContext, R.color.colorEyeIcon))
            }
        }
    }

    /**
     * Same pattern as the email handler for the password field, with validation done by
     * validatePassword on every blur.
     */
    private fun onPasswordFocusChanged(activity: UserInfoEntranceActivity, it: View, hasFocus: Boolean) {
        when (!hasFocus) {
            true -> {
                val s = (it as HWEditText).text.toString()
                when (TextUtils.isEmpty(s)) {
                    true -> {
                        (activity.findViewCached(R.id.registerPasswordInput) as HWTextInputLayout).clearEndIconTint()
                        (activity.findViewCached(R.id.registerPasswordInput) as HWTextInputLayout).setHintText(activity.resources.getString(R.string.passwordHint))
                    }
                    false -> {
                    }
                }
                activity.getPresenter()?.validatePassword()
            }
            false -> {
                (activity.findViewCached(R.id.registerPasswordInput) as HWTextInputLayout).setDefaultIconTint(ContextCompat.getColor(applicationContext, R.color.colorEyeIcon))
            }
        }
    }

    /**
     * Same pattern for the confirmation field; validateConfirmPassword runs on every blur,
     * including when the field is empty.
     */
    private fun onConfirmPasswordFocusChanged(activity: UserInfoEntranceActivity, it: View, hasFocus: Boolean) {
        when (!hasFocus) {
            true -> {
                val s = (it as HWEditText).text.toString()
                when (TextUtils.isEmpty(s)) {
                    true -> {
                        (activity.findViewCached(R.id.registerPasswordCheckInput) as HWTextInputLayout).clearEndIconTint()
                        (activity.findViewCached(R.id.registerPasswordCheckInput) as HWTextInputLayout).setHintText(activity.resources.getString(R.string.passwordConfirmHint))
                    }
                    false -> {
                    }
                }
                activity.getPresenter()?.validateConfirmPassword()
            }
            false -> {
                (activity.findViewCached(R.id.registerPasswordCheckInput) as HWTextInputLayout).setDefaultIconTint(ContextCompat.getColor(applicationContext, R.color.colorEyeIcon))
            }
        }
    }

    /**
     * On blur, restores the hint when empty, calls the presenter's onPause, then asks it to check
     * the typed name; an empty name is checked too. On focus, attaches a
     * PhoneNumberFormattingTextWatcher to the name input.
     */
    private fun onNameFocusChanged(activity: UserInfoEntranceActivity, it: View, hasFocus: Boolean) {
        when (!hasFocus) {
            true -> {
                val s = (it as HWEditText).text.toString()
                when (TextUtils.isEmpty(s)) {
                    true -> {
                        (activity.findViewCached(R.id.registerNameInput) as HWTextInputLayout).clearEndIconTint()
                        (activity.findViewCached(R.id.registerNameInput) as HWTextInputLayout).setHintText(activity.resources.getString(R.string.nameHint))
                    }
                    false -> {
                    }
                }
                activity.getPresenter()?.onPause()
                activity.getPresenter()?.checkUserName(s)
            }
            false -> {
                (activity.findViewCached(R.id.registerNameInput) as HWTextInputLayout)
                    .addTextWatcher(PhoneNumberFormattingTextWatcher())
            }
        }
    }

    /**
     * Wired to the alreadyAccount view in hideProgress; the presenter's onLoginClicked decides
     * whether to call navigateToLogin.
     */
    private fun onKvkkClicked(it: UserInfoEntranceActivity, v: View) {
        it.getPresenter()?.onLoginClicked()
    }

    /**
     * The terms checkbox drives the presenter's privacy flag, and with it, presumably, whether
     * setSubmitEnabled turns the button on.
     */
    private fun onTermsChecked(it: UserInfoEntranceActivity, isChecked: Boolean) {
        it.getPresenter()?.onPrivacyChecked(isChecked)
    }

    /**
     * The kvkk checkbox sets the presenter's explicit-consent state.
     */
    private fun onKvkkChecked(it: UserInfoEntranceActivity, isChecked: Boolean) {
        it.getPresenter()?.onExplicitConsentChecked(isChecked)
    }

    /**
     * Bound only for country 1 in setLegalTexts; in other countries this handler is never
     * attached.
     */
    private fun onAdvertisementChecked(it: UserInfoEntranceActivity, isChecked: Boolean) {
        it.getPresenter()?.onCommercialConsentChecked(isChecked)
    }

    /**
     * Sends the code to the presenter; onReferenceApplyClicked has already rejected an empty code.
     */
    private fun applyReferenceCode(rCode: String) {
        getPresenter()?.submitReferralCode(rCode)
    }

    /**
     * String.matches needs the whole input to match, so the lazy +? still has to consume every
     * character: one or more ASCII letters, digits or underscores. Examples: "user_9" passes,
     * while "", "ay se" and "çağ" fail.
     */
    fun isAlphanumeric(input: String): Boolean {
        if (input.matches("[a-zA-Z0-9\\_]+?".toRegex())){
            return true
        }
        return false
    }

    /**
     * Keeps the right-slide transition for system back presses, so leaving this screen slides in
     * the opposite direction to how it was entered.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right)
    }

    /**
     * Reads the extras written by createIntent. A missing countryID becomes 1, and a missing
     * tempUserToken becomes an empty string, which the presenter then passes on to submitSignUp.
     */
    override fun createPresenter(): PresenterFactory<RegisterPresenter> {
        return object : PresenterFactory<RegisterPresenter> {
            override fun create(): RegisterPresenter {
                return RegisterPresenter(service,
                    applicationContext,
                    intent?.getIntExtra("countryID", 1) ?: 1,
                    sharedPreferences,
                    userManager,
                    intent?.getStringExtra("tempUserToken") ?: "")
            }
        }
    }

    /**
     * Adjust session tracking needs onResume and onPause paired across the activity lifecycle;
     * removing either one skews the session data.
     */
    override fun onResume() {
        super.onResume()
        Adjust.onResume()
    }

    override fun onPause() {
        super.onPause()
        Adjust.onPause()
    }

    /**
     * Per-activity map from view id to view. Only hits are stored, so a missing id is looked up
     * again on every call.
     */
    private val viewCache = mutableMapOf<Int, View?>()
    /**
     * Returns the cached view, or looks it up and caches it. Example: the first call for
     * signUpSubmitButton calls findViewById and stores the result; later calls return it from the
     * map.
     */
    override fun findViewCached(viewId: Int): View? {
        var view = viewCache[viewId]
        if (view == null) {
            view = findViewById<View>(viewId)
            if (view != null) {
                viewCache[viewId] = view
            } else {
                // A failed lookup stays null and is not stored, so findViewById runs again on the
                // next call for the same id.
                view = null
            }
        }
        return view
    }

}
