/*
 * Shows a provider's sessions screen with two tabs: planned sessions and past appointments under
 * the approvals label. The presenter calls back into showPlannedItems or showPastItems, and each
 * call swaps the list adapter and rewires the tabs, the numeric search box and the filter button.
 * The filter button opens an AppointmentsActionDialog whose result reaches
 * FilterSelectionListener, which turns picked dates and statuses into presenter load calls with
 * ISO-8601 instant strings. The dialog is kept in a field so the listener can dismiss it, so
 * showActionDialog must run before any listener callback.
 */
package com.mivabex.psyapp

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.Menu
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.Analytics as EventTracker
import app.base.view.BaseActivity
import app.dashboard.AppointmentsPresenter
import app.dashboard.AppointmentsView
import app.dialog2.AppointmentsActionDialog
import app.dialog2.BottomSheetItem
import app.ids.ViewIds
import app.pridezo.AppointmentItem
import app.pridezo.HomeAppointmentsAdapter
import app.pridezo.ListItem
import app.pridezo.SessionsAdapter
import app.util.setOnClickDebounced
import presenter.PresenterFactory
import com.adjust.sdk.Adjust
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.mivabex.R
import com.mivabex.chat.list.ChatListPsyActivity
import com.mivabex.core.component.HWTextView
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.useinsider.insider.Insider
import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneOffset
import app.util.getMivabexApp
import analytics.PlaceholderModule

class PsySessionsActivity : BaseActivity<AppointmentsPresenter, AppointmentsView>(),
    AppointmentsView {

    /**
     * Replaced with a new adapter on every showPlannedItems call.
     */
    private lateinit var adapter: HomeAppointmentsAdapter
    /**
     * Replaced with a new adapter on every showPastItems call, which is what fills the list on the
     * approvals tab.
     */
    private lateinit var suggestedAdapter: SessionsAdapter
    /**
     * Replaced on each showActionDialog call; FilterSelectionListener dismisses whichever dialog
     * was opened last.
     */
    private lateinit var appointmentsActionDialog: AppointmentsActionDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // statusBarColor only takes effect when the window draws system bar backgrounds and the
        // status bar is not translucent, so both flags are set before the color.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = resources.getColor(R.color.colorText30Trans)
        setContentView(R.layout.activity_psy_sessions_new)
        // The same page-view event goes to three analytics services, once per onCreate, so a
        // recreated activity sends it again.
        Insider.Instance.tagEvent("planned_sessions_page_view").build()
        val mixpanel = MixpanelAPI.getInstance(applicationContext, "YOUR_MIXPANEL_TOKEN", true)
        mixpanel.track("planned_sessions_page_view")
        EventTracker.trackPlannedSessionsPageView()

        // Both tab labels come from resources; later tab styling changes only their backgrounds
        // and text colors.
        findViewById<HWTextView>(ViewIds.sessionsTab).text = resources.getString(R.string.providerSessionListTitle)
        findViewById<HWTextView>(ViewIds.approvalsTab).text = resources.getString(R.string.providerSessionApprovalsTitle)

        showPsyBottomNav()
    }

    /**
     * Adjust pause and resume calls are paired with the activity lifecycle so Adjust can track
     * session time.
     */
    override fun onPause() {
        super.onPause()
        Adjust.onPause()
    }

    override fun onResume() {
        super.onResume()
        Adjust.onResume()
        // The listener is set again on every resume, replacing the previous one, because the view
        // keeps a single selection listener.
        bindBottomNavigation()
        selectPsyTab(4)
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onBackPressed() {
    }

    /**
     * The menu is cleared before inflating because onPrepareOptionsMenu runs each time the menu is
     * shown; without the clear, items would pile up on every call.
     */
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        menu?.clear()
        menuInflater.inflate(R.menu.home_setting_menu, menu)
        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * The presenter is built only when create() runs, so service, userManager and chatManager are
     * read at that point rather than when the factory object is made.
     */
    override fun createPresenter(): PresenterFactory<AppointmentsPresenter> {
        return object: PresenterFactory<AppointmentsPresenter> {
            override fun create(): AppointmentsPresenter {
                return AppointmentsPresenter(service, applicationContext, userManager, chatManager)
            }
        }
    }

    override fun injectDependencies() {
        // Fills the injected fields that createPresenter reads, through an activity subcomponent
        // built from the application component.
        getMivabexApp().applicationComponent.createActivitySubcomponent(PlaceholderModule()).injectPsySessionsActivity(this)
    }

    /**
     * Opens the provider chat list from the activity's application context with a slide-in-left
     * animation.
     */
    override fun openMessages() {
        val intent = ChatListPsyActivity.createIntent(applicationContext)
        startActivityWithAnim(intent, R.anim.slide_in_left, R.anim.slide_out_left)
    }

    private fun bindBottomNavigation() {
        // Each bottom navigation item opens its own screen; the message item reuses openMessages
        // above.
        findViewById<BottomNavigationView>(ViewIds.bottomNavigation).setOnNavigationItemSelectedListener { item ->
            when (item.itemId) {
                R.id.navigation_clients_psy -> {
                    openPsyAccount()
                }
                R.id.navigation_message_psy -> {
                    openMessages()
                }
                R.id.navigation_home_psy -> {
                    this@PsySessionsActivity.onBackPressed()
                    openPsyDashboard()
                }
                R.id.navigation_calendar_psy -> {
                    openPsyCalendar()
                }
                else -> System.out.print("home")
            }
            // Returning true marks the tapped item as selected in the bottom navigation, even for
            // ids that fall to the else branch.
            true
        }
    }
    /**
     * GONE takes the content out of layout entirely rather than just hiding it.
     */
    override fun setContentVisible(isVisible: Boolean) {
        if(isVisible) {
            findViewById<LinearLayout>(ViewIds.contentLayout).visibility = LinearLayout.VISIBLE
        } else {
            findViewById<LinearLayout>(ViewIds.contentLayout).visibility = LinearLayout.GONE
        }
    }

    companion object Companion {
        /**
         * Lets other screens start this one without knowing the class.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, PsySessionsActivity::class.java)
        }
    }

    /**
     * Wires the shared views the same way as showPlannedItems, except that search, close and
     * filter go to the past-appointment loads. Whichever show method ran last decides where the
     * search box and filter button send their requests.
     */
    override fun showPastItems(items: ArrayList<AppointmentItem>) {

        findViewById<RecyclerView>(ViewIds.sessionsRecyclerView).layoutManager =
            LinearLayoutManager(applicationContext)

        suggestedAdapter = SessionsAdapter(
            items
        )

        findViewById<RecyclerView>(ViewIds.sessionsRecyclerView).adapter = suggestedAdapter

        // Shows the refreshing layout; nothing in this method hides it again.
        setRefreshing(true)

        // Tapping the sessions tab refreshes planned appointments, and tapping the approvals tab
        // refreshes past ones, whichever list is showing now.
        findViewById<HWTextView>(ViewIds.sessionsTab).setOnClickListener {
            val presenter: AppointmentsPresenter? = getPresenter();
            presenter?.refreshPlannedAppointments()
        }

        findViewById<HWTextView>(ViewIds.approvalsTab).setOnClickListener {
            val presenter: AppointmentsPresenter? = getPresenter();
            presenter?.refreshPastAppointments()
        }

        // The customer bottom navigation is hidden while the search field has focus and shown
        // again when focus leaves.
        findViewById<SearchView>(ViewIds.searchView).setOnQueryTextFocusChangeListener { view, isFocusObtained ->
            if(!isFocusObtained) {
                showCustomerBottomNav()
            } else {
                hideCustomerBottomNav()
            }
        }

        // The search box accepts only digits, because a submitted query is parsed as a Long.
        findViewById<SearchView>(ViewIds.searchView).inputType =  InputType.TYPE_CLASS_NUMBER


        findViewById<SearchView>(ViewIds.searchView).setOnQueryTextListener(object:
            SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                val presenter: AppointmentsPresenter? = getPresenter();
                // toLongOrNull gives 123 for "123" but null for an empty or non-numeric query, and
                // null loads without an id filter, the same as closing the search.
                presenter?.loadPastAppointments(query?.toLongOrNull(), null, null, null)
                // Returning false leaves the SearchView's own submit handling, such as closing the
                // keyboard, in place.
                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                return false
            }
        })

        findViewById<SearchView>(ViewIds.searchView).setOnCloseListener(object : SearchView.OnCloseListener {
            override fun onClose(): Boolean {
                val presenter: AppointmentsPresenter? = getPresenter();
                // Closing the search reloads past appointments with every filter set to null.
                presenter?.loadPastAppointments(null, null, null, null)
                return false
            }
        })


        val addToCalender = BottomSheetItem(resources.getString(R.string.appointments_bottom_sheet_add_to_calender_text))
        val updateCalender = BottomSheetItem(resources.getString(R.string.appointments_bottom_sheet_update_text))
        // Only the third entry is given a text color, red.
        val deleteCalender = BottomSheetItem(resources.getString(R.string.appointments_bottom_sheet_cancel_text), textColor = R.color.colorRedAlert)

        val items = listOf(addToCalender, updateCalender, deleteCalender)
        findViewById<HWTextView>(ViewIds.filterLayout).setOnClickDebounced() {
            // The "approved" tag travels into both the dialog and its listener, which then picks
            // the past-appointment loads.
            showActionDialog(items, "approved")
        }
    }

    /**
     * Mirrors showPastItems for the planned list: a HomeAppointmentsAdapter tagged "sessions",
     * with search, close and filter sent to loadPlannedAppointments.
     */
    override fun showPlannedItems(items: ArrayList<ListItem>) {

        findViewById<RecyclerView>(ViewIds.sessionsRecyclerView).layoutManager =
            LinearLayoutManager(applicationContext)

        adapter = HomeAppointmentsAdapter(
            "sessions",
            items,
            SessionsAdapterCallbacks()
        )

        findViewById<RecyclerView>(ViewIds.sessionsRecyclerView).adapter = adapter

        setRefreshing(true)

        findViewById<HWTextView>(ViewIds.sessionsTab).setOnClickListener {
            val presenter: AppointmentsPresenter? = getPresenter();
            presenter?.refreshPlannedAppointments()
        }

        findViewById<HWTextView>(ViewIds.approvalsTab).setOnClickListener {
            val presenter: AppointmentsPresenter? = getPresenter();
            presenter?.refreshPastAppointments()
        }

        findViewById<SearchView>(ViewIds.searchView).setOnQueryTextFocusChangeListener { view, isFocusObtained ->
            if(!isFocusObtained) {
                showCustomerBottomNav()
            } else {
                hideCustomerBottomNav()
            }
        }

        findViewById<SearchView>(ViewIds.searchView).inputType =  InputType.TYPE_CLASS_NUMBER


        findViewById<SearchView>(ViewIds.searchView).setOnQueryTextListener(object:
            SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                val presenter: AppointmentsPresenter? = getPresenter();
                // The planned load takes three arguments, with no status list, so only the parsed
                // id is sent on submit.
                presenter?.loadPlannedAppointments(query?.toLongOrNull(), null, null)
                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                return false
            }
        })

        findViewById<SearchView>(ViewIds.searchView).setOnCloseListener(object : SearchView.OnCloseListener {
            override fun onClose(): Boolean {
                val presenter: AppointmentsPresenter? = getPresenter();
                presenter?.loadPlannedAppointments(null, null, null)
                return false
            }
        })

        val addToCalender = BottomSheetItem(resources.getString(R.string.appointments_bottom_sheet_add_to_calender_text))
        val updateCalender = BottomSheetItem(resources.getString(R.string.appointments_bottom_sheet_update_text))
        val deleteCalender = BottomSheetItem(resources.getString(R.string.appointments_bottom_sheet_cancel_text), textColor = R.color.colorRedAlert)

        val items = listOf(addToCalender, updateCalender, deleteCalender)
        findViewById<HWTextView>(ViewIds.filterLayout).setOnClickDebounced() {
            // The "planned" tag makes FilterSelectionListener call loadPlannedAppointments and
            // drop any selected statuses.
            showActionDialog(items, "planned")
        }
    }

    /**
     * Shows or removes the refreshing indicator layout; GONE also frees its space in the layout.
     */
    override fun setRefreshing(isVisible: Boolean) {
        if(isVisible) {
            findViewById<LinearLayout>(ViewIds.refreshingLayout).visibility = LinearLayout.VISIBLE
        } else {
            findViewById<LinearLayout>(ViewIds.refreshingLayout).visibility = LinearLayout.GONE
        }
    }

    /**
     * Styles the tabs so the sessions tab looks selected: blue background and white text, with the
     * approvals tab white and faded.
     */
    override fun setPlannedEmptyVisible(isEmpty: Boolean) {

        findViewById<HWTextView>(ViewIds.approvalsTab).background = ContextCompat.getDrawable(
            applicationContext, R.drawable.activity_white_bg_tabs)
        findViewById<HWTextView>(ViewIds.sessionsTab).background = ContextCompat.getDrawable(
            applicationContext, R.drawable.activity_blue_bg_tabs)
        findViewById<HWTextView>(ViewIds.approvalsTab).setTextColor(
            ContextCompat.getColor(
                applicationContext,
                R.color.colorButton50Trans
            )
        )
        findViewById<HWTextView>(ViewIds.sessionsTab).setTextColor(
            ContextCompat.getColor(
                applicationContext,
                R.color.colorWhite
            )
        )
    }

    /**
     * The reverse of setPlannedEmptyVisible: approvals gets the active-state background and white
     * text, and sessions gets the inactive state and faded text.
     */
    override fun setPastEmptyVisible(isEmpty: Boolean) {

        findViewById<HWTextView>(ViewIds.approvalsTab).background = ContextCompat.getDrawable(
            applicationContext, R.drawable.activity_white_bg_tabs_active_state)
        findViewById<HWTextView>(ViewIds.sessionsTab).background = ContextCompat.getDrawable(
            applicationContext, R.drawable.activity_blue_bg_tabs_inactive_state)
        findViewById<HWTextView>(ViewIds.approvalsTab).setTextColor(
            ContextCompat.getColor(
                applicationContext,
                R.color.colorWhite
            )
        )
        findViewById<HWTextView>(ViewIds.sessionsTab).setTextColor(
            ContextCompat.getColor(
                applicationContext,
                R.color.colorButton50Trans
            )
        )
    }

    /**
     * The field is assigned only after apply has run show, but dialog callbacks arrive later
     * on the main thread, so FilterSelectionListener always sees this dialog when it calls
     * dismiss. A listener is created only here, so the lateinit field is set before any
     * dismiss call.
     */
    fun showActionDialog(choices: List<BottomSheetItem>, from: String) {
        appointmentsActionDialog = AppointmentsActionDialog(
            this,
            choices,
            from,
            emptyList(),
            false,
            resources.getString(R.string.resetTitle),
            FilterSelectionListener(from, this)
        ).apply { show() }
    }

    /**
     * Given to HomeAppointmentsAdapter as its click listener; since it overrides nothing, Kotlin
     * only compiles it if every ItemClickListener member has a default body.
     */
    class SessionsAdapterCallbacks : HomeAppointmentsAdapter.ItemClickListener {
    }

    /**
     * Holds a reference to the activity so it can reach its presenter and the dialog field; `from`
     * selects between past and planned loads.
     */
    class FilterSelectionListener(val from: String, val activity: PsySessionsActivity): AppointmentsActionDialog.ActionDialogListener {
        override fun onFilterApplied(
            selectedItemsPositions: List<LocalDate>?,
            selectedStatus: ArrayList<Int>?,
            isReset: Boolean
        ) {
            // Reset reloads with all filters null, ignoring any dates or statuses passed with it.
            if(isReset) {
                if(from == "approved") {
                    val presenter: AppointmentsPresenter? = activity.getPresenter();
                    presenter?.loadPastAppointments(null, null, null, null)
                } else {
                    val presenter: AppointmentsPresenter? = activity.getPresenter();
                    presenter?.loadPlannedAppointments(null, null, null)
                }
                // Every branch of onFilterApplied ends by dismissing the dialog that
                // showActionDialog stored.
                activity.appointmentsActionDialog.dismiss()
            } else {
                if(selectedItemsPositions != null && selectedItemsPositions.isNotEmpty()) {
                    // The first picked date and the day after the last become the range bounds,
                    // each at midnight UTC. For example, 2024-03-05 and 2024-03-07 are sent as
                    // "2024-03-05T00:00:00Z" and "2024-03-08T00:00:00Z", so the last day is
                    // included.
                    val startDateTime1 = selectedItemsPositions.first()
                        .atStartOfDay()
                        .toInstant(ZoneOffset.UTC)

                    // The bounds come from the first and last dates in the list's own order, so
                    // the range is only right when the dialog returns the dates in ascending
                    // order.
                    val endDateTime1 = selectedItemsPositions.last()
                        .plusDays(1)
                        .atStartOfDay()
                        .toInstant(ZoneOffset.UTC)
                    if(from == "approved") {
                        // An empty status list is sent as null, so the presenter gets no status
                        // filter rather than an empty one.
                        if (selectedStatus == null || selectedStatus.isEmpty()) {
                            val presenter: AppointmentsPresenter? = activity.getPresenter();
                            presenter?.loadPastAppointments(
                                null, startDateTime1.toString(), endDateTime1.toString(), null
                            )
                        } else {
                            val presenter: AppointmentsPresenter? = activity.getPresenter();
                            presenter?.loadPastAppointments(
                                null, startDateTime1.toString(), endDateTime1.toString(),
                                selectedStatus
                            )
                        }
                    } else {
                        // Planned loads take no status, so selectedStatus is dropped on this path.
                        val presenter: AppointmentsPresenter? = activity.getPresenter();
                        presenter?.loadPlannedAppointments(
                            null, startDateTime1.toString(), endDateTime1.toString()
                        )
                    }
                    activity.appointmentsActionDialog.dismiss()
                } else {
                    // No dates picked: fall back to a fixed wide date range
                    if(from == "approved") {
                        // Same status rule as above: an empty or null list is sent as null, and
                        // any other list is passed through unchanged.
                        if(selectedStatus == null || selectedStatus.isEmpty()) {
                            val presenter: AppointmentsPresenter? = activity.getPresenter();
                            presenter?.loadPastAppointments(
                                null, "2022-09-06T07:35:04.978Z", "2026-09-06T07:35:04.978Z", null
                            )
                        } else {
                            val presenter: AppointmentsPresenter? = activity.getPresenter();
                            presenter?.loadPastAppointments(
                                null, "2022-09-06T07:35:04.978Z", "2026-09-06T07:35:04.978Z", selectedStatus
                            )
                        }
                    } else {
                        val presenter: AppointmentsPresenter? = activity.getPresenter();
                        // Planned loads get the same fixed range, again with no status.
                        presenter?.loadPlannedAppointments(null, "2022-09-06T07:35:04.978Z", "2026-09-06T07:35:04.978Z")
                    }
                    activity.appointmentsActionDialog.dismiss()
                }
            }
        }

        /**
         * Single-date picks are not acted on here; only onFilterApplied reloads the list or
         * dismisses the dialog.
         */
        override fun onSingleDateSelected(
            selectedItemsPositions: LocalDate,
            selectedStatus: String?,
            isReset: Boolean
        ) {
        }
    }
}
