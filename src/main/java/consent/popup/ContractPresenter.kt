/*
 * Presenter for a single legal text. Each ContractType pairs a title string with a content string.
 * On attach the presenter reads both through the view's resources, converts the content's HTML
 * into a Spanned, and hands both to showContract with an empty url. Start and stop do nothing.
 */
package consent.popup

import android.content.SharedPreferences
import androidx.annotation.StringRes
import app.analytics.HtmlUtil
import app.api.ApiService
import com.mivabex.R
import presenter.BasePresenter

/**
 * Shows one legal text. The texts ship with the app as string resources, so the contract is shown
 * from its text and no document url is loaded.
 */
class ContractPresenter(
    service: ApiService,
    private val sharedPreferences: SharedPreferences,
    private val contractType: ContractType
) : BasePresenter<ContractView>(service) {

    /**
     * The constants keep their names as they stand, with mixed upper and lower case. The enum is
     * also reachable as contract.Contract.ContractType through a typealias.
     */
    enum class ContractType(@StringRes val titleRes: Int, @StringRes val textRes: Int) {
        TermsAndConditions(R.string.profile_and_settings_item_terms_and_condition_text, R.string.contract_terms_and_conditions_content),
        PrivacyPolicy(R.string.profile_and_settings_item_privacy_policy_text, R.string.contract_privacy_policy_content),
        KVKK(R.string.profile_and_settings_item_kvkk_text, R.string.contract_kvkk_content),
        ExplicitConsent(R.string.profile_and_settings_item_explicit_consent_text, R.string.contract_explicit_consent_content),
        commercialElectronicMessage(R.string.update_contract_popup_commercial_electronic_message, R.string.contract_commercial_electronic_message_content),
        transactionGuide(R.string.contract_transaction_guide_title, R.string.contract_transaction_guide_content),
        PreContract(R.string.contract_pre_contract_title, R.string.payment_sales_pre_contract_content),
        SalesContract(R.string.contract_sales_contract_title, R.string.contract_sales_contract_content)
    }

    override fun onAttach(firstAttach: Boolean) {
        // This runs on every attach, not only the first. With no view, or no resources2, nothing
        // is shown.
        view?.resources2?.let { resources ->
            view?.showContract(
                resources.getString(contractType.titleRes),
                HtmlUtil.toSpanned(resources.getString(contractType.textRes)),
                ""
            )
        }
    }

    override fun onStart(firstStart: Boolean) {}

    override fun onStop() {}
}
