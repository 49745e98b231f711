/*
 * Runs the upgrade-to-plus modal. It reports views and clicks to three analytics services, and it
 * asks the view to set up its listeners. On upgrade, it first fetches the current provider and
 * asks the user to confirm. Confirming calls switchToPlus, which either updates the user and chat
 * receivers and opens a success screen, or shows an error dialog. When the error message is
 * "questions_error", the dialog instead offers a replan that chains two more requests and passes
 * the result to the view. Each UI step goes through the nullable view, so it is skipped once the
 * view is gone.
 */
package plus.modal

import android.content.Context
import android.content.SharedPreferences
import app.analytics.Analytics
import app.analytics.ChatManager
import app.api.ApiService
import app.dialog.ChangePsychologistDialog
import app.dialog.ConfirmDialog
import app.dialog.MessageDialog
import app.model.LocalReceiver
import app.model.PsychologistModel
import app.model.UserManager
import com.mivabex.R
import com.mivabex.inform.InformSuccessActivity
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.useinsider.insider.Insider
import presenter.BasePresenter

class PlusModalPresenter(
    service: ApiService,
    private val context: Context?,
    private val userManager: UserManager,
    private val chatManager: ChatManager,
    private val sharedPreferences: SharedPreferences
) : BasePresenter<PlusModalView>(service) {

    private val items = ArrayList<Any>()
    private val extraItems = ArrayList<Any>()

    /**
     * onAttach calls initListeners too, so the view's setupListeners may run more than once for
     * the same view.
     */
    override fun onStart(firstStart: Boolean) {
        view?.initListeners()
    }

    /**
     * The viewed event goes to all three trackers here, on attach, not in onStart.
     */
    override fun onAttach(firstAttach: Boolean) {
        Analytics.AnalyticsTracker.trackPlusModalViewed()
        Insider.Instance.tagEvent("plus_modal_viewed").build()
        MixpanelAPI.getInstance(context, "YOUR_MIXPANEL_TOKEN", true).track("plus_modal_viewed")
        view?.initListeners()
    }

    override fun onStop() {}

    /**
     * onSuccess is passed as the success callback of resetQuestionnaire(null), so the caller's
     * step runs only after that request succeeds.
     */
    private fun checkSubscription(onSuccess: () -> Unit) {
        requestCall(service.resetQuestionnaire(null), {
            onSuccess()
        })
    }

    /**
     * The provider is fetched first so that the pre-upgrade psychologist is captured for the
     * receiver swap below. The error handler ignores failures, so if this fetch fails no dialog
     * appears.
     */
    fun onUpgradeButtonPressed() {
        Analytics.AnalyticsTracker.trackPlusModalPlusClicked()
        Insider.Instance.tagEvent("plus_modal_plus_clicked").build()
        MixpanelAPI.getInstance(context, "YOUR_MIXPANEL_TOKEN", true).track("plus_modal_plus_clicked")
        request(service.getProviderInfo(), { psychologist: PsychologistModel ->
            view?.showAlertDialogDelete(
                title = view?.getResources2()?.getString(R.string.upgrade_plus_popup_title) ?: "",
                message = view?.getResources2()?.getString(R.string.upgrade_plus_popup_text) ?: "",
                positiveButtonText = view?.getResources2()
                    ?.getString(R.string.upgrade_plus_popup_continue_button_text),
                negativeButtonText = view?.getResources2()
                    ?.getString(R.string.upgrade_plus_popup_cancel_button_text),
                dialogActionListener = object : ConfirmDialog.ConfirmDialogListener() {
                    // Only the confirm button sends a request; psychologist here is still the
                    // model fetched before the switch.
                    override fun onPositiveClick() {
                        val single = service.switchToPlus()
                        request(single, { updatedPsychologist: PsychologistModel ->
                            view?.let {
                                // This update and the receiver swap run only while a view is
                                // attached. The receiver built from the old psychologist is
                                // removed before one for the updated psychologist is added under
                                // the current user's id.
                                it.updateUserManager(userManager.getUser(), updatedPsychologist)
                                chatManager.removeReceiver(LocalReceiver(psychologist))
                                chatManager.addReceiver(
                                    userManager.getUser().id,
                                    LocalReceiver(updatedPsychologist),
                                    true
                                )
                            }
                            // If the view has detached, the getResources2 calls return null, so
                            // the success text is null.
                            view?.openInformSuccessActivity(
                                R.anim.slide_in_left,
                                R.anim.slide_out_left,
                                transactionAnim = InformSuccessActivity.SlideDirection.SLIDE_RIGHT,
                                text = view?.getResources2()?.getString(R.string.upgrade_to_success_inform_text)
                            )
                            // Success events are sent even when the view is gone, unlike the user
                            // and receiver updates above.
                            Analytics.AnalyticsTracker.trackPlusConfirmationSuccess()
                            Insider.Instance.tagEvent("plus_confirmation_success").build()
                            MixpanelAPI.getInstance(context, "YOUR_MIXPANEL_TOKEN", true)
                                .track("plus_confirmation_success")
                        }, { _, errorModel ->
                            if (errorModel?.message == "questions_error") {
                                // Only the exact message "questions_error" takes this branch,
                                // which offers answering again instead of showing the raw message.
                                view?.showPsyChangeAlertDialog(
                                    title = view?.getResources2()?.getString(R.string.alert_button_text) ?: "",
                                    message = view?.getResources2()
                                        ?.getString(R.string.upgrade_plus_answer_again_popup_text) ?: "",
                                    positiveButtonText = view?.getResources2()
                                        ?.getString(R.string.upgrade_plus_answer_again_button_text),
                                    cancelButtonText = view?.getResources2()?.getString(R.string.upgrade_plus_popup_cancel_button_text),
                                    dialogActionListener = object : ChangePsychologistDialog.ChangePsychologistActionListener() {
                                        override fun onCancel() {}

                                        // Replan chains resetQuestionnaire, then useNewOnboarding,
                                        // then hands the boolean to the view with the fixed code
                                        // 11987.
                                        override fun onReplan() {
                                            checkSubscription {
                                                request(service.useNewOnboarding(), { isNewOnBoarding: Boolean ->
                                                    view?.handleResult(11987, isNewOnBoarding)
                                                })
                                            }
                                        }
                                    }
                                )
                            } else {
                                // Any other error shows the server's message as it is, and a null
                                // message becomes an empty string.
                                view?.showAlertDialogAction(
                                    title = view?.getResources2()?.getString(R.string.alert_button_text) ?: "",
                                    message = errorModel?.message ?: "",
                                    positiveButtonText = view?.getResources2()
                                        ?.getString(R.string.payment_alert_dialog_positive_button_text),
                                    dialogActionListener = object : MessageDialog.MessageActionListener() {
                                        override fun onPositive() {}
                                    }
                                )
                            }
                            // Error events are sent for both branches, after the dialog is
                            // requested.
                            Analytics.AnalyticsTracker.trackPlusConfirmationError()
                            Insider.Instance.tagEvent("plus_confirmation_error").build()
                            MixpanelAPI.getInstance(context, "YOUR_MIXPANEL_TOKEN", true).track("plus_confirmation_error")
                        }, false, false)
                    }

                    // Cancelling sends no request and no analytics event.
                    override fun onNegativeClick() {}
                }
            )
        }, { _, _ -> })
    }

    companion object
}
