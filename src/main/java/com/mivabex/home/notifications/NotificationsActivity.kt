/*
 * Shows the client's notification list by reusing the psychologist notifications layout and the
 * shared presenter. onCreate restyles the toolbar and hides the tabs, and showNotifications builds
 * the list. The announcement callbacks required by NotificationsView are left empty. Tapping a
 * notification that has no read date asks the presenter to refresh it by its guid.
 */
package com.mivabex.home.notifications

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import analytics.PlaceholderModule
import app.base.view.BaseActivity
import app.dashboard.NotificationsPresenter
import app.dashboard.NotificationsView
import app.model.NotificationResponseModel
import app.pridezo.AnnouncementListItem
import app.pridezo.NotificationAdapter
import app.util.getMivabexApp
import app.util.setOnClickDebounced
import com.mivabex.R
import com.mivabex.core.component.HWTextView
import ids.ViewIds
import presenter.PresenterFactory

/**
 * The client's notification inbox: the notifications tab of the psychologists' screen, without
 * the announcements. Opening an unread notification marks it read.
 */
class NotificationsActivity : BaseActivity<NotificationsPresenter, NotificationsView>(), NotificationsView {

    override fun initViews() {
        getMivabexApp().applicationComponent.createActivitySubcomponent(PlaceholderModule()).injectNotificationsActivity(this)
    }

    override fun createPresenter(): PresenterFactory<NotificationsPresenter> = object : PresenterFactory<NotificationsPresenter> {
        override fun create() = NotificationsPresenter(service, sharedPreferences, userManager, chatManager)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This flag pair lets the status bar color below take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = resources.getColor(R.color.colorText30Trans)
        // The layout is the psychologist one, so the toolbar and tabs are adjusted in the lines
        // that follow.
        setContentView(R.layout.activity_notifications_psy)
        hideCustomerBottomNav()
        findViewById<AppCompatImageView>(ViewIds.toolbarImage).setImageResource(R.drawable.x__1_)
        // The close icon behaves like back, including the reverse slide set in onBackPressed.
        findViewById<AppCompatImageView>(ViewIds.toolbarImage).setOnClickDebounced { onBackPressed() }
        findViewById<AppCompatImageView>(ViewIds.toolbarRightImage).visibility = View.GONE
        findViewById<HWTextView>(ViewIds.toolbarTitle).text = resources.getString(R.string.notifications)
        // With the tabs hidden, only the notification list remains.
        findViewById<View>(ViewIds.tabsLayout).visibility = View.GONE
    }

    override fun showNotifications(
        unreadAnnouncementCount: Int,
        unreadNotificationCount: Int,
        notificationsResponseModel: ArrayList<NotificationResponseModel>
    ) {
        findViewById<RecyclerView>(ViewIds.notificationsRecyclerView).apply {
            visibility = View.VISIBLE
            // The layout manager and adapter are replaced on every call; the unread counts passed
            // in are not shown here.
            layoutManager = LinearLayoutManager(applicationContext)
            adapter = NotificationAdapter(notificationsResponseModel, object : NotificationAdapter.NotificationClickListener {
                override fun onNotificationClick(notificationResponseModel: NotificationResponseModel) {
                    // Only unread items, those with a null readDate, reach the presenter; tapping
                    // a read item does nothing.
                    if (notificationResponseModel.readDate == null) {
                        // A missing guid is sent as an empty string.
                        presenter?.refreshByGuid(notificationResponseModel.guid ?: "")
                    }
                }
            })
        }
    }

    // Clients have no announcements.
    override fun showAnnouncements(
        unreadAnnouncementCount: Int,
        unreadNotificationCount: Int,
        announcementResponseModel: ArrayList<AnnouncementListItem>
    ) {
    }

    /**
     * Nothing to update on the client screen.
     */
    override fun showAnnouncementDismissed(announcementId: Int) {}

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right)
    }

    companion object {
        fun createIntent(context: Context): Intent = Intent(context, NotificationsActivity::class.java)
    }
}
