package app.settings.account

import app.base.view.AlertDialogView
import app.dialog.ActionHandler

interface SettingsView : AlertDialogView {

    fun showLanguageDialog(pos: Boolean, lang: String)
    fun showLanguageChanged(locale: String)
    fun showProgressDialog()
    fun setUsernameOptionText(text: String)
    fun setPasswordOptionText(text: String)
    /**
     * This slot shows either the password label or the invoice label, depending on the user type.
     */
    fun setPasswordOrInvoiceText(text: String)
    fun setChangeLanguageText(text: String)
    fun openInvoiceDetails()
    fun setUsernameText(text: String)
    fun showLoginRequired()
    fun onAccountDeleted()
    fun initView()

    /**
     * The one-button dialog, its button showing negativeText.
     */
    fun showAlertDialog(title: String?, message: String, negativeText: String?, callback: ActionHandler.ActionCallback) =
        showAlertDialogInfo(title, message, positiveButtonText = negativeText, dialogActionListener = callback)

}
