/*
 * Hosts a two-tab screen listing announcements and notifications for the NotificationsView
 * callbacks of a NotificationsPresenter built by createPresenter. onCreate styles the status bar
 * and toolbar, and each showAnnouncements or showNotifications call rebuilds its list's adapter
 * and rewires the tab and toolbar click handlers. Tab clicks go through companion helpers that
 * restyle both tabs and ask the presenter to reload the chosen list. Clicking an announcement asks
 * the presenter to dismiss it, and showAnnouncementDismissed then opens its detail screen. Every
 * exit shown (toolbar, back, dismissal) starts another activity and finishes this one.
 */
package com.mivabex.psyapp

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.annotation.RequiresApi
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.view.BaseActivity
import app.dashboard.NotificationsPresenter
import app.dashboard.NotificationsView
import ids.ViewIds
import app.model.AnnouncementDetailModel
import app.model.NotificationResponseModel
import app.pridezo.AnnouncementListAdapter
import app.pridezo.AnnouncementListItem
import app.pridezo.NotificationAdapter
import app.util.setOnClickDebounced
import analytics.PlaceholderModule
import com.adjust.sdk.Adjust
import com.mivabex.R
import com.mivabex.core.component.HWTextView
import presenter.PresenterFactory
import app.util.getMivabexApp

class PsyNotificationsActivity : BaseActivity<NotificationsPresenter, NotificationsView>(), NotificationsView {
    /**
     * Both adapters are assigned anew on every showNotifications or showAnnouncements call, so
     * they only reflect the list from the latest callback.
     */
    private lateinit var notifAdapter: NotificationAdapter
    private lateinit var adapter: AnnouncementListAdapter

    override fun initViews() {
        // Injects this activity's dependencies through an activity subcomponent built with
        // PlaceholderModule.
        getMivabexApp().applicationComponent.createActivitySubcomponent(PlaceholderModule()).injectPsyNotificationsActivity(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Set status bar flags
        val window = this.window
        // The status bar colour set below only shows if the window draws system bar backgrounds
        // and translucent status is cleared, so these two flag changes must come before
        // statusBarColor.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = this.resources.getColor(R.color.colorText30Trans)

        setContentView(R.layout.activity_notifications_psy)
        setupBase()
        
        // Configure back button
        findViewById<AppCompatImageView>(ViewIds.toolbarImage).setImageResource(R.drawable.x__1_)
        // Hiding the right icon and the title leaves the left toolbar image, set to the close
        // drawable above, as the only toolbar control.
        findViewById<AppCompatImageView>(ViewIds.toolbarRightImage).setVisibility(View.GONE)
        findViewById<HWTextView>(ViewIds.toolbarTitle).visibility = View.GONE
        
        hideCustomerBottomNav()
    }

    /**
     * The annotation makes lint require API 28 at call sites.
     */
    @RequiresApi(Build.VERSION_CODES.P)
    override fun showAnnouncements(
        unreadAnnouncementCount: Int,
        unreadNotificationCount: Int,
        announcementResponseModel: ArrayList<AnnouncementListItem>
    ) {
        // The unread count is appended only when at least one exists: with 3 unread the tab reads
        // the title string followed by "(3)", and with 0 the bare title.
        val title = resources.getString(R.string.providerAnnouncementsTitle) +
                if (unreadAnnouncementCount >= 1) "($unreadAnnouncementCount)" else ""

        val notificationTitle = resources.getString(R.string.notifications) +
                if (unreadNotificationCount >= 1) "($unreadNotificationCount)" else ""

        findViewById<HWTextView>(ViewIds.announcementsTab).text = title
        findViewById<HWTextView>(ViewIds.notificationsTab).text = notificationTitle
        // Announcements mode hides the notifications list so only one list is visible at a time.
        findViewById<RecyclerView>(ViewIds.notificationsRecyclerView).visibility = View.GONE

        // Shows the empty-state text when the list has no items and hides it otherwise, since a
        // previous call may have left it visible.
        if (announcementResponseModel.size <= 0) {
            findViewById<HWTextView>(ViewIds.emptyAnnouncementsText).visibility = View.VISIBLE
        } else {
            findViewById<HWTextView>(ViewIds.emptyAnnouncementsText).visibility = View.GONE
        }

        findViewById<RecyclerView>(ViewIds.announcementsRecyclerView).visibility = View.VISIBLE
        findViewById<RecyclerView>(ViewIds.announcementsRecyclerView).layoutManager = LinearLayoutManager(applicationContext)
        // A clicked announcement with a null id is ignored; otherwise its id is converted with
        // toInt() and handed to the presenter for dismissal.
        adapter = AnnouncementListAdapter(announcementResponseModel, object : AnnouncementListAdapter.ItemClickListener {
            override fun onItemClick(announcementModel: AnnouncementDetailModel) {
                announcementModel.announcementId?.let {
                    presenter?.dismissAnnouncement(it.toInt())
                }
            }
        })
        findViewById<RecyclerView>(ViewIds.announcementsRecyclerView).adapter = adapter

        // Tab listeners are replaced on each call, so the handlers always match the mode of the
        // last displayed list.
        findViewById<HWTextView>(ViewIds.announcementsTab).setOnClickListener { view: View ->
            selectAnnouncementsTabInAnnouncements(this, view)
        }

        findViewById<HWTextView>(ViewIds.notificationsTab).setOnClickListener { view: View ->
            selectNotificationsTabInAnnouncements(this, view)
        }

        // In announcements mode the toolbar image goes straight to the dashboard.
        findViewById<AppCompatImageView>(ViewIds.toolbarImage).setOnClickDebounced {
            navigateToDashboard()
        }

        // Only this method makes the tab row visible; showNotifications leaves its visibility
        // unchanged.
        findViewById<LinearLayout>(ViewIds.tabsLayout).visibility = View.VISIBLE
    }

    @RequiresApi(Build.VERSION_CODES.P)
    override fun showNotifications(
        unreadAnnouncementCount: Int,
        unreadNotificationCount: Int,
        notificationsResponseModel: ArrayList<NotificationResponseModel>
    ) {
        val title = resources.getString(R.string.providerAnnouncementsTitle) +
                if (unreadAnnouncementCount >= 1) "($unreadAnnouncementCount)" else ""

        val notificationTitle = resources.getString(R.string.notifications) +
                if (unreadNotificationCount >= 1) "($unreadNotificationCount)" else ""

        findViewById<HWTextView>(ViewIds.announcementsTab).text = title
        findViewById<HWTextView>(ViewIds.notificationsTab).text = notificationTitle
        // Notifications mode shows its own list and hides the announcements list and the
        // announcements empty text; there is no empty-state view for notifications.
        findViewById<RecyclerView>(ViewIds.notificationsRecyclerView).visibility = View.VISIBLE
        findViewById<RecyclerView>(ViewIds.announcementsRecyclerView).visibility = View.GONE
        findViewById<HWTextView>(ViewIds.emptyAnnouncementsText).visibility = View.GONE

        findViewById<RecyclerView>(ViewIds.notificationsRecyclerView).layoutManager = LinearLayoutManager(applicationContext)
        notifAdapter = NotificationAdapter(notificationsResponseModel, object : NotificationAdapter.NotificationClickListener {
            override fun onNotificationClick(notificationResponseModel: NotificationResponseModel) {
                // Only unread notifications (null readDate) trigger a presenter call; a null guid
                // is passed as an empty string rather than skipped.
                if (notificationResponseModel.readDate == null) {
                    presenter?.refreshByGuid(notificationResponseModel.guid ?: "")
                }
            }
        })
        findViewById<RecyclerView>(ViewIds.notificationsRecyclerView).adapter = notifAdapter

        findViewById<HWTextView>(ViewIds.announcementsTab).setOnClickListener { view: View ->
            selectAnnouncementsTabInNotifications(this, view)
        }

        findViewById<HWTextView>(ViewIds.notificationsTab).setOnClickListener { view: View ->
            selectNotificationsTabInNotifications(this, view)
        }

        // In notifications mode the toolbar calls onBackPressed, which is overridden to navigate
        // to the dashboard, so both modes end up at the same place.
        findViewById<AppCompatImageView>(ViewIds.toolbarImage).setOnClickDebounced {
            onBackPressed()
        }
    }

    /**
     * Opens the dashboard with both flags false and finishes this activity, so it is not left on
     * the back stack.
     */
    fun navigateToDashboard() {
        val intent = PsyDashboardActivity.createIntent(applicationContext, false, false)
        startActivityWithAnim(intent, R.anim.slide_in_left, R.anim.slide_out_left)
        this.finish()
    }

    /**
     * Called after the presenter dismisses an announcement; opens that announcement's detail
     * screen with the same id and closes this screen.
     */
    override fun showAnnouncementDismissed(announcementId: Int) {
        val intent = AnnouncementDetailActivity.createIntent(applicationContext, announcementId)
        startActivityWithAnim(intent, R.anim.slide_in_left, R.anim.slide_out_left)
        this.finish()
    }

    override fun onPause() {
        super.onPause()
        // Forwards pause and resume to the Adjust SDK so its session tracking follows this
        // activity's lifecycle.
        Adjust.onPause()
    }

    override fun onResume() {
        super.onResume()
        Adjust.onResume()
    }

    /**
     * The factory builds the presenter from service, sharedPreferences, userManager and
     * chatManager, which are not declared in this class.
     */
    override fun createPresenter(): PresenterFactory<NotificationsPresenter> {
        return object : PresenterFactory<NotificationsPresenter> {
            override fun create(): NotificationsPresenter {
                return NotificationsPresenter(
                    service,
                    sharedPreferences,
                    userManager,
                    chatManager
                )
            }
        }
    }

    /**
     * Back never returns to the previous screen; it always navigates to the dashboard and
     * finishes.
     */
    override fun onBackPressed() {
        navigateToDashboard()
    }

    companion object {
        /**
         * Builds a plain intent with no extras; the screen gets its data from the presenter, not
         * the intent.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, PsyNotificationsActivity::class.java)
        }

        /**
         * The four helpers come in two pairs with identical bodies: selecting notifications gives
         * that tab the active-state background and white text, dims the announcements tab with the
         * inactive-state background and semi-transparent colour, then reloads notifications.
         */
        private fun selectNotificationsTabInNotifications(activity: PsyNotificationsActivity, view: View) {
            activity.findViewById<HWTextView>(ViewIds.notificationsTab).setBackground(ContextCompat.getDrawable(activity.applicationContext, R.drawable.activity_white_bg_tabs_active_state))
            activity.findViewById<HWTextView>(ViewIds.announcementsTab).setBackground(ContextCompat.getDrawable(activity.applicationContext, R.drawable.activity_blue_bg_tabs_inactive_state))
            activity.findViewById<HWTextView>(ViewIds.notificationsTab).setTextColor(ContextCompat.getColor(activity.applicationContext, R.color.colorWhite))
            activity.findViewById<HWTextView>(ViewIds.announcementsTab).setTextColor(ContextCompat.getColor(activity.applicationContext, R.color.colorButton50Trans))
            // Nothing is redrawn here beyond the tab styling; the list changes only once the
            // presenter reports back through a view callback.
            activity.presenter?.reloadNotifications()
        }

        /**
         * Selecting announcements uses the blue and white tab backgrounds rather than the active
         * and inactive state drawables, with the same white and semi-transparent text colours,
         * then reloads announcements.
         */
        private fun selectAnnouncementsTabInAnnouncements(activity: PsyNotificationsActivity, view: View) {
            activity.findViewById<HWTextView>(ViewIds.announcementsTab).setBackground(ContextCompat.getDrawable(activity.applicationContext, R.drawable.activity_blue_bg_tabs))
            activity.findViewById<HWTextView>(ViewIds.notificationsTab).setBackground(ContextCompat.getDrawable(activity.applicationContext, R.drawable.activity_white_bg_tabs))
            activity.findViewById<HWTextView>(ViewIds.announcementsTab).setTextColor(ContextCompat.getColor(activity.applicationContext, R.color.colorWhite))
            activity.findViewById<HWTextView>(ViewIds.notificationsTab).setTextColor(ContextCompat.getColor(activity.applicationContext, R.color.colorButton50Trans))
            activity.presenter?.reloadAnnouncements()
        }

        /**
         * Same body as selectNotificationsTabInNotifications; it is wired from showAnnouncements.
         */
        private fun selectNotificationsTabInAnnouncements(activity: PsyNotificationsActivity, view: View) {
            activity.findViewById<HWTextView>(ViewIds.notificationsTab).setBackground(ContextCompat.getDrawable(activity.applicationContext, R.drawable.activity_white_bg_tabs_active_state))
            activity.findViewById<HWTextView>(ViewIds.announcementsTab).setBackground(ContextCompat.getDrawable(activity.applicationContext, R.drawable.activity_blue_bg_tabs_inactive_state))
            activity.findViewById<HWTextView>(ViewIds.notificationsTab).setTextColor(ContextCompat.getColor(activity.applicationContext, R.color.colorWhite))
            activity.findViewById<HWTextView>(ViewIds.announcementsTab).setTextColor(ContextCompat.getColor(activity.applicationContext, R.color.colorButton50Trans))
            activity.presenter?.reloadNotifications()
        }

        /**
         * Same body as selectAnnouncementsTabInAnnouncements; it is wired from showNotifications.
         */
        private fun selectAnnouncementsTabInNotifications(activity: PsyNotificationsActivity, view: View) {
            activity.findViewById<HWTextView>(ViewIds.announcementsTab).setBackground(ContextCompat.getDrawable(activity.applicationContext, R.drawable.activity_blue_bg_tabs))
            activity.findViewById<HWTextView>(ViewIds.notificationsTab).setBackground(ContextCompat.getDrawable(activity.applicationContext, R.drawable.activity_white_bg_tabs))
            activity.findViewById<HWTextView>(ViewIds.announcementsTab).setTextColor(ContextCompat.getColor(activity.applicationContext, R.color.colorWhite))
            activity.findViewById<HWTextView>(ViewIds.notificationsTab).setTextColor(ContextCompat.getColor(activity.applicationContext, R.color.colorButton50Trans))
            activity.presenter?.reloadAnnouncements()
        }
    }
}
