/*
 * Declares what the legal settings screen must do: open a given contract and set the texts of its
 * terms, consent, privacy and kvkk entries.
 */
package app.settings.legal

import app.base.view.AlertDialogView
import consent.popup.ContractPresenter

interface SettingsTermsView : AlertDialogView {
    fun showContract(contractType: ContractPresenter.ContractType)
    fun setTermsText(text :String)
    fun setExplicitConsentText(text :String)
    fun setPrivacyPolicyText(text :String)
    fun setKvkkText(text :String)
}
