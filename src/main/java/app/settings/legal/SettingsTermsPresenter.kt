/*
 * Drives the legal settings screen: on attach it fills four labels from the view's resources, and
 * each show method asks the view to open one contract type. Every call goes through the nullable
 * view, so nothing happens while no view is attached.
 */
package app.settings.legal

import android.content.SharedPreferences
import app.analytics.ChatManager
import app.api.ApiService
import app.model.UserManager
import com.mivabex.R
import consent.popup.ContractPresenter
import presenter.BasePresenter

class SettingsTermsPresenter(
    service: ApiService,
    private val userManager: UserManager,
    private val chatManager: ChatManager,
    private val sharedPreferences: SharedPreferences
) : BasePresenter<SettingsTermsView>(service) {

    override fun onStart(firstStart: Boolean) {}

    /**
     * Skips all four labels when either the view or its resources2 is null.
     */
    override fun onAttach(firstAttach: Boolean) {
        view?.resources2?.let { resources2 ->
            view?.setTermsText(resources2.getString(R.string.profile_and_settings_item_terms_and_condition_text))
            view?.setExplicitConsentText(resources2.getString(R.string.profile_and_settings_item_explicit_consent_text))
            view?.setPrivacyPolicyText(resources2.getString(R.string.profile_and_settings_item_privacy_policy_text))
            view?.setKvkkText(resources2.getString(R.string.profile_and_settings_item_kvkk_text))
        }
    }

    override fun onStop() {}
    /**
     * Each show method maps one entry to a ContractPresenter.ContractType value and leaves opening
     * the contract to the view.
     */
    fun showCommercialElectronicMessage() {
        view?.showContract(ContractPresenter.ContractType.commercialElectronicMessage)
    }
    fun showExplicitConsent() {
        view?.showContract(ContractPresenter.ContractType.ExplicitConsent)
    }
    fun showKvkk() {
        view?.showContract(ContractPresenter.ContractType.KVKK)
    }
    fun showTransactionGuide() {
        view?.showContract(ContractPresenter.ContractType.transactionGuide)
    }
    fun showPrivacyPolicy() {
        view?.showContract(ContractPresenter.ContractType.PrivacyPolicy)
    }
    fun showTermsAndConditions() {
        view?.showContract(ContractPresenter.ContractType.TermsAndConditions)
    }

    companion object
}
