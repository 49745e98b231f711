/*
 * Holds the onboarding form's state for a user who came in with a link token: the password, its
 * confirmation and three consent flags. Every input method stores its value and then recomputes
 * whether continue is enabled. On submit, the book-now path first sends the password and consents.
 * Both paths then fetch the user, store it and pick the questionnaire, matching or home. The
 * link's token goes into the Authorization header in onAttach, before any request here, and
 * logout4 clears the headers again.
 */
package app.onboarding.view

import android.content.Context
import android.content.SharedPreferences
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ClickableSpan
import android.view.View
import analytics.NetworkModule2
import app.analytics.ChatManager
import app.api.ApiService
import app.model.BookNowModel
import app.model.UserManager
import com.mivabex.R
import consent.popup.ContractPresenter
import presenter.BasePresenter

/**
 * Presenter of the screen where a web book-now customer, signed in with the token of the link,
 * sets a password and accepts the contracts (complete-book-now), then goes on as a signed-in user.
 * On the "fromSocialMedia" path there is no password to set.
 */
class RegisterPresenter(
    service: ApiService,
    private val sharedPreferences: SharedPreferences,
    private val context: Context,
    private val chatManager: ChatManager,
    private val userManager: UserManager,
    private val jwt: String,
    private val path: String
) : BasePresenter<OnboardingView>(service) {

    private var password = ""
    private var passwordConfirm = ""
    private var privacyChecked = false
    private var termsChecked = false
    private var commercialMessageChecked = false

    /**
     * Only the exact string "fromBookNow" asks for a password. Any other path, "fromSocialMedia"
     * included, skips the password rules and completeBookNow.
     */
    private val needsPassword get() = path == "fromBookNow"

    override fun onAttach(firstAttach: Boolean) {
        // An empty token leaves whatever Authorization header is already set.
        if (jwt.isNotEmpty()) NetworkModule2.HeaderStore.setAuthorization(jwt)
        view?.openFile(path)
        view?.dismissDialog()
        // Without a view there are no resources, so neither the consent texts nor the button state
        // are set.
        val res = view?.resources2 ?: return
        val terms = res.getString(R.string.additional_info_terms_and_condition_clickable_text)
        val kvkk = res.getString(R.string.additional_info_kvkk_clickable_text)
        val commercial = res.getString(R.string.additional_info_commercial_electronic_message_clickable_text)
        val explicit = res.getString(R.string.additional_info_explicit_consent_clickable_text)
        view?.showTermsAndConditions(
            link(res.getString(R.string.additional_info_terms_and_condition_text, kvkk, terms),
                kvkk to ContractPresenter.ContractType.KVKK, terms to ContractPresenter.ContractType.TermsAndConditions),
            link(res.getString(R.string.additional_info_explicit_consent_text, explicit), explicit to ContractPresenter.ContractType.ExplicitConsent),
            link(res.getString(R.string.additional_info_kvkk_text, commercial), commercial to ContractPresenter.ContractType.commercialElectronicMessage),
            sharedPreferences.getInt("countryIdKey", 1)
        )
        updateActive()
    }

    override fun onStart(firstStart: Boolean) {
    }

    override fun onStop() {
    }

    /**
     * Makes the first occurrence of each phrase in text open its contract, and skips a phrase that
     * is not found. For example, with text "Read KVKK" and phrase "KVKK", start is 5 and the span
     * covers indices 5 up to 9.
     */
    private fun link(text: String, vararg links: Pair<String, ContractPresenter.ContractType>): Spannable {
        val spannable = SpannableString(text)
        for ((clickable, type) in links) {
            val start = text.indexOf(clickable)
            if (start < 0) continue
            spannable.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    view?.showContract(type)
                }
            }, start, start + clickable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return spannable
    }

    private fun distinctChars(text: String) = text.toSet().size

    /**
     * Needs at least 10 characters, at least 6 of them different. "aaaaabbbbb" fails with 2
     * distinct characters, while "abcdefaaaa" passes with 6.
     */
    private fun passwordValid() = password.length > 9 && distinctChars(password) > 5

    /**
     * The commercial consent is not part of this condition. Continue needs privacy and terms, and
     * on the password path also a valid password equal to its confirmation.
     */
    private fun updateActive() {
        view?.setActive(privacyChecked && termsChecked &&
            (!needsPassword || (passwordValid() && password == passwordConfirm)))
    }

    fun onPasswordInput(password: String) {
        this.password = password
        updateActive()
    }

    fun onPasswordConfirmInput(passwordConfirm: String) {
        this.passwordConfirm = passwordConfirm
        updateActive()
    }

    fun onPrivacyChecked(checked: Boolean) {
        privacyChecked = checked
        updateActive()
    }

    fun onTermsChecked(checked: Boolean) {
        termsChecked = checked
        updateActive()
    }

    fun onCommercialMessageChecked(checked: Boolean) {
        commercialMessageChecked = checked
        updateActive()
    }

    /** The same rule as sign-up: more than 9 characters, more than 5 of them distinct. */
    fun validatePassword() {
        val res = view?.resources2 ?: return
        val message1 = res.getString(R.string.update_password_error_1)
        val message2 = res.getString(R.string.update_password_error_2)
        val longEnough = password.length > 9
        val variedEnough = distinctChars(password) > 5
        // When both rules pass, no branch matches and nothing is shown.
        when {
            !longEnough && !variedEnough -> view?.showDialog(message1, message2)
            !longEnough -> view?.showInfoDialog(message1, message2)
            !variedEnough -> view?.showErrorDialog(message1, message2)
        }
    }

    fun validatePasswordMatch() {
        if (passwordConfirm != password) {
            view?.showToast(view?.resources2?.getString(R.string.register_password_confirm_input_error_text) ?: "")
        } else {
            view?.openMainScreen()
        }
    }

    /** Where the advertisement consent is not offered, it counts as given. */
    fun onSubmitClicked(advertisementHidden: Boolean) {
        if (!needsPassword) {
            openSignedIn()
            return
        }
        // When advertisementHidden is true, the commercial consent is sent as given, whatever its
        // checkbox holds.
        val model = BookNowModel(password, advertisementHidden || commercialMessageChecked, privacyChecked)
        // The user is loaded only after completeBookNow succeeds.
        request(getService().completeBookNow(model), { openSignedIn() })
    }

    private fun openSignedIn() {
        // A response without userInfo ends here, and nothing is shown.
        request(getService().getUserInfo(), { info ->
            val user = info.userInfo ?: return@request
            view?.updateAndStoreUserManager(user, jwt = jwt)
            // An unfinished questionnaire wins over everything else. Only after that does a
            // missing provider (id 0) lead to matching; otherwise the user goes home.
            when {
                !user.knowBetterCompleted -> request(getService().useNewOnboarding(), { view?.setOnboardingState(it) })
                user.currentProviderId == 0L -> view?.showLoading()
                else -> view?.navigateToHome()
            }
        })
    }

    /** Leaving without finishing signs the link's session out. */
    fun logout4() {
        // The headers are cleared whether logout3 succeeds or fails. The progress is dismissed at
        // once, without waiting for the response.
        requestSilently(getService().logout3(), { NetworkModule2.clearHeaders() }, { _, _ -> NetworkModule2.clearHeaders() })
        view?.dismissProgress()
    }
}
