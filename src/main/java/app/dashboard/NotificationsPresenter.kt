package app.dashboard

import android.content.SharedPreferences
import app.analytics.ChatManager
import app.api.ApiService
import app.model.NotificationResponseModel
import app.model.UserManager
import app.pridezo.AnnouncementListItem
import presenter.BasePresenter

/**
 * Drives the psychologist's announcements and notifications screen. Both lists are read on every
 * load, so each tab title carries its unread count; the screen opens on the announcements.
 */
class NotificationsPresenter(
    service: ApiService,
    private val sharedPreferences: SharedPreferences,
    private val userManager: UserManager,
    private val chatManager: ChatManager
) : BasePresenter<NotificationsView>(service) {

    private val announcements = ArrayList<AnnouncementListItem>()
    private val notifications = ArrayList<NotificationResponseModel>()
    private var unreadAnnouncementCount = 0
    private var unreadNotificationCount = 0

    override fun onAttach(firstAttach: Boolean) {
        reloadAnnouncements()
    }

    fun reloadAnnouncements() = load {
        view?.showAnnouncements(unreadAnnouncementCount, unreadNotificationCount, announcements)
    }

    fun reloadNotifications() = load {
        view?.showNotifications(unreadAnnouncementCount, unreadNotificationCount, notifications)
    }

    /**
     * Marks an unread notification read, then shows the notifications again.
     */
    fun refreshByGuid(guid: String) {
        execute(service.toggleNotificationRead(guid), { reloadNotifications() })
    }

    /**
     * An announcement picked from the list opens in its detail screen, which marks it read.
     */
    fun dismissAnnouncement(announcementId: Int) {
        view?.showAnnouncementDismissed(announcementId)
    }

    private fun load(show: () -> Unit) {
        execute(service.getAnnouncements(PAGE_SIZE, 1), { response ->
            announcements.clear()
            announcements.addAll(response.records.map { AnnouncementListItem.AnnouncementDetailItem(it) })
            unreadAnnouncementCount = response.unreadCount ?: 0
            handleNoInternet(service.getNotifications(1, PAGE_SIZE), { list ->
                notifications.clear()
                notifications.addAll(list)
                unreadNotificationCount = list.count { it.readDate == null }
                show()
            }, showLoading = false)
        })
    }

    override fun onStop() {
    }

    companion object {
        private const val PAGE_SIZE = 50
    }
}
