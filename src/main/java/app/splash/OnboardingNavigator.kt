/*
 * Declares a view contract that adds navigation calls, deep-link and referral URIs, user-field
 * getters, progress toggles and session saving to the AlertDialogView dialogs; implementations
 * supply all behavior.
 */
package app.splash

import android.content.Context
import android.net.Uri
import app.base.view.AlertDialogView

interface OnboardingNavigator : AlertDialogView {

	fun getContext(): Context

	fun closeScreen()

	fun finishFlow()

	fun goBack()

	fun openDeepLink(uri: Uri?)

	fun getReferralUri(): Uri?

	fun getLastName(): String
	fun getFirstName(): String
	fun getEmail(): String
	fun getToken(): String
	fun getPath(): String

	fun navigateFrom(from: String?)

	fun setOnboardingDone(isNewOnBoarding : Boolean)

	fun onSkipped()

	fun openOnboarding()
	fun openHome()

	fun showProgress3()
	fun hideProgress()
	fun saveSession(jwt: String, path: String)
}
