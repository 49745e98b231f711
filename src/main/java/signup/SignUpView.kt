/*
 * Screen contract for the sign-up presenters: consent link texts, error display, opening
 * contracts, submit enablement and the panels specific to phone or email sign-up.
 */
package signup

import android.content.Context
import android.text.Spannable
import app.base.view.AlertDialogView
import app.dialog2.BottomSheetItem
import consent.popup.ContractPresenter

interface SignUpView : AlertDialogView {

	/**
	 * The presenter uses this to resolve the colour for link spans.
	 */
	fun getContext(): Context
	fun setLinkTexts(termsAndConditionsText: Spannable, explicitConsentText: Spannable, kvvkText: Spannable)
	fun hideEmailError()
	fun showError(message: String)
	fun openContract(contractType: ContractPresenter.ContractType)
	fun closeScreen()
	fun showLoading()
	fun setSubmitEnabled(active: Boolean)
	fun showWelcome()
	fun showCountryCodes(countryCodes: ArrayList<BottomSheetItem>)
	fun showVerificationSent()
}
