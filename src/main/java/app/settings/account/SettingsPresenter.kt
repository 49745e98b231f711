/*
 * Drives the account settings screen through whatever view is attached as viewEvent; every view
 * call is skipped when none is attached. When a view attaches, it fills the option labels from the
 * user's type and linked-login state, then calls initView. Language changes read the stored
 * language and country, set them as network headers, then send them to the server. Deletion takes
 * two steps: deleteAccount logs start events and shows an info dialog, and confirmAccountDeletion
 * calls deleteUser. On success it shows a dialog whose confirm handler logs completion, informs
 * the view, and clears chat and header state.
 */
package app.settings.account

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import app.analytics.ChatManager
import app.analytics.Analytics as EventTracker
import app.api.ApiService
import app.dialog.MessageDialog2
import app.model.UserManager
import analytics.NetworkModule2 as NetworkModule
import com.adjust.sdk.Adjust
import com.mivabex.R
import com.mivabex.inform.InformSuccessActivity
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.useinsider.insider.Insider
import presenter.BasePresenter
import java.util.Locale

/**
 * context may be null and is passed as is to the Mixpanel getInstance calls.
 */
class SettingsPresenter(
    service: ApiService,
    private val context: Context?,
    private val userManager: UserManager,
    private val chatManager: ChatManager,
    private val sharedPreferences: SharedPreferences
) : BasePresenter<SettingsView>(service) {
    override fun onStarted(isFirst: Boolean) {

    }

    /**
     * Labels are set only when a view is attached and returns resources; otherwise nothing is set
     * and initView is not called. isFirst is ignored.
     */
    override fun addedView(isFirst: Boolean) {
        viewEvent?.let {

            it.getResources()?.let { resources ->
                viewEvent?.setUsernameOptionText(resources.getString(R.string.profile_update_options_username_update_text))
                viewEvent?.setUsernameText(resources.getString(R.string.profile_update_options_email_update_text))

                // Users of any type other than 1 get the password label in the shared
                // password-or-invoice slot.
                if (userManager.user.userType.toInt() != 1) {

                    // The "create" label is shown only when there is no password and at least one
                    // social login exists. For example, an empty password with only Apple linked
                    // gives "create", while an empty password with nothing linked gives "update".
                    if (userManager.user.isPasswordEmpty && (userManager.user.isGoogleLinked || userManager.user.isFacebookLinked ||
                                userManager.user.isAppleLinked)
                    ) {
                        viewEvent?.setPasswordOrInvoiceText(resources.getString(R.string.profile_update_options_password_create_text))
                    } else {
                        viewEvent?.setPasswordOrInvoiceText(resources.getString(R.string.profile_update_options_password_update_text))
                    }
                } else {
                    // Users of type 1 get a separate password option and the invoice option
                    if (userManager.user.isPasswordEmpty && (userManager.user.isGoogleLinked || userManager.user.isFacebookLinked ||
                                userManager.user.isAppleLinked)
                    ) {
                        viewEvent?.setPasswordOptionText(resources.getString(R.string.profile_update_options_password_create_text))
                    } else {
                        viewEvent?.setPasswordOptionText(resources.getString(R.string.profile_update_options_password_update_text))
                    }

                    viewEvent?.setPasswordOrInvoiceText(resources.getString(R.string.profile_update_options_invoice_update_text))
                }

                viewEvent?.setChangeLanguageText(resources.getString(R.string.settings_change_language))
                // Called last, after every label has been set.
                viewEvent?.initView()
            }
        }
    }

    fun showLanguageOptions(pos: Boolean) {
        // Falls back to "en" both when the key is missing and when the stored value is null; pos
        // is passed through unchanged.
        val lang = sharedPreferences.getString("languageKey", "en") ?: "en"
        viewEvent?.showLanguageDialog(pos, lang)
    }

    fun deleteAccount() {
        // The start events fire before the session check, so they are logged even on the
        // login-required path; no delete request is made here.
        Insider.Instance.tagEvent("delete_my_account_started").build()
        val mixpanel = MixpanelAPI
            .getInstance(context, "YOUR_MIXPANEL_TOKEN", true)
        mixpanel.track("delete_my_account_started")
        EventTracker.logDeleteAccountStarted()
        // With a nonzero session count, the user sees an informational dialog with a single OK
        // button. Its callback overrides nothing. A count of zero shows the login-required state
        // instead.
        if (userManager.user.sessionCount != 0) {

            // Falls back to an empty message when resources are unavailable.
            val message =
                viewEvent?.getResources()?.getString(R.string.delete_account_alert_dialog_message_has_session)
                    ?: ""

            viewEvent?.let {

                it.showAlertDialog(
                    title = "",
                    message = message,
                    negativeText = viewEvent?.getResources()
                        ?.getString(R.string.delete_account_alert_dialog_negative_button_text_ok),
                    callback = DeleteDialogCallback()
                )
            }

        } else {

            viewEvent?.showLoginRequired()

        }
    }

    private class DeleteDialogCallback : MessageDialog2.DialogActionListener()

    /**
     * The locale argument is not used; the tag comes from stored values with device-locale
     * defaults. For example, with stored language "tr", no stored country and a device locale of
     * en-US, the tag is "tr-US".
     */
    fun changeLanguage(locale: String) {
        val lang = sharedPreferences.getString("languageKey", Locale.getDefault().language) ?: "en"
        val country =
            sharedPreferences.getString("countryKey", Locale.getDefault().country) ?: "US"

        /**
         * Headers are set before the request is built, so the setLanguage call is sent with them.
         */
        NetworkModule.setAcceptLanguage("$lang-$country")
        NetworkModule.setClientPlatform("0")
        NetworkModule.setClientVersion("3.2.0")
        requestSingle(
            getService().setLanguage(
                "$lang-$country"
            ),
            {
                // Runs only on success; no error handler is passed here.
                viewEvent?.showLanguageChanged(lang)
                viewEvent?.let {
                    it.openInformSuccessActivity(
                        R.anim.slide_in_left,
                        R.anim.slide_out_left,
                        transactionAnim = InformSuccessActivity.SlideDirection.SLIDE_RIGHT,
                        text = viewEvent?.getResources()
                            ?.getString(R.string.language_inform_success_text)
                    )
                }

                // Insider receives only the language code, without the country.
                Insider.Instance.currentUser.setLanguage(lang)
            }
        )
    }

    /**
     * Declared inner so it can reach viewEvent and chatManager.
     */
    private inner class DeleteAccountCompletedCallback : MessageDialog2.DialogActionListener() {
        /**
         * Runs when the success dialog is confirmed. Chat state and network headers are cleared
         * only after the view has been told the account is gone.
         */
        override fun onConfirm() {
            Adjust.resetSessionCallbackParameters()
            Insider.Instance.tagEvent("delete_my_account_completed").build()
            val mixpanel = MixpanelAPI
                .getInstance(context, "YOUR_MIXPANEL_TOKEN", true)
            mixpanel.track("delete_my_account_completed")
            EventTracker.logDeleteAccountCompleted()
            viewEvent?.dismissProgress()
            viewEvent?.onAccountDeleted()
            chatManager.setCurrentUser(null)
            chatManager.setActiveChat(null)
            NetworkModule.clearHeaders()
        }
    }

    /**
     * The error lambda ignores both of its arguments, so a failed deletion shows no dialog from
     * this code.
     */
    fun confirmAccountDeletion() {
        requestSingleWithProgress(
            getService().deleteUser(),
            {
                viewEvent?.let {
                    val message =
                        viewEvent?.getResources()
                            ?.getString(R.string.delete_account_alert_dialog_success_text) ?: ""

                    it.showAlertDialog(
                        title = "",
                        message = message,
                        negativeText = viewEvent?.getResources()
                            ?.getString(R.string.delete_account_alert_dialog_negative_button_text_ok),
                        callback = DeleteAccountCompletedCallback()
                    )
                }

            },
            { _, _ -> },
            showProgress = true
        )
    }

    override fun onStop() {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    fun openEditProfile() {
        // Only shows a progress dialog; nothing else happens here.
        viewEvent?.showProgressDialog()
    }

    fun openInvoiceDetails() {
        // Forwards straight to the view, with no request made.
        viewEvent?.openInvoiceDetails()
    }
}
