/*
 * View contract of the e-mail sign-up form. The abstract members are what the screen implements.
 * Each default method at the end only forwards to one abstract member under a name that suits the
 * presenter. A screen therefore changes behaviour by implementing the abstract member, and
 * renaming either side means keeping the pair in step.
 */
package register

import android.content.Context
import android.text.Spannable
import android.view.View
import app.auth.AuthFooterFragment
import app.auth.SignInProvider
import app.base.view.AlertDialogView
import consent.popup.ContractPresenter

/**
 * The e-mail sign-up form. The presenter's names for the form's messages are joined to the
 * screen's own at the end.
 */
interface SignUpView : AlertDialogView {
    fun getContext(): Context
    fun findViewCached(viewId: Int): View?
    fun bindAuthCallbacks(
        redirectionClickedListener: AuthFooterFragment.RedirectionClickListener,
        authCompletedListener: AuthFooterFragment.AuthCompletedListener
    )

    /** Wires the input fields. */
    fun initInputs()

    /** Wires the buttons. */
    fun hideProgress()
    fun setSubmitEnabled(active: Boolean)
    fun setLegalTexts(termsAndConditionsText: Spannable, kvkkText: Spannable, advertisementText: Spannable, countryId: Int)
    fun setReferenceText(initReferenceText: Spannable)

    /** The reference code dialog, with the code given. */
    fun setReferenceCode(refCode: String)

    /** A reference code was accepted. */
    fun showSignUpSuccess()
    fun openContract(contractType: ContractPresenter.ContractType)

    /** The user name's, e-mail's and confirmation's errors. */
    fun showWarning(message: String)
    fun showMessage(message: String)
    fun showInfo(message: String)

    /** Password rule messages: both failing, length failing, distinct characters failing. */
    fun showDialog(message1: String, message2: String)
    fun showAlert(message1: String, message2: String)
    fun showConfirm(message1: String, message2: String)
    fun clearNameError()
    fun clearEmailError()
    fun clearPasswordError()

    /** Clears the confirmation's error. */
    fun clearFields()
    fun navigateToLogin()
    /**
     * The whole form goes in one call: the fields, the three consent flags, the country id and the
     * temporary user token.
     */
    fun submitSignUp(
        email: String, referenceCode: String?, password: String, signInType: SignInProvider, username: String,
        kvkkChecked: Boolean, abroadConsentConfirmed: Boolean, explicitConsentConfirmed: Boolean,
        countryID: Int, tempUserToken: String
    )

    /**
     * showProgress13 forwards to initInputs, so it wires the fields.
     */
    fun showProgress13() = initInputs()
    fun showUserNameError(message: String) = showWarning(message)
    fun showEmailError(message: String) = showMessage(message)
    /**
     * The confirmation field's error goes to showInfo; clearPasswordConfirmError below goes to
     * clearFields.
     */
    fun showPasswordConfirmError(message: String) = showInfo(message)
    fun clearPasswordConfirmError() = clearFields()
    /**
     * The three password cases map in order to showDialog, showAlert and showConfirm. For example,
     * a password that fails only the length rule reaches showAlert with both messages.
     */
    fun showPasswordLengthAndCharacterError(message1: String, message2: String) = showDialog(message1, message2)
    fun showPasswordLengthError(message1: String, message2: String) = showAlert(message1, message2)
    fun showPasswordCharacterError(message1: String, message2: String) = showConfirm(message1, message2)
    /**
     * This only forwards the enum; what opening the text involves is up to openContract.
     */
    fun showContract(contractType: ContractPresenter.ContractType) = openContract(contractType)
    fun showReferenceCodeDialog(refCode: String) = setReferenceCode(refCode)
    fun showReferenceCodeSuccess() = showSignUpSuccess()
}
