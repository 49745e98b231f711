/*
 * Builds the tappable consent and contract texts for a popup and sends the terms acceptance to the
 * server. On attach, four builders each format a string resource with one or two phrases
 * substituted in, find where those phrases fall, and cover them with a ClickableSpan that opens a
 * contract type through the view, plus a primary-colour span. Resources and context come from the
 * view, so the builders rely on an attached view. observeContractStatus is separate: it posts the
 * acceptance and dismisses the popup once the call succeeds.
 */
package consent.popup

import analytics.NetworkModule2
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.annotation.CallSuper
import androidx.core.content.ContextCompat
import app.api.ApiService
import app.model.UpdateTermsAcceptanceRequest
import app.model.UserManager
import com.mivabex.R
import presenter.BasePresenter

class ContractPopupPresenter(service: ApiService, private val userManager: UserManager) : BasePresenter<ContractPopupView>(service) {

    private var kvkk: String = ""
    private var termsAndConditions: String = ""

    override fun onStart(firstStart: Boolean) {
        view?.context
    }

    override fun onStop() {
    }

    // Builds the explicit consent text with its clickable part
    private fun buildExplicitConsentSpan(): Spannable {
        // Clickable phrase, formatted into the template below; empty when resources2 is null.
        val clickableConditionsText = view?.resources2?.getString(R.string.additional_info_explicit_consent_clickable_text).orEmpty()
        val termsAndConditionsText = view?.resources2?.getString(R.string.additional_info_explicit_consent_text, clickableConditionsText)

        // The span covers the phrase where it sits in the full text, e.g. found at 13 with 12
        // characters it runs from 13 to 25; a null text gives a start of 0.
        val termsAndConditionsTextIndex = termsAndConditionsText?.indexOf(clickableConditionsText) ?: 0
        val termsAndConditionsEndIndex = termsAndConditionsTextIndex + clickableConditionsText.length

        val spannableString = SpannableString(termsAndConditionsText)

        val onClickableTextPrivacyPolicy = object : ClickableSpan() {
            // Keeps the default link drawing but turns off the underline, so only the colour span
            // below marks the phrase.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }

            override fun onClick(widget: View) {
                // A tap asks the view to open the ExplicitConsent contract.
                view?.openContract(ContractPresenter.ContractType.ExplicitConsent)
            }
        }

        spannableString.apply {
            // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the span.
            setSpan(onClickableTextPrivacyPolicy, termsAndConditionsTextIndex, termsAndConditionsEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // The colour is added only when the view has a context; without it the phrase stays
            // tappable but uncoloured.
            view?.context?.let {
                ForegroundColorSpan(ContextCompat.getColor(it, R.color.colorPrimary)).apply {
                    setSpan(this, termsAndConditionsTextIndex, termsAndConditionsEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
        }

        return spannableString
    }

    /**
     * Same layout as buildExplicitConsentSpan, using the commercial electronic message phrase inside the
     * kvkk text.
     */
    private fun buildKvkkSpan(): Spannable {
        val clickableConditionsText = view?.resources2?.getString(R.string.additional_info_commercial_electronic_message_clickable_text).orEmpty()
        val termsAndConditionsText = view?.resources2?.getString(R.string.additional_info_kvkk_text, clickableConditionsText)

        val endIndex = clickableConditionsText.length
        val termsAndConditionsTextIndex = termsAndConditionsText?.indexOf(clickableConditionsText) ?: 0
        val termsAndConditionsEndIndex = termsAndConditionsTextIndex + endIndex

        val spannableString = SpannableString(termsAndConditionsText)

        val onClickableTextKvkk = object : ClickableSpan() {

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }

            override fun onClick(widget: View) {
                // A tap here opens the commercialElectronicMessage contract type.
                view?.openContract(ContractPresenter.ContractType.commercialElectronicMessage)
            }
        }

        spannableString.apply {
            setSpan(onClickableTextKvkk, termsAndConditionsTextIndex, termsAndConditionsEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            view?.context?.let {
                ForegroundColorSpan(ContextCompat.getColor(it, R.color.colorPrimary)).apply {
                    setSpan(this, termsAndConditionsTextIndex, termsAndConditionsEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
        }

        return spannableString
    }

    private fun buildTermsSpan(): Spannable {

        val termsAndConditionsReplacer = view?.resources2?.getString(R.string.additional_info_terms_and_condition_clickable_text).orEmpty()
        val kvkkReplacer = view?.resources2?.getString(R.string.additional_info_kvkk_clickable_text).orEmpty()
        val consentSpanText = view?.resources2?.getString(R.string.additional_info_terms_and_condition_text, kvkkReplacer, termsAndConditionsReplacer)

        // Holds the kvkk phrase length: the first link is set from 0 to this length, so the
        // template must begin with that phrase, e.g. a 4 character phrase covers 0 to 4.
        val termsAndConditionsTextIndex = kvkkReplacer.length
        // The terms phrase is searched for wherever the template puts it; 0 when the text is null.
        val onExplicitConsentReplacerStartIndex = consentSpanText?.indexOf(termsAndConditionsReplacer) ?: 0
        val onExplicitConsentReplacerEndIndex = onExplicitConsentReplacerStartIndex + termsAndConditionsReplacer.length

        val consentSpannableString = SpannableString(consentSpanText)

        val onClickableTextKvkk = object : ClickableSpan() {

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }

            override fun onClick(widget: View) {
                view?.openContract(ContractPresenter.ContractType.KVKK)
            }
        }

        val onExplicitConsentReplacer = object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }

            override fun onClick(widget: View) {
                view?.openContract(ContractPresenter.ContractType.TermsAndConditions)
            }
        }

        // Two links in one text: the leading phrase opens KVKK, the located one opens
        // TermsAndConditions.
        consentSpannableString.setSpan(onClickableTextKvkk, 0, termsAndConditionsTextIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        consentSpannableString.setSpan(onExplicitConsentReplacer, onExplicitConsentReplacerStartIndex, onExplicitConsentReplacerEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // One colour, but a separate ForegroundColorSpan for each range, since setting the same
        // span object twice on a Spannable moves it rather than adding a second range.
        view?.context?.let {
            val color = ContextCompat.getColor(it, R.color.colorPrimary)
            ForegroundColorSpan(color).apply {
                consentSpannableString.setSpan(this, 0, termsAndConditionsTextIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            ForegroundColorSpan(color).apply {
                consentSpannableString.setSpan(this, onExplicitConsentReplacerStartIndex, onExplicitConsentReplacerEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }

        return consentSpannableString
    }

    /**
     * Same pattern as buildTermsSpan: the user agreement phrase is taken to start the text at 0
     * and opens TermsAndConditions, while the privacy policy phrase is located and opens
     * PrivacyPolicy; e.g. an agreement phrase of 14 characters covers 0 to 14, and a policy phrase
     * of 14 found at 40 covers 40 to 54.
     */
    private fun buildUpdateContractSpan(): Spannable {
        val userAgreementString = view?.resources2?.getString(R.string.update_contract_popup_user_contract).orEmpty()
        val userPrivacyPolicyString = view?.resources2?.getString(R.string.update_contract_popup_privacy_policy).orEmpty()
        val contractSpannableText = view?.resources2?.getString(R.string.update_contract_popup_content_text_line_2, userAgreementString, userPrivacyPolicyString)

        val userAgreementEndIndex = userAgreementString.length
        val userPrivacyPolicyStartIndex = contractSpannableText?.indexOf(userPrivacyPolicyString) ?: 0
        val userPrivacyPolicyEndIndex = userPrivacyPolicyStartIndex + userPrivacyPolicyString.length

        val contractSpannable = SpannableString(contractSpannableText)

        val userAgreementSpan = object : ClickableSpan() {

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }

            override fun onClick(widget: View) {
                view?.openContract(ContractPresenter.ContractType.TermsAndConditions)
            }
        }

        val privacyPolicySpan = object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }

            override fun onClick(widget: View) {
                view?.openContract(ContractPresenter.ContractType.PrivacyPolicy)
            }
        }

        contractSpannable.setSpan(userAgreementSpan, 0, userAgreementEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        contractSpannable.setSpan(privacyPolicySpan, userPrivacyPolicyStartIndex, userPrivacyPolicyEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        view?.context?.let {
            val color = ContextCompat.getColor(it, R.color.colorPrimary)
            ForegroundColorSpan(color).apply {
                contractSpannable.setSpan(this, 0, userAgreementEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            ForegroundColorSpan(color).apply {
                contractSpannable.setSpan(this, userPrivacyPolicyStartIndex, userPrivacyPolicyEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }

        return contractSpannable
    }

    /**
     * Sets the client platform and version on NetworkModule2 before subscribing to the terms
     * acceptance update; only a success handler is passed, and it dismisses the popup.
     */
    fun observeContractStatus() {
        NetworkModule2.apply {
            setClientPlatform("0")
            setClientVersion("3.2.0")
        }

        subscribe(getService().updateTermsAcceptance(UpdateTermsAcceptanceRequest(true, null, true)), {
            view?.dismissContract()
        })
    }

    /**
     * Subclasses must call super. Each attach rebuilds all four texts from current resources and
     * hides the loading state only after they are handed to the view.
     */
    @CallSuper
    override fun onAttach(firstAttach: Boolean) {
        view?.showConsentTexts(buildTermsSpan(), buildExplicitConsentSpan(), buildKvkkSpan())
        view?.showContractText(buildUpdateContractSpan())
        view?.hideLoading()
    }
}
