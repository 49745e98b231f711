package app.dashboard

import app.base.view.AlertDialogView
import app.model.NotificationResponseModel
import app.pridezo.AnnouncementListItem

/**
 * Screen contract for NotificationsPresenter: the psychologist's announcements and notifications,
 * one tab at a time, each with both tabs' unread counts.
 */
interface NotificationsView : AlertDialogView {
    fun showAnnouncements(
        unreadAnnouncementCount: Int,
        unreadNotificationCount: Int,
        announcementResponseModel: ArrayList<AnnouncementListItem>
    )

    fun showNotifications(
        unreadAnnouncementCount: Int,
        unreadNotificationCount: Int,
        notificationsResponseModel: ArrayList<NotificationResponseModel>
    )

    /**
     * Opens the announcement that was picked from the list.
     */
    fun showAnnouncementDismissed(announcementId: Int)
}
