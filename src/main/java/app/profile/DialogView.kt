/*
 * Defines the contract that a profile screen implements for spinners, errors, retry, options, text
 * display and navigation. A presenter can drive the screen through these calls without knowing its
 * concrete type.
 */
package app.profile

import android.content.Context
import android.text.SpannableString
import app.base.view.AlertDialogView
import app.dialog2.BottomSheetItem
import app.dialog2.ItemSelectionDialog
import app.model.LocalReceiver

interface DialogView : AlertDialogView {

    fun showSpinner()

    fun showError(refCode: String, errorMessage: String)

    /**
     * This redeclaration, like hideKeyboard below, stays abstract, so every implementer must
     * supply its own body even if AlertDialogView provides one.
     */
    override fun showProgress()

    fun showRetry()

    fun clearInput()

    fun openMatchHistory()

    fun openEmailUpdate()

    fun onRetry()

    fun closeScreen()

    fun dismiss()

    fun showDialogMessage()

    fun showOptions(options: List<BottomSheetItem>, optionSelectionListener: ItemSelectionDialog.SelectionCompleteListener)

    fun showText(spannableText: String)

    fun showTitle()

    fun showContent()

    fun hideContent()

    fun showEmpty()

    fun refreshView()

    fun resetState()

    override fun hideKeyboard()

    fun setMivabexPlus(isMivabexPlus: Boolean)

    fun getContext(): Context

    fun registerReceiver(localReceiver: LocalReceiver, automatedMessage: String)

    fun showSpannable(spannableText: SpannableString)
}
