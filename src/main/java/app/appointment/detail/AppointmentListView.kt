/*
 * Declares the sessions list screen's callbacks for the list, its tabs and filters, the suggested
 * dates, the progress and refresh states, and navigation onward. Two default methods adapt short
 * parameter lists to the longer AlertDialogView methods, always passing null in the third slot.
 * This lets callers use the shorter named arguments.
 */
package app.appointment.detail

import app.base.view.AlertDialogView
import app.dialog.ChangePsychologistDialog
import app.dialog.MessageDialog
import app.model.AppointmentModelV2
import app.model.SessionType
import app.model.SuggestedAppointmentDateResponseModelV2
import app.pridezo.AppointmentListItem
import app.pridezo.SuggestedAppointmentItem

/**
 * The sessions list: upcoming and past tabs, the suggested dates of each provider type, and the
 * ways on to booking, the packages and a session's detail.
 */
interface AppointmentListView : AlertDialogView {
    fun showSessions(remainingSessionCount: Int, items: ArrayList<AppointmentListItem>, isFilterVisible: Boolean)
    /**
     * Suggested dates for the psychologist and the nutritionist come in separate item lists.
     * response may be null while both lists are still passed.
     */
    fun showAppointments(
        items: ArrayList<SuggestedAppointmentItem>, isEmpty: Boolean, type: Int, preMeetSet: Boolean,
        response: ArrayList<SuggestedAppointmentDateResponseModelV2>?,
        itemsNutritionist: ArrayList<SuggestedAppointmentItem>, showTrialButton: Boolean
    )
    fun showAppointmentDetail(appointmentModel: AppointmentModelV2)
    fun showAppointmentType(appointmentType: SessionType)
    fun showSuggestion(appointmentType: SessionType, fromSuggest: Boolean)
    /** The package selection. */
    fun showEmptyState3()
    fun updateFilterTexts(currentTabNameChanged: Boolean, filterTextPsy: String, filterTextNutritionist: String)
    fun setListEmpty(isEmpty: Boolean)
    fun setEmptyVisible(isEmpty: Boolean)
    fun setProgressVisible(isVisible: Boolean)
    fun setRefreshVisible(isVisible: Boolean)
    /** Joins the session that is open now. */
    fun refreshList()

    /*
     * The dialogs under the parameter names the presenter passes. In the company dialog the
     * reserve text (videoCallText) is on the replanning button and the package text (replanText)
     * on the video-call one, as the listener's callbacks expect.
     */
    fun showAlertDialogAction(
        title: String? = null, message: String, positiveText: String? = null, negativeText: String? = null,
        actionListener: MessageDialog.MessageActionListener
    ) = showAlertDialogAction(title, message, null, positiveText, negativeText, actionListener)

    /**
     * Forwards with a null third argument and passes the listener by name. videoCallText and
     * replanText keep their positions, fourth and fifth.
     */
    fun showPsyChangeAlertDialog(
        title: String? = null, message: String, videoCallText: String? = null, replanText: String? = null,
        listener: ChangePsychologistDialog.ChangePsychologistActionListener
    ) = showPsyChangeAlertDialog(title, message, null, videoCallText, replanText, dialogActionListener = listener)
}
