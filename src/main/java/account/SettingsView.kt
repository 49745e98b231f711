/*
 * Lists the screen's callbacks: setup of views and listeners, the submit state, a toast, clearing
 * the confirmation error, and four ways to show a pair of messages.
 */
package account

import app.base.view.AlertDialogView

/**
 * The password change screen. Each two-message method receives update_password_error_1 and
 * update_password_error_2; they differ in which rule line they mark as met.
 */
interface SettingsView : AlertDialogView {

    fun setupViews()

    fun setupListeners()

    fun setSubmitEnabled(active: Boolean)

    fun toast(message: String)

    fun clearConfirmError()

    fun alert(message1: String, message2: String)

    fun showDialog(message1: String, message2: String)

    fun showConfirm(message1: String, message2: String)

    fun showInfo(message1: String, message2: String)
}
