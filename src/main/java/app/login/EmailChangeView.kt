/*
 * Declares the screen contract for an email-change dialog: its display texts, clearing input, the
 * header, the resend countdown and submit state, error and success display, back navigation,
 * cached view lookup and context.
 */
package app.login

import android.content.Context
import android.view.View
import app.base.view.AlertDialogView

interface EmailChangeView : AlertDialogView {
    fun getTitleText(): String
    fun getMessageText(): String
    fun getActionText(): String
    fun getHintText(): String
    fun clearInput()
    fun showHeader(headerText: String)
    fun setResendState(remainingTime: String, resendButtonEnabled: Boolean)
    fun setSubmitEnabled(active: Boolean)
    fun showError(isError: Boolean)
    fun showSuccess(isNewOnBoarding: Boolean)
    fun navigateBack()
    fun findCachedView(id: Int): View?

    fun getContext(): Context

}
