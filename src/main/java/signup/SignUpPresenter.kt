/*
 * Shared base for the sign-up screens. It keeps the form state, builds the consent texts with
 * tappable contract links, and closes the screen on certain results. Every input handler stores
 * its value and then calls updateSubmitState, which each subclass implements to enable or disable
 * submit, so the button follows every change. m is marked CallSuper so the link texts reach the
 * view before a subclass's own setup. The fields are private, so subclasses read them only through
 * the protected getters.
 */
package signup

import android.app.Activity
import android.content.Intent
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.annotation.CallSuper
import androidx.core.content.ContextCompat
import app.api.ApiService
import app.model.UserManager
import com.mivabex.R
import consent.popup.ContractPresenter.ContractType
import presenter.BasePresenter

abstract class SignUpPresenter constructor(
    service: ApiService,
    private val userManager: UserManager
) : BasePresenter<SignUpView>(service) {

    /**
     * Empty strings and false flags are the starting state, so a fresh form fails every subclass
     * submit check until the view reports input.
     */
    private var countryCode: String = ""
    private var phoneNumber: String = ""

    private var email: String = ""
    private var emailConfirmation: String = ""
    /**
     * Only checkEmailConfirmation and updateEmailMatch set this. Typing into either email field
     * does not reset it, so it can stay true after the two fields diverge.
     */
    private var emailConfirmed: Boolean = false
    private var nickname: String = ""

    private var termsAccepted: Boolean = false
    private var commercialMessageConsent: Boolean = false
    private var explicitConsent: Boolean = false

    protected fun getUserManager(): UserManager {
        return userManager
    }

    protected fun getCountryCode(): String {
        return countryCode
    }

    protected fun getPhoneNumber(): String {
        return phoneNumber
    }

    protected fun getEmail(): String {
        return email
    }

    protected fun getEmailConfirmation(): String {
        return emailConfirmation
    }

    protected fun isEmailConfirmed(): Boolean {
        return emailConfirmed
    }

    protected fun getNickname(): String {
        return nickname
    }

    protected fun isCommercialMessageConsent(): Boolean {
        return commercialMessageConsent
    }

    protected fun isTermsAccepted(): Boolean {
        return termsAccepted
    }

    /**
     * Each setter assigns the field before calling updateSubmitState, because the subclass check
     * reads the fields through the getters; reversing the two lines would evaluate the old value.
     */
    protected fun setCountryCode(value: String) {
        countryCode = value
        updateSubmitState()
    }

    protected fun setEmailConfirmed(value: Boolean) {
        emailConfirmed = value
        updateSubmitState()
    }

    protected fun setCommercialMessageConsent(value: Boolean) {
        commercialMessageConsent = value
        updateSubmitState()
    }

    protected fun setExplicitConsent(value: Boolean) {
        explicitConsent = value
        updateSubmitState()
    }

    protected fun setTermsAccepted(value: Boolean) {
        termsAccepted = value
        updateSubmitState()
    }

    protected fun setEmail(value: String) {
        email = value
        updateSubmitState()
    }

    protected fun setEmailConfirmation(value: String) {
        emailConfirmation = value
        updateSubmitState()
    }

    protected fun setNickname(value: String) {
        nickname = value
        updateSubmitState()
    }

    @CallSuper
    override fun m(firstAttach: Boolean) {
        // All three texts are rebuilt from resources on each call, with new span objects.
        view?.setLinkTexts(
            this.buildTermsText(),
            this.buildExplicitConsentText(),
            this.buildCommercialConsentText()
        )
    }

    private fun buildExplicitConsentText(): Spannable {
        val clickableText =
            view?.resources?.getString(R.string.additional_info_explicit_consent_clickable_text)
                ?: ""

        val rawText =
            view?.resources?.getString(R.string.additional_info_explicit_consent_text, clickableText)

        // The formatted string must contain the phrase: otherwise indexOf returns -1 and setSpan
        // rejects the negative start.
        val actionIndex = rawText?.indexOf(clickableText) ?: 0
        val actionLength = clickableText.length

        val spannable = SpannableString(rawText)

        val explicitConsentAction = object : ClickableSpan() {
            // super applies the paint's link colour and an underline; clearing the underline
            // afterwards keeps only the colour.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }

            override fun onClick(widget: View) {
                view?.openContract(ContractType.ExplicitConsent)
            }
        }

        spannable.setSpan(explicitConsentAction, actionIndex, actionIndex + actionLength, SPAN_EXCLUSIVE_EXCLUSIVE)

        // When the view has no context this is skipped, leaving only the clickable span on the
        // phrase.
        view?.getContext()?.let {
            val color = ContextCompat.getColor(it, R.color.colorPrimary)
            val styledSpan = ForegroundColorSpan(color)
            spannable.setSpan(styledSpan, actionIndex, actionIndex + actionLength, SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        return spannable
    }

    /**
     * Built the same way as the explicit-consent text, but the click opens the commercial
     * electronic message contract.
     */
    private fun buildCommercialConsentText(): Spannable {
        val clickableText =
            view?.resources?.getString(R.string.additional_info_commercial_electronic_message_clickable_text)
                ?: ""

        val rawText =
            view?.resources?.getString(R.string.additional_info_kvkk_text, clickableText)
        val actionIndex = rawText?.indexOf(clickableText) ?: 0
        val actionLength = clickableText.length

        val spannable = SpannableString(rawText)

        val commercialConsentAction = object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }

            override fun onClick(widget: View) {
                view?.openContract(ContractType.commercialElectronicMessage)
            }
        }

        spannable.setSpan(commercialConsentAction, actionIndex, actionIndex + actionLength, SPAN_EXCLUSIVE_EXCLUSIVE)

        view?.getContext()?.let {
            val color = ContextCompat.getColor(it, R.color.colorPrimary)
            val styledSpan = ForegroundColorSpan(color)
            spannable.setSpan(styledSpan, actionIndex, actionIndex + actionLength, SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        return spannable
    }

    /**
     * Builds one sentence with two links. The first format argument is assumed to sit at index 0,
     * so its span covers 0 to its length, for example 0 to 10 for a 10-character phrase. The terms
     * phrase is located with indexOf. If a translation moves the first argument away from the
     * start, the first span covers the wrong characters.
     */
    private fun buildTermsText(): Spannable {
        val termsLink =
            view?.resources?.getString(R.string.additional_info_terms_and_condition_clickable_text)
                ?: ""
        val kvvkLink =
            view?.resources?.getString(R.string.additional_info_kvkk_clickable_text) ?: ""

        val rawText =
            view?.resources?.getString(R.string.additional_info_terms_and_condition_text, kvvkLink, termsLink)

        val kvvkIndex = 0
        val kvvkLength = kvvkLink.length

        val termsIndex = rawText?.indexOf(termsLink) ?: 0
        val termsLength = termsLink.length

        val spannable = SpannableString(rawText)

        val kvvkAction = object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }

            override fun onClick(widget: View) {
                view?.openContract(ContractType.KVKK)
            }
        }

        spannable.setSpan(kvvkAction, kvvkIndex, kvvkIndex + kvvkLength, SPAN_EXCLUSIVE_EXCLUSIVE)

        val termsAction = object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }

            override fun onClick(widget: View) {
                view?.openContract(ContractType.TermsAndConditions)
            }
        }

        spannable.setSpan(termsAction, termsIndex, termsIndex + termsLength, SPAN_EXCLUSIVE_EXCLUSIVE)

        view?.getContext()?.let {
            val color = ContextCompat.getColor(it, R.color.colorPrimary)
            // Two separate colour spans are needed: setting the same span object again on a
            // Spannable moves it to the new range rather than adding a copy.
            val kvvkSpan = ForegroundColorSpan(color)
            val termsSpan = ForegroundColorSpan(color)

            spannable.setSpan(kvvkSpan, kvvkIndex, kvvkIndex + kvvkLength, SPAN_EXCLUSIVE_EXCLUSIVE)
            spannable.setSpan(termsSpan, termsIndex, termsIndex + termsLength, SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        return spannable
    }

    /**
     * Only request code 13 is handled. RESULT_OK and result code 2 both close the screen; any
     * other result, including RESULT_CANCELED (0), leaves it open.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            13 -> {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        onResultOk()
                    }

                    2 -> {
                        onResultCanceled()
                    }
                }
            }
        }
    }

    fun onTermsChecked(checked: Boolean) {
        setTermsAccepted(checked)
    }

    fun onCommercialMessageChecked(checked: Boolean) {
        setCommercialMessageConsent(checked)
    }

    fun onExplicitConsentChecked(checked: Boolean) {
        setExplicitConsent(checked)
    }

    fun onCountryCodeInput(countryCodeInput: String) {
        setCountryCode(countryCodeInput)
    }

    /**
     * This handler assigns the field directly instead of going through a setter, but it still
     * re-evaluates the submit state.
     */
    fun onPhoneNumberInput(phoneNumberInput: String) {
        phoneNumber = phoneNumberInput
        updateSubmitState()
    }

    fun onEmailInput(emailInput: String) {
        setEmail(emailInput)
    }

    /**
     * Compares the two strings exactly, so case and spaces count. It then shows the error or
     * clears it and stores the outcome. Two empty fields count as matching.
     */
    fun checkEmailConfirmation() {
        var equalityValue = true
        if (emailConfirmation != email) {
            equalityValue = false
            view?.showError("E-posta ve e-posta tekrarı aynı olmalıdır.")
        } else {
            view?.hideEmailError()
        }
        setEmailConfirmed(equalityValue)
    }

    fun onEmailConfirmationInput(emailInputConfirmation: String) {
        setEmailConfirmation(emailInputConfirmation)
    }

    fun onNicknameInput(nicknameInput: String) {
        setNickname(nicknameInput)
    }

    /**
     * Performs the same comparison as checkEmailConfirmation but leaves the error display alone.
     */
    fun updateEmailMatch() {
        setEmailConfirmed(email == emailConfirmation)
    }

    private fun onResultCanceled() {
        view?.closeScreen()
    }

    private fun onResultOk() {
        view?.closeScreen()
    }

    /**
     * Called after every field change. Implementations should only read state and update the view,
     * because calling a setter from here would call back into this method without end.
     */
    abstract fun updateSubmitState()

    /**
     * Each subclass supplies its own submission; the email variant makes it a no-op.
     */
    abstract fun submitAdditionalInfo()

    override fun o(firstStart: Boolean) {

    }

    override fun onStop() {

    }
}
