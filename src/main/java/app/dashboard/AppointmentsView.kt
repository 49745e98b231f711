/*
 * Defines the screen calls AppointmentsPresenter drives, which set content, refresh and empty-view
 * visibility and deliver the planned and past rows.
 */
package app.dashboard

import app.base.view.AlertDialogView
import app.pridezo.AppointmentItem
import app.pridezo.ListItem

interface AppointmentsView : AlertDialogView {

    fun setContentVisible(isVisible: Boolean)
    /**
     * Called with false before a refresh reload and with true once the load ends, whether it
     * succeeded or failed.
     */
    fun setRefreshing(isVisible: Boolean)

    fun setPlannedEmptyVisible(isEmpty: Boolean)

    fun showPastItems(items: ArrayList<AppointmentItem>)
    fun showPlannedItems(items: ArrayList<ListItem>)
    fun setPastEmptyVisible(isEmpty: Boolean)

}
