/*
 * Both unread counters live here, so whichever tab reloads passes its own fresh count along with
 * the other tab's last one. Until the announcements tab is loaded, its count is 0.
 */
package app.dashboard

import android.content.SharedPreferences
import app.analytics.ChatManager
import app.api.ApiService
import app.model.UserManager
import app.pridezo.AnnouncementListItem
import presenter.BasePresenter

/**
 * Loads the notification inbox on start and marks a notification read when it is opened; the
 * announcements tab loads on demand. Unread counts are kept per tab, so each list shows both.
 */
class NotificationsPresenter(
    service: ApiService,
    private val sharedPreferences: SharedPreferences,
    private val userManager: UserManager,
    private val chatManager: ChatManager
) : BasePresenter<NotificationsView>(service) {
    private var unreadAnnouncementCount = 0
    private var unreadNotificationCount = 0

    override fun onStart(firstStart: Boolean) {
        reloadNotifications()
    }

    override fun onStop() {}

    fun reloadNotifications() {
        // The unread count is taken from this one fetched page only: the notifications without a
        // readDate.
        requestSingle(service.getNotifications(1, PAGE_SIZE), { notifications ->
            unreadNotificationCount = notifications.count { it.readDate == null }
            view?.showNotifications(unreadAnnouncementCount, unreadNotificationCount, notifications)
        })
    }

    fun reloadAnnouncements() {
        // The count is the server's unreadCount, or 0 when it is absent, and each record becomes a
        // detail row.
        request(service.getAnnouncements(PAGE_SIZE, 1), { announcements ->
            unreadAnnouncementCount = announcements.unreadCount ?: 0
            view?.showAnnouncements(
                unreadAnnouncementCount,
                unreadNotificationCount,
                ArrayList(announcements.records.map { AnnouncementListItem.AnnouncementDetailItem(it) })
            )
        })
    }

    /**
     * Toggles the read mark of the notification, then shows the list again with it.
     */
    fun refreshByGuid(guid: String) {
        // Success reloads the whole inbox rather than changing the one row.
        request(service.toggleNotificationRead(guid), { reloadNotifications() })
    }

    fun dismissAnnouncement(announcementId: Int) {
        // No request is made; the view is only told which announcement to drop.
        view?.showAnnouncementDismissed(announcementId)
    }

    companion object {
        /**
         * Passed to both list requests.
         */
        private const val PAGE_SIZE = 50
    }
}
