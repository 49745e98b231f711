/*
 * Runs the sign-up step that collects a nickname, a phone number or an email, and the consent
 * checkboxes. It serves as the SignUpView for a presenter picked from the launching intent. The
 * presenter drives the screen through the view methods. showWelcome wires the email fields,
 * showCountryCodes hides the email field and builds the country-code picker, showLoading attaches
 * the nickname and phone watchers and the submit click, and setLinkTexts fills the consent texts.
 * Input goes back through watchers, focus listeners and checkbox listeners, each calling
 * presenter?., so nothing is sent while presenter is null. The screen is left through
 * showVerificationSent, which opens the PIN screen, or closeScreen, which opens
 * KnowBetterNewActivity.
 */
package com.mivabex.auth.registration.additionalinfo

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.WindowManager
import android.widget.CompoundButton
import androidx.core.content.ContextCompat
import app.auth.SignInProvider
import app.base.view.BaseActivity
import com.telnenix.sdk.Telnenix
import com.mivabex.R
import com.mivabex.auth.registration.knowbetter.KnowBetterNewActivity
import com.mivabex.core.component.HWEditText
import com.mivabex.pincode.PinCodeActivity
import com.mivabex.settings.contract.ContractActivity
import contract.Contract.ContractType
import app.dialog2.BottomSheetItem
import app.dialog2.ItemSelectionDialog
import kotlinx.android.synthetic.main.activity_additional_info.*
import presenter.PresenterFactory
import app.pincode.PinCodeMode
import signup.EmailSignUpPresenter
import signup.PhoneSignUpPresenter
import signup.SignUpPresenter
import signup.SignUpView
import app.util.getMivabexApp
import analytics.PlaceholderModule

class AdditionalInfoActivity : BaseActivity<SignUpPresenter, SignUpView>(), SignUpView {
    /**
     * Assigned only in showCountryCodes. The click listener that shows it is set in the same
     * method, so the field cannot open the dialog before it exists.
     */
    private lateinit var countryCodeSelectionDialog: ItemSelectionDialog

    override fun showVerificationSent() {
        // Opens the PIN screen in definition mode with request code 13, and any result comes back
        // under that code.
        startActivityForResultWithAnim(
            PinCodeActivity.createIntent(
                applicationContext,
                PinCodeMode.DEFINITION,
                disableOptionalButton = false,
                fromGreetings = false
            ),
            R.anim.slide_in_left,
            R.anim.slide_out_left,
            13
        )
    }

    override fun showWelcome() {
        // showCountryCodes hides this field and this line shows it again, so the two methods
        // switch between the email and phone layouts.
        additionalInfoEmailInput.visibility = View.VISIBLE
        // Long-click is turned off on the confirmation field, and onEmailFocusChanged does the
        // same whenever the first field gains focus.
        additionalInfoEmailInputConfirmation.setLongClickable(false)
        // Focus listeners go on the inner HWEditText found by R.id.hwEditTextView. The focus
        // handlers cast their view to HWEditText, and that cast relies on this setup.
        additionalInfoEmailInput.findCachedView<HWEditText>(R.id.hwEditTextView).onFocusChangeListener =
                View.OnFocusChangeListener { view, b -> onEmailFocusChanged(view, b) }
        additionalInfoEmailInputConfirmation.findCachedView<HWEditText>(R.id.hwEditTextView).onFocusChangeListener =
                View.OnFocusChangeListener { view, b -> onEmailConfirmFocusChanged(view, b) }
        additionalInfoEmailInput.findCachedView<HWEditText>(R.id.hwEditTextView)
                .addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(editable: Editable?) {
                        // Sends the full current text, not the change. Kotlin turns a null
                        // Editable into the string "null".
                        presenter?.onEmailInput(editable.toString())
                    }

                    override fun beforeTextChanged(
                        charSequence: CharSequence?,
                        i: Int,
                        i1: Int,
                        i2: Int
                    ) {
                    }

                    override fun onTextChanged(
                        charSequence: CharSequence?,
                        i: Int,
                        i1: Int,
                        i2: Int
                    ) {
                    }
                })

        additionalInfoEmailInputConfirmation.findCachedView<HWEditText>(R.id.hwEditTextView)
                .addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(editable: Editable?) {
                        // Sends each edit of the confirmation field. It pairs with the
                        // checkEmailConfirmation call made when that field loses focus.
                        presenter?.onEmailConfirmationInput(editable.toString())
                    }

                    override fun beforeTextChanged(
                        charSequence: CharSequence?,
                        i: Int,
                        i1: Int,
                        i2: Int
                    ) {
                    }

                    override fun onTextChanged(
                        charSequence: CharSequence?,
                        i: Int,
                        i1: Int,
                        i2: Int
                    ) {
                    }
                })
    }

    override fun setLinkTexts(termsAndConditionsText: Spannable, explicitConsentText: Spannable, kvvkText: Spannable) {
        hwTVTermsLinks.text = termsAndConditionsText
        // LinkMovementMethod makes the clickable spans inside the Spannable react to taps. Without
        // it the links are drawn but do nothing.
        hwTVTermsLinks.movementMethod = LinkMovementMethod.getInstance()
        hwCBTerms.setOnCheckedChangeListener { button, b -> onTermsAndConditionsChanged(button, b) }
        hwTVCommercialCommunication.text = explicitConsentText
        hwTVCommercialCommunication.movementMethod = LinkMovementMethod.getInstance()
        // The names do not match one to one. hwCBCommercialMessage reports to
        // onCommercialMessageChecked, while cb_explicit_consent reports to
        // onExplicitConsentChecked through onKvkkChanged.
        hwCBCommercialMessage.setOnCheckedChangeListener { button, b -> onExplicitConsentChanged(button, b) }
        hwTVKVKVLinks.text = kvvkText
        hwTVKVKVLinks.movementMethod = LinkMovementMethod.getInstance()
        cb_explicit_consent.setOnCheckedChangeListener({ button, b -> onKvkkChanged(button, b) })
    }

    override fun initViews() {
        // Injects this activity through an activity subcomponent built from PlaceholderModule.
        getMivabexApp().applicationComponent.createActivitySubcomponent(PlaceholderModule()).injectAdditionalInfoActivity(this)
    }

    override fun showCountryCodes(countryCodes: ArrayList<BottomSheetItem>) {
        additionalInfoEmailInput.visibility = View.GONE
        // The selection is read from the last entry of selectedItemsPositions, so the listener
        // expects at least one position.
        countryCodeSelectionDialog = ItemSelectionDialog(this, countryCodes, false,
                listener = object : ItemSelectionDialog.SelectionCompleteListener {
                    override fun onSelectionComplete(selectedItemsPositions: List<Int>) {
                        countryCodeSelectionDialog.dismiss()
                        // With positions [2, 5], entry 5 is used. Its content goes both to the
                        // field and to the presenter, so the two always agree.
                        val position = selectedItemsPositions.last()
                        additionalInfoCountryCodeInput.setText(countryCodes[position].content)
                        presenter?.onCountryCodeInput(countryCodes[position].content)
                    }
                })
        additionalInfoCountryCodeInput.setClickListener { countryCodeSelectionDialog.show() }
    }

    override fun showLoading() {
        // Attaches the nickname and phone watchers and the submit click. Each call adds another
        // set of watchers, so calling it twice sends every edit to the presenter twice.
        additionalInfoNicknameInput.findCachedView<HWEditText>(R.id.hwEditTextView)
                .addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(editable: Editable?) {
                        presenter?.onNicknameInput(editable.toString())
                    }

                    override fun beforeTextChanged(
                        charSequence: CharSequence?,
                        i: Int,
                        i1: Int,
                        i2: Int
                    ) {
                    }

                    override fun onTextChanged(
                        charSequence: CharSequence?,
                        i: Int,
                        i1: Int,
                        i2: Int
                    ) {
                    }
                })
        additionalInfoPhoneInput.findCachedView<HWEditText>(R.id.hwEditTextView)
                .addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(editable: Editable?) {
                        presenter?.onPhoneNumberInput(editable.toString())
                    }

                    override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                    }

                    override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                    }
                })
        // The click only asks the presenter to submit. Whether the button can be tapped is set
        // through setSubmitEnabled.
        hwTVSignUp.setOnClickListener {
            onSubmitClicked(it)
        }
    }

    override fun openContract(contractType: ContractType) {
        // The contract screen slides up while this screen stays in place through R.anim.hold.
        startActivityWithAnim(
            ContractActivity.createIntent(applicationContext, contractType),
            R.anim.slide_in_up,
            R.anim.hold
        )
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Comes after super.onBackPressed, which finishes the activity, and replaces the default
        // exit animation with a slide to the right.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Drawing the system bar backgrounds and clearing the translucent-status flag let the
        // statusBarColor assignment take effect.
        window.run {
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            statusBarColor = resources.getColor(R.color.colorText30Trans)
        }
        // Synthetic view properties resolve only after setContentView, so the title setup below
        // must stay after it.
        setContentView(R.layout.activity_additional_info)
        additionalInfoNicknameInput.setInputTitle(resources.getString(R.string.additional_info_username_title))
        additionalInfoEmailInputConfirmation.setInputTitle(resources.getString(R.string.additional_info_email_confirmation_title))
        initToolbar()
        Telnenix.setNavigation(this)
    }

    override fun closeScreen() {
        // Moves on to KnowBetterNewActivity with fixed arguments. The country id comes from
        // sharedPreferences under "countryIdKey" and is 1 when the key is absent.
        startActivityWithAnim(
            KnowBetterNewActivity.createIntent(
                applicationContext,
                true,
                false,
                "",
                false,
                sharedPreferences.getInt("countryIdKey", 1),
                false,
                null
            ),
            R.anim.slide_in_left,
            R.anim.slide_out_left
        )
    }

    private fun onSubmitClicked(view: View?) {
        presenter?.submitAdditionalInfo()
    }

    private fun onTermsAndConditionsChanged(button: CompoundButton?, isChecked: Boolean) {
        presenter?.onTermsChecked(isChecked)
    }

    private fun onExplicitConsentChanged(button: CompoundButton?, isChecked: Boolean) {
        presenter?.onCommercialMessageChecked(isChecked)
    }

    private fun onKvkkChanged(button: CompoundButton?, isChecked: Boolean) {
        presenter?.onExplicitConsentChecked(isChecked)
    }


    private fun onEmailFocusChanged(view: View?, b: Boolean) {
        if (!b) {
            // When the field loses focus, an empty field gets its end-icon tint cleared. The
            // presenter then checks the match in either case.
            if(TextUtils.isEmpty((view as HWEditText).text.toString())){
                additionalInfoEmailInput.clearEndIconTint()
            }
            presenter?.updateEmailMatch()
        } else {
            (additionalInfoEmailInputConfirmation.setLongClickable(false))
            // Gaining focus wipes the field, so the address is typed again on every return, and
            // the icon tint goes back to the primary color.
            additionalInfoEmailInput.setText("")
            additionalInfoEmailInput.setDefaultIconTint(ContextCompat.getColor(applicationContext, R.color.colorPrimary))
        }
    }

    private fun onEmailConfirmFocusChanged(view: View?, b: Boolean) {
        if (!b) {
            // Works like onEmailFocusChanged for the confirmation field but calls
            // checkEmailConfirmation instead of updateEmailMatch.
            if(TextUtils.isEmpty((view as HWEditText).text.toString())){
                additionalInfoEmailInputConfirmation.clearEndIconTint()
            }
            presenter?.checkEmailConfirmation()
        } else {
            // Wipes the confirmation text whenever the field gains focus, the same way the first
            // email field does.
            additionalInfoEmailInputConfirmation.setText("")
            additionalInfoEmailInputConfirmation.setDefaultIconTint(ContextCompat.getColor(applicationContext, R.color.colorPrimary))
        }
    }

    override fun hideEmailError() {
        // Both error hooks act only on the confirmation field, so any presenter error shows under
        // it.
        additionalInfoEmailInputConfirmation.clearMessages()
    }

    override fun showError(message: String) {
        additionalInfoEmailInputConfirmation.setErrorMessage(message)
    }

    /**
     * Returns the application context, not the activity itself.
     */
    override fun getContext() = applicationContext

    override fun createPresenter(): PresenterFactory<SignUpPresenter> {
        return object : PresenterFactory<SignUpPresenter> {
            override fun create(): SignUpPresenter {
                // as? gives null for a missing extra or one of another type, and null falls to the
                // email branch. Only FACEBOOK and GOOGLE get PhoneSignUpPresenter. For example,
                // GOOGLE gives the phone presenter and null gives EmailSignUpPresenter.
                val signInType = intent?.getSerializableExtra("signInType") as? SignInProvider
                return if (signInType == SignInProvider.FACEBOOK || signInType == SignInProvider.GOOGLE) {
                    PhoneSignUpPresenter(getService(), getUserManager())
                } else {
                    EmailSignUpPresenter(getService(), getUserManager())
                }
            }
        }
    }

    override fun setSubmitEnabled(active: Boolean) {
        // Called by the presenter as its validation state changes. It is the only place the submit
        // button is enabled or disabled.
        hwTVSignUp.isEnabled = active
    }

    companion object {
        /**
         * The "signInType" extra picks the presenter in createPresenter.
         */
        fun createIntent(context: Context, signInType: SignInProvider): Intent =
            Intent(context, AdditionalInfoActivity::class.java).putExtra("signInType", signInType)
    }
}
