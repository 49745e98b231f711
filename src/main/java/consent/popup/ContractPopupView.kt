/*
 * View side of the consent popup: it supplies the context used for link colours, shows the
 * prebuilt spannable texts, opens a tapped contract type, hides loading and dismisses.
 */
package consent.popup

import android.content.Context
import android.text.Spannable
import app.base.view.AlertDialogView

interface ContractPopupView : AlertDialogView {

    val context: Context

    fun showConsentTexts(termsAndConditionsText: Spannable, explicitConsentText: Spannable, kvvkText: Spannable)

    fun dismissContract()

    fun showContractText(spannableText: Spannable)

    fun hideLoading()

    fun openContract(contractType: ContractPresenter.ContractType)
}
