/*
 * Shows a provider's profile and skill tags, and on confirmation switches the user to that
 * provider. Both onViewAttached and onViewStarted fetch the provider by providerId. Only the
 * attach path builds the shortened tag list kept in displayedTags. onProviderClicked logs the
 * click to three analytics services and asks for confirmation in an alert. A positive answer calls
 * switchToProvider and logs success or error to the same three services.
 */
package app.match

import android.content.Context
import android.content.Intent
import app.analytics.Analytics as EventTracker
import app.api.ApiService
import app.dialog.MessageDialog
import app.model.MatchPsychologistRequestModel
import app.model.UserManager
import com.mivabex.R
import com.mivabex.inform.InformSuccessActivity
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.useinsider.insider.Insider
import presenter.BasePresenter

class ChangeProviderPresenter constructor(service: ApiService, private val context: Context, private val userManager: UserManager, private var providerId: String, private var from:String) : BasePresenter<ChangeProviderView>(service) {
    /**
     * Null when the provider has no highlighted tags; in that case no tags are shown.
     */
    private var displayedTags: ArrayList<String>? =  null

    override fun onViewAttached(firstAttach: Boolean) {
        view?.hideKeyboard()

        request(service.getProviderInfoByHash(providerId), {
            view?.showProfile(it.imageUrl ?: "", it.fullName, it)

            displayedTags   = if (it.highlightedSkillTags != null) {
                // More than five tags keeps the first five plus a count; 8 tags give five tags
                // followed by "+ 3".
                if (it.highlightedSkillTags?.size!! > 5) {
                    val showMore    = it.highlightedSkillTags?.size?.minus(5)
                    val allTags     = ArrayList(it.highlightedSkillTags?.subList(0, 5))
                    // After subList(0, 5) the list has five items, so index 5 appends at the end.
                    allTags.add(5, "+ $showMore")
                    allTags
                } else {
                    ArrayList(it.highlightedSkillTags)
                }

            } else {
                null
            }

            // showAll is true only when the list was cut. The full skillTags go along, and
            // skillTags!! throws if they are null.
            if ((it.highlightedSkillTags?.size ?: 0) > 5) {
                displayedTags?.let { displayedTags -> view?.showSpecialityTags(displayedTags, true, it.skillTags!!) }
            } else {
                displayedTags?.let { displayedTags -> view?.showSpecialityTags(displayedTags, false, it.skillTags!!) }
            }
        }, {_, _ ->

        })

        // Runs right after the request starts, without waiting for its result.
        view?.finishView()
    }

    override fun onViewStarted(firstStart: Boolean) {
        // Refreshes only the profile on each start; the tags are not rebuilt here.
        request(service.getProviderInfoByHash(providerId), {
            view?.showProfile(it.imageUrl ?: "", it.fullName, it)
        }, {_, _ ->

        })
    }

    override fun onStop() { }

    fun onProviderClicked() {
        EventTracker.trackMatchHistoryMatchClicked()
        Insider.Instance.tagEvent("match_history_match_clicked").build()
        MixpanelAPI.getInstance(context, "YOUR_MIXPANEL_TOKEN", true).track("match_history_match_clicked")
        view?.let { alertView ->
            val title   = view?.getResources()?.getString(R.string.changeProviderPopupTitle) ?: ""
            val message = view?.getResources()?.getString(R.string.changeProviderPopupSubTitle) ?: ""
            val positive = view?.getResources()?.getString(R.string.video_call_ended_alert_dialog_positive_button_text)
            val negative = view?.getResources()?.getString(R.string.video_call_ended_alert_dialog_negative_button_text)

            alertView.showAlertDialogAction(title, message, null, positive, negative, object : MessageDialog.MessageActionListener() {
                override fun onPositive() {
                    // With no current psychologist the positive answer does nothing.
                    if (userManager.psychologist != null) {
                        // The switch runs without a loading indicator, and failures are only
                        // logged.
                        execute(service.switchToProvider(MatchPsychologistRequestModel(providerId)), {
                            view?.let { successView ->
                                EventTracker.trackMatchHistoryMatchSuccess()
                                Insider.Instance.tagEvent("match_history_match_success").build()
                                MixpanelAPI.getInstance(context, "YOUR_MIXPANEL_TOKEN", true).track("match_history_match_success")
                                // The success subtitle differs when the user's current provider
                                // type id is 3.
                                successView.openInformSuccessActivity(R.anim.slide_in_left, R.anim.slide_out_left, 0, InformSuccessActivity.SlideDirection.SLIDE_RIGHT, successView.getResources().getString(if (userManager.user?.currentProviderTypeId?.toInt() == 3) R.string.changePsychologistSuccessSubTitle_3 else R.string.changePsychologistSuccessSubTitle))
                            }
                        }, {_, _ ->
                            EventTracker.trackMatchHistoryMatchError()
                            Insider.Instance.tagEvent("match_history_match_error").build()
                            MixpanelAPI.getInstance(context, "YOUR_MIXPANEL_TOKEN", true).track("match_history_match_error")
                        }, showLoading = false)
                    }
                }

                // Cancelling sends no request.
                override fun onNegative() {

                }
            })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

    }
}
