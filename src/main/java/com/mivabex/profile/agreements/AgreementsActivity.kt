/*
 * Shows a screen that lists legal agreements and opens the chosen one. The SettingsTermsPresenter
 * sends texts through the SettingsTermsView setters. Each setter fills a row label and wires a
 * debounced tap back to a presenter method. The presenter answers by calling showContract, which
 * opens ContractActivity for a ContractType. On every resume the bottom navigation is wired again
 * and the country-based row hiding runs again.
 */
package com.mivabex.profile.agreements

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import app.analytics.Analytics as EventTracker
import app.base.view.BaseActivity
import ids.ViewIds
import app.settings.legal.SettingsTermsPresenter
import app.settings.legal.SettingsTermsView
import app.util.setOnClickDebounced
import com.adjust.sdk.Adjust
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.mivabex.R
import com.mivabex.core.component.HWTextView
import com.mivabex.settings.contract.ContractActivity
import com.useinsider.insider.Insider
import consent.popup.ContractPresenter.ContractType
import presenter.PresenterFactory
import app.util.getMivabexApp
import analytics.PlaceholderModule

class AgreementsActivity : BaseActivity<SettingsTermsPresenter, SettingsTermsView>(), SettingsTermsView {

    companion object {
        fun createIntent(context: Context): Intent = Intent(context, AgreementsActivity::class.java)
    }

    /**
     * Passes this activity to injectAgreementsActivity on a new activity subcomponent.
     * createPresenter reads service, userManager, chatManager and sharedPreferences, so these must
     * be set before the factory's create runs.
     */
    override fun initViews() = getMivabexApp().applicationComponent.createActivitySubcomponent(PlaceholderModule()).injectAgreementsActivity(this)

    override fun createPresenter() = object : PresenterFactory<SettingsTermsPresenter> {
        override fun create() = SettingsTermsPresenter(service, userManager, chatManager, sharedPreferences)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The status bar colour only takes effect with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS added and
        // translucent status cleared.
        window.apply {
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            statusBarColor = resources.getColor(R.color.colorText30Trans)
        }


        // The layout must be set before any findViewById call below; otherwise the lookups find no
        // views.
        setContentView(R.layout.activity_agreements)
        setupBase(
            hasParent = false,
        )

        // Swaps the toolbar icon for a visible title that reads the agreements string.
        findViewById<AppCompatImageView>(ViewIds.toolbarIcon).visibility = View.GONE
        findViewById<HWTextView>(ViewIds.titleText).apply {
            visibility = View.VISIBLE
            text = resources.getString(R.string.agreements)
        }

        // initView runs here and again in onResume. It only ever hides rows and never shows them,
        // so once the rows are hidden they stay hidden while this activity lives.
        initView()

    }

    override fun onResume() {
        super.onResume()
        Adjust.onResume()
        // The listener is set again on each resume, and each call replaces the one set before.
        setupNavigation()
        selectCustomerTab(8)
        initView()
    }

    override fun onPause() {
        super.onPause()
        Adjust.onPause()
    }

    // Only country id 1 shows the KVKK, explicit consent, advertisement consent and manual entries
    private fun initView() {
        // If no country has been stored, the default of 6 is read, which is not 1, so all four
        // rows are hidden.
        if (sharedPreferences.getInt("countryIdKey", 6) != 1) {
            findViewById<LinearLayout>(ViewIds.agreementsKVKKLayout).visibility = View.GONE
            findViewById<LinearLayout>(ViewIds.agreementsExplicitConsentLayout).visibility = View.GONE
            findViewById<LinearLayout>(ViewIds.agreementsAdvertisementConsentLayout).visibility = View.GONE
            findViewById<LinearLayout>(ViewIds.agreementsManuelLayout).visibility = View.GONE
        }
    }

    private fun setupNavigation() {
        // Each matched item first calls onBackPressed, which closes this screen with the
        // right-slide animation, and then opens its target. The listener returns true for every
        // item, so the tapped item shows as selected.
        findViewById<BottomNavigationView>(ViewIds.bottomNavigation).setOnNavigationItemSelectedListener { item ->
            when (item.itemId) {
                R.id.navigation_home -> {
                    onBackPressed(); openHome2()
                }
                R.id.navigation_calendar -> {
                    onBackPressed(); openSessionsAndAppointments()
                }
                R.id.navigation_message -> {
                    // Besides opening the chat, this records a tracker event and an Insider event
                    // with a from parameter.
                    onBackPressed(); openMatchingChat(); EventTracker.trackEvent("message_navbar_clicked"); Insider.Instance.tagEvent(
                        "message_button_clicked"
                    )
                        .addParameterWithString("from", "message_navbar_clicked").build()
                }
                R.id.navigation_profile -> {
                    onBackPressed(); openProfile()
                }
                else -> print("home")
            }
            true
        }
    }

    /**
     * Besides the KVKK row, this setter gives the advertisement-consent row and the manual row
     * fixed labels and tap handlers. Those two rows get them only when this method is called. Taps
     * do nothing if the presenter is null.
     */
    override fun setKvkkText(text: String) {
        findViewById<HWTextView>(ViewIds.kvkkText).text = text
        findViewById<LinearLayout>(ViewIds.agreementsKVKKLayout).setOnClickDebounced {
            presenter?.showKvkk()
        }
        findViewById<HWTextView>(ViewIds.advertisementConsentText).text = "Ticari Elektronik İleti"
        findViewById<LinearLayout>(ViewIds.agreementsAdvertisementConsentLayout).setOnClickDebounced {
            presenter?.showCommercialElectronicMessage()
        }
        findViewById<HWTextView>(ViewIds.manualText).text = "İşlem Rehberi"
        findViewById<LinearLayout>(ViewIds.agreementsManuelLayout).setOnClickDebounced {
            presenter?.showTransactionGuide()
        }
    }

    override fun setPrivacyPolicyText(text: String) {
        findViewById<HWTextView>(ViewIds.privacyPolicyText).text = text
        findViewById<LinearLayout>(ViewIds.agreementsPrivacyPolicyLayout).setOnClickDebounced {
            presenter?.showPrivacyPolicy()
        }
    }

    override fun setTermsText(text: String) {
        findViewById<HWTextView>(ViewIds.usageTermsText).text = text
        findViewById<LinearLayout>(ViewIds.agreementsUsageTermsLayout).setOnClickDebounced {
            presenter?.showTermsAndConditions()
        }
    }

    override fun setExplicitConsentText(text: String) {
        findViewById<HWTextView>(ViewIds.explicitConsentText).text = text
        findViewById<LinearLayout>(ViewIds.agreementsExplicitConsentLayout).setOnClickDebounced {
            presenter?.showExplicitConsent()
        }
    }

    /**
     * Builds the intent from the application context. The new screen slides in from the left, the
     * reverse of the right-slide used when going back.
     */
    override fun showContract(contractType: ContractType) {
        startActivityWithAnim(
            ContractActivity.createIntent(
                applicationContext,
                contractType
            ), R.anim.slide_in_left, R.anim.slide_out_left
        )
    }

    /**
     * Every exit through back, including the navigation taps, plays the right-slide transition.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right)
    }

}
