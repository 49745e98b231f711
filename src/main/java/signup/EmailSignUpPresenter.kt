/*
 * Email variant of sign-up. Submit is enabled only when both email fields are non-empty and equal,
 * the match flag is set, a nickname exists, and terms and commercial consent are checked.
 * Submitting does nothing here.
 */
package signup

import android.text.TextUtils
import app.api.ApiService
import app.model.UserManager

class EmailSignUpPresenter constructor(
    service: ApiService,
    userManager: UserManager
) : SignUpPresenter(service, userManager) {

    override fun m(firstAttach: Boolean) {
        super.m(firstAttach)
        view?.showLoading()
        view?.showWelcome()
    }

    override fun updateSubmitState() {
        view?.setSubmitEnabled(
            !TextUtils.isEmpty(getEmail()) &&
                getEmail() == getEmailConfirmation() &&
                !TextUtils.isEmpty(getEmailConfirmation()) &&
                isEmailConfirmed() &&
                !TextUtils.isEmpty(getNickname()) &&
                isTermsAccepted() && isCommercialMessageConsent()
        )
    }

    override fun submitAdditionalInfo() {
        return
    }
}
