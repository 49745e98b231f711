/*
 * Account settings screen driven by SettingsPresenter. initView wires the rows, and the set…Text
 * methods fill their labels. A tap either opens a screen directly or goes to the presenter, which
 * answers through openInvoiceDetails, showProgressDialog, showLanguageDialog, showLoginRequired
 * and onAccountDeleted. The user type decides which password and invoice rows appear. Whether the
 * account has a password decides which password screen opens.
 */
package com.mivabex.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import analytics.PlaceholderModule
import app.base.view.BaseActivity
import app.dialog.ConfirmDialog
import app.settings.account.SettingsPresenter
import app.settings.account.SettingsView
import app.util.getMivabexApp
import com.mivabex.R
import com.mivabex.core.component.HWTextView
import com.mivabex.profile.agreements.AgreementsActivity
import com.mivabex.profile.registeredcards.RegisteredCardsActivity
import com.mivabex.profile.update.EmailUpdateActivity
import com.mivabex.profile.update.InvoiceActivity
import com.mivabex.profile.update.PasswordCreateActivity
import com.mivabex.profile.update.PasswordUpdateActivity
import com.mivabex.profile.update.SocialMediaUpdateActivity
import com.mivabex.profile.update.UsernameUpdateActivity
import com.mivabex.settings.contract.UpdateContractsActivity
import presenter.PresenterFactory
import java.util.Locale

/**
 * Account settings: the account changes, saved cards and invoice details, the app language, the
 * legal texts and deleting the account.
 */
class SettingsActivity : BaseActivity<SettingsPresenter, SettingsView>(), SettingsView {

    companion object {
        /** The app languages (those whose strings ship, values and values-tr), as language and country. */
        private val LANGUAGES = listOf("en" to "US", "tr" to "TR")

        fun createIntent(context: Context): Intent = Intent(context, SettingsActivity::class.java)

        /**
         * This is the same intent as createIntent under a second name.
         */
        fun newIntent(context: Context): Intent = createIntent(context)
    }

    override fun initViews() {
        getMivabexApp().applicationComponent.createActivitySubcomponent(PlaceholderModule()).injectSettingsActivity(this)
    }

    override fun createPresenter() = object : PresenterFactory<SettingsPresenter> {
        override fun create() = SettingsPresenter(service, applicationContext, userManager, chatManager, sharedPreferences)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        setupBase(title = getString(R.string.settings_title), hasParent = true)
        hideCustomerBottomNav()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right)
    }

    /**
     * Each row is an HWTextView, looked up by id on every call rather than cached.
     */
    private fun option(id: Int) = findViewById<HWTextView>(id)

    /**
     * Every screen opened from here slides in from the left; onBackPressed plays the matching
     * slide to the right.
     */
    private fun open(intent: Intent) = startActivityWithAnim(intent, R.anim.slide_in_left, R.anim.slide_out_left)

    /**
     * An account made by a social login that has no password gets the create screen.
     */
    private fun openPasswordScreen() {
        val user = userManager.user
        // Both parts must hold for the create screen. An account that has a password, or has an
        // empty password but no Google, Facebook or Apple link, gets the update screen.
        if (user.isPasswordEmpty && (user.isGoogleLinked || user.isFacebookLinked || user.isAppleLinked)) {
            open(PasswordCreateActivity.createIntent(applicationContext))
        } else {
            open(PasswordUpdateActivity.newIntent(applicationContext))
        }
    }

    override fun setUsernameOptionText(text: String) {
        option(R.id.settingsUsernameOption).text = text
    }

    override fun setUsernameText(text: String) {
        // This writes into the e-mail row, not a user name row.
        option(R.id.settingsEmailOption).text = text
    }

    override fun setPasswordOptionText(text: String) {
        option(R.id.settingsPasswordOption).text = text
    }

    override fun setPasswordOrInvoiceText(text: String) {
        option(R.id.settingsPasswordOrInvoiceOption).text = text
    }

    override fun setChangeLanguageText(text: String) {
        option(R.id.settingsLanguageOption).text = text
    }

    /**
     * Clients have the password row and the invoice row; other users have the password in the
     * shared row.
     */
    override fun initView() {
        // Only userType 1 counts as a client. For example, with userType 2 the dedicated password
        // row is GONE and the shared row opens the password screen instead of the invoice details.
        val isClient = userManager.user.userType.toInt() == 1
        option(R.id.settingsPasswordOption).visibility = if (isClient) View.VISIBLE else View.GONE
        option(R.id.settingsUsernameOption).setOnClickListener { presenter?.openEditProfile() }
        option(R.id.settingsEmailOption).setOnClickListener { open(EmailUpdateActivity.createIntent(applicationContext)) }
        option(R.id.settingsPasswordOption).setOnClickListener { openPasswordScreen() }
        option(R.id.settingsPasswordOrInvoiceOption).setOnClickListener {
            // isClient is captured when initView runs, so a later change of user type does not
            // change what this row does.
            if (isClient) presenter?.openInvoiceDetails() else openPasswordScreen()
        }
        option(R.id.settingsSocialMediaOption).setOnClickListener { open(SocialMediaUpdateActivity.newIntent(applicationContext)) }
        option(R.id.settingsSavedCardsOption).setOnClickListener { open(RegisteredCardsActivity.createIntent(applicationContext)) }
        option(R.id.settingsLanguageOption).setOnClickListener { presenter?.showLanguageOptions(true) }
        option(R.id.settingsAgreementsOption).setOnClickListener { open(AgreementsActivity.createIntent(applicationContext)) }
        option(R.id.settingsUpdatedContractsOption).setOnClickListener { open(UpdateContractsActivity.createIntent(applicationContext)) }
        option(R.id.settingsDeleteAccountOption).setOnClickListener { presenter?.deleteAccount() }
    }

    override fun showProgressDialog() {
        // This opens the user name update screen; no progress dialog is shown.
        open(UsernameUpdateActivity.createIntent(applicationContext))
    }

    override fun openInvoiceDetails() {
        open(InvoiceActivity.newIntent(applicationContext))
    }

    /**
     * The chosen language is stored before the presenter sends it, since it sends the stored one.
     */
    override fun showLanguageDialog(pos: Boolean, lang: String) {
        // Each language is named in its own language; for example, ("tr", "TR") is shown with
        // Turkish display names whatever the device language is.
        val names = LANGUAGES.map { (language, country) -> Locale(language, country).getDisplayName(Locale(language)) }
        // The checked item is found by comparing lang with the bare language such as "tr", not
        // "tr-TR". If lang matches none, indexOfFirst gives -1 and nothing is checked. pos decides
        // whether the dialog can be closed without a choice, and the language row passes true.
        AlertDialog.Builder(this)
            .setTitle(R.string.settings_change_language)
            .setSingleChoiceItems(names.toTypedArray(), LANGUAGES.indexOfFirst { it.first == lang }) { dialog, which ->
                val (language, country) = LANGUAGES[which]
                setLocale(language, country)
                dialog.dismiss()
                // The presenter gets language and country joined by a hyphen, for example "en-US".
                presenter?.changeLanguage("$language-$country")
            }
            .setCancelable(pos)
            .show()
    }

    override fun showLanguageChanged(locale: String) {
        setChangeLanguageText(getString(R.string.settings_change_language))
    }

    override fun showLoginRequired() {
        // Shows the delete-account confirmation. Only the positive button acts, asking the
        // presenter to confirm the deletion.
        showAlertDialogDelete(
            message = getString(R.string.settings_delete_account_confirm_text),
            positiveButtonText = getString(R.string.settings_delete_account_text),
            negativeButtonText = getString(R.string.delete_account_alert_dialog_negative_button_text),
            dialogActionListener = object : ConfirmDialog.ConfirmDialogListener() {
                override fun onPositiveClick() {
                    presenter?.confirmAccountDeletion()
                }
            }
        )
    }

    /**
     * The account is gone, so the app goes back to its landing screen.
     */
    override fun onAccountDeleted() {
        // refreshScreen runs first. finishAffinity then closes this activity and the ones below it
        // in its task.
        refreshScreen()
        finishAffinity()
    }
}
