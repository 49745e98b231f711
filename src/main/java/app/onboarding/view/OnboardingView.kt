/*
 * Declares what RegisterPresenter drives on the onboarding screen. It opens the section for the
 * path and receives the consent texts with the country id. It has continue enabled or disabled as
 * input changes, shows the password rule and match errors, and is told which screen follows
 * sign-in.
 */
package app.onboarding.view

import android.content.Context
import android.text.Spannable
import android.view.View
import app.base.view.AlertDialogView
import consent.popup.ContractPresenter

/**
 * The screen where a book-now (or social) account sets its password and accepts the contracts.
 */
interface OnboardingView : AlertDialogView {
    fun getContext(): Context
    fun findCachedViewById(id: Int): View?

    /** Sets the password section up for the path: "fromBookNow" or "fromSocialMedia". */
    fun openFile(path: String)
    /**
     * Each text arrives with its contract phrases already clickable, and a click on one calls
     * showContract with that contract's type.
     */
    fun showTermsAndConditions(termsAndConditionsText: Spannable, kvvkText: Spannable, advertisementText: Spannable, countryId: Int)
    fun showContract(contractType: ContractPresenter.ContractType)

    /** Wires the continue button. */
    fun dismissDialog()
    fun setActive(active: Boolean)

    /** Password rule messages: both failing, length failing, distinct characters failing. */
    fun showDialog(message1: String, message2: String)
    fun showInfoDialog(message1: String, message2: String)
    fun showErrorDialog(message1: String, message2: String)

    /** The confirmation's error, and clearing it. */
    fun showToast(message: String)
    fun openMainScreen()

    /** Matching. */
    fun showLoading()
    fun setOnboardingState(isNewOnBoarding: Boolean)
    fun navigateToHome()

    /** Back to log-in, signed out of Google. */
    fun close()
}
