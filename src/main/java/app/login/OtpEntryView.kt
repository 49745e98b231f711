/*
 * Declares what an OTP entry dialog offers its controller: texts, input clearing, the header,
 * countdown and next-button state, loading, errors, navigation, and opening a web page with a
 * token.
 */
package app.login

import android.content.Context
import app.base.view.AlertDialogView

interface OtpEntryView  : AlertDialogView
{
    fun getTitleText(): String
    fun getMessageText(): String
    fun getActionText(): String
    fun getHintText(): String
    fun clearInput()
    fun showHeader(headerText: String)
    fun setResendState(remainingTime: String, resendButtonEnabled: Boolean)
    fun setNextButtonActive(active: Boolean)
    fun navigateAfterOnboarding(isNewOnBoarding: Boolean)
    fun getContext(): Context
    fun showProgress8()
    fun onNavigateFrom(from: String?)
    fun showLoading()
    fun showError(isError: Boolean)
    fun openWebPage(jwt: String, path: String)
}
