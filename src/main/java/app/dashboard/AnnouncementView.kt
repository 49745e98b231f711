/*
 * Receives a loaded announcement with its formatted post text, and notice that dismissing it
 * succeeded.
 */
package app.dashboard

import app.base.view.AlertDialogView
import app.model.AnnouncementDetailModel

interface AnnouncementView : AlertDialogView {


    fun showAnnouncementDetail(
        announcementDetailModel: AnnouncementDetailModel,
        postContent: String
    )

    fun onAnnouncementDismissed()
}
