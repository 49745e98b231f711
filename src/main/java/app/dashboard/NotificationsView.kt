/*
 * Lists what the notifications screen is given. Each list arrives whole, together with both unread
 * counts, so the two tab badges can be set on every update.
 */
package app.dashboard

import app.base.view.AlertDialogView
import app.model.NotificationResponseModel
import app.pridezo.AnnouncementListItem

/**
 * The notification inbox (and, for psychologists, the announcements beside it). Both lists come
 * with the unread counts of the two tabs.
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
     * Only an id is passed; the view drops that item itself.
     */
    fun showAnnouncementDismissed(announcementId: Int)
}
