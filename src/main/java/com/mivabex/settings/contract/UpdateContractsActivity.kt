/*
 * Asks the user to accept updated contracts before continuing. The ContractPopupPresenter supplies
 * the consent and contract texts through showConsentTexts and showContractText, which make their
 * links tappable. It opens a single contract in ContractActivity through openContract. Ticking
 * either of the two check boxes runs hideLoading, which re-evaluates the continue button and wires
 * its press to presenter?.observeContractStatus. dismissContract closes the screen.
 */
package com.mivabex.settings.contract

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.method.LinkMovementMethod
import app.base.view.BaseActivity
import com.adjust.sdk.Adjust
import com.mivabex.R
import consent.popup.ContractPopupPresenter
import consent.popup.ContractPopupView
import consent.popup.ContractPresenter
import kotlinx.android.synthetic.main.activity_update_contracts.*
import presenter.PresenterFactory
import app.util.getMivabexApp
import analytics.PlaceholderModule

class UpdateContractsActivity : BaseActivity<ContractPopupPresenter, ContractPopupView>(), ContractPopupView {
    private var consented = false
    companion object {
        fun createIntent(context: Context): Intent = Intent(context, UpdateContractsActivity::class.java)
    }
    override fun showConsentTexts(
        termsAndConditionsText: Spannable,
        explicitConsentText: Spannable,
        kvvkText: Spannable
    ) {
        activity_update_contracts_first_text_view.text = termsAndConditionsText
        activity_update_contracts_second_text_view.text = explicitConsentText
        activity_update_contracts_third_text_view.text = kvvkText
        for (textView in listOf(activity_update_contracts_first_text_view, activity_update_contracts_second_text_view, activity_update_contracts_third_text_view)) {
            // LinkMovementMethod lets the clickable spans inside each text receive taps; without
            // it, the links in the texts would not respond.
            textView.movementMethod = LinkMovementMethod.getInstance()
        }
        // Each tick re-checks whether the continue button may be pressed.
        activity_update_contracts_first_check_box.setOnCheckedChangeListener { _, _ -> hideLoading() }
        // The third text has no check box of its own, so only the first two gate the button.
        activity_update_contracts_second_check_box.setOnCheckedChangeListener { _, _ -> hideLoading() }
    }

    override fun dismissContract() {
        // The slide transition is applied right after finish so that it replaces the default exit
        // animation.
        finish()
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right)
    }

    public override fun createPresenter(): PresenterFactory<ContractPopupPresenter> {

        return object : PresenterFactory<ContractPopupPresenter> {
            override fun create(): ContractPopupPresenter {

                return ContractPopupPresenter(service, userManager)
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_update_contracts)
        hideCustomerBottomNav()

        setupBase()

    }

    override fun onPause() {
        super.onPause()
        Adjust.onPause()
    }

    override fun onResume() {
        super.onResume()
        Adjust.onResume()
    }

    override fun showContractText(spannableText: Spannable) {
        activity_update_contracts_content_text_view.text = spannableText
        activity_update_contracts_content_text_view.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun openContract(contractType: ContractPresenter.ContractType) {
        // The contract screen slides up while this one holds still underneath it.
        startActivityWithAnim(ContractActivity.createIntent(applicationContext, contractType), R.anim.slide_in_up, R.anim.hold)
    }

    override val context: Context get() {
        // The presenter is given the application context, not this activity.
        return applicationContext
    }

    override fun hideLoading() {
        // The continue button is enabled only when both contracts are checked
        activity_update_contracts_continue_text_view.isEnabled =  activity_update_contracts_first_check_box.isChecked && activity_update_contracts_second_check_box.isChecked
        // Each call replaces the previous click listener, so repeated check changes leave a single
        // handler. While the view is disabled it delivers no clicks, and a press does nothing if
        // presenter is null.
        activity_update_contracts_continue_text_view.setOnClickListener {
            consented = true
            presenter?.observeContractStatus()
        }
    }

    override fun initViews() {
        getMivabexApp().applicationComponent.createActivitySubcomponent(PlaceholderModule()).injectUpdateContractsActivity(this)

    }

}
