/*
 * Shows a month calendar of available days and the events of a chosen day. onCreate applies the
 * locale stored in preferences, sets up the toolbar and puts today's date in the header.
 * showAvailableDates, a CalendarView callback, then configures the calendar, installs the two day
 * decorators and wires the month and date listeners. Tapping an available date updates the header
 * and asks the presenter for that day's events, which come back through showCalendarItems into the
 * RecyclerView.
 */
package com.mivabex.psyapp

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.View
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.adjust.sdk.Adjust
import com.telnenix.sdk.Telnenix
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.mivabex.R
import com.mivabex.chat.list.ChatListPsyActivity
import com.mivabex.core.component.HWTextView
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import analytics.PlaceholderModule
import app.base.view.BaseActivity
import app.dashboard.CalendarPresenter
import app.dashboard.CalendarView
import ids.ViewIds
import app.pridezo.CalendarEventItem
import app.pridezo.CalendarEventsAdapter
import app.util.formatDateWithDay
import app.util.setOnClickDebounced
import app.util.toLocalDate2
import presenter.PresenterFactory
import java.util.Locale
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneOffset
import org.threeten.bp.format.TextStyle
import app.util.getMivabexApp

class PsyCalendarActivity : BaseActivity<CalendarPresenter, CalendarView>(),
    CalendarView {
    private lateinit var calendarDetailPsyAdapter: CalendarEventsAdapter

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // Clearing before inflating stops the menu items from piling up each time the menu is
        // prepared again.
        menu?.clear()
        menuInflater.inflate(R.menu.home_menu, menu)
        return super.onPrepareOptionsMenu(menu)
    }
    override fun onBackPressed() {
        super.onBackPressed()
        // The transition is set after super so that it applies to the finishing activity.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right)
    }

    override fun initViews() {
        getMivabexApp().applicationComponent.createActivitySubcomponent(PlaceholderModule()).injectPsyCalendarActivity(this)
    }

    override fun onPause() {
        super.onPause()

        Adjust.onPause()
        // The presenter is nullable, so the timer is cancelled only if one exists.
        presenter?.cancelTimer()
    }

    override fun showAvailableDates(availableDates: List<LocalDate>?, availableEndDates: List<LocalDate>?) {
        val currentDateForText = findViewById<MaterialCalendarView>(ViewIds.calendarView).currentDate
        // This is the month the calendar widget shows, used below to compare with today's month.
        val currentMonth = currentDateForText.month

        val currentDate = LocalDateTime.now()
        val istZoneId = ZoneOffset.UTC
        // The wall-clock time from LocalDateTime.now() is read as if it were UTC and turned into
        // an Instant before toLocalDate2 produces the date used for the header and the month
        // check.
        val zonedDateTime = currentDate.atZone(istZoneId).toInstant()
        val localDate = zonedDateTime.toLocalDate2()

        // A user type of 13 gets a different week-day text style; all other types get the standard
        // one.
        if(userManager.getCurrentUser().userType.toInt() == 13) {
            findViewById<MaterialCalendarView>(ViewIds.calendarView).setWeekDayTextAppearance(R.style.HWTextAppearance_Medium_Calendar2)
        }
        else {
            findViewById<MaterialCalendarView>(ViewIds.calendarView).setWeekDayTextAppearance(R.style.HWTextAppearance_Medium_Standard2)
        }

        findViewById<MaterialCalendarView>(ViewIds.calendarView).setSelectionMode(MaterialCalendarView.SELECTION_MODE_SINGLE)

        // The header shows today's month and year, not the month the widget is on; the month
        // listener below keeps it in step after paging.
        findViewById<HWTextView>(ViewIds.monthText).setText(localDate.month.getDisplayName(TextStyle.FULL, Locale.getDefault()))
        findViewById<HWTextView>(ViewIds.yearText).setText(LocalDate.from(localDate).year.toString())
        // Minimum and maximum dates limit how far the user can page.
        findViewById<MaterialCalendarView>(ViewIds.calendarView)
            .state().edit()
            .setMinimumDate(CalendarDay.from(2023, 11, 1))
            .setMaximumDate(CalendarDay.from(2025, 12, 1))
            .commit()
        // Move one month ahead when the calendar does not show the current month
        if(currentMonth != localDate.monthValue) {
            // This steps only one month. For example, if the widget shows month 5 and today is in
            // month 6, it moves to month 6; a larger gap would still move just one month.
            findViewById<MaterialCalendarView>(ViewIds.calendarView).goToNext()
        }
        findViewById<MaterialCalendarView>(ViewIds.calendarView).setOnMonthChangedListener { widget, date ->
            updateMonthAndYear(this, widget, date)
        }
        // The listener captures the availableDates from this call, so selection checks use that
        // list until this method runs again.
        findViewById<MaterialCalendarView>(ViewIds.calendarView).setOnDateChangedListener { widget, date, selected ->
            handleDateSelected(availableDates, this, widget, date, selected)
        }

        findViewById<ConstraintLayout>(ViewIds.calendarLayout).visibility = View.VISIBLE

        // The built-in title bar is hidden because the month and year text views above stand in
        // for it.
        findViewById<MaterialCalendarView>(ViewIds.calendarView).setTopbarVisible(false)

        val destroyObject1 = UnavailableDayDecorator(availableDates, this)
        val destroyObject = AvailableDayDecorator(availableDates, this)
        // Unavailable days are added first and available days second. Their day tests never
        // overlap, so the order does not change which look a day gets.
        findViewById<MaterialCalendarView>(ViewIds.calendarView).addDecorators(destroyObject1, destroyObject)

        findViewById<MaterialCalendarView>(ViewIds.calendarView).visibility = View.VISIBLE
    }

    override fun createPresenter(): PresenterFactory<CalendarPresenter> {
        return object : PresenterFactory<CalendarPresenter> {
            override fun create(): CalendarPresenter {
                return CalendarPresenter(service, applicationContext, sharedPreferences, userManager, chatManager, false, false, false)
            }
        }
    }

    /**
     * The month and year come from the date the calendar has paged to.
     */
    private fun updateMonthAndYear(screen: PsyCalendarActivity, widget: MaterialCalendarView, date: CalendarDay) {
        screen.findViewById<HWTextView>(ViewIds.monthText).setText(LocalDate.from(date.date).month.getDisplayName(TextStyle.FULL, Locale.getDefault()))
        screen.findViewById<HWTextView>(ViewIds.yearText).setText(LocalDate.from(date.date).year.toString())
    }

    private fun handleDateSelected(availableDates: List<LocalDate>?, screen: PsyCalendarActivity, widget: MaterialCalendarView, date: CalendarDay, selected: Boolean) {
        val castedDate = date.date
        // Taps on dates outside the list change nothing, neither the header nor the event list,
        // whether the day was selected or deselected.
        if (availableDates != null && availableDates.contains(castedDate)) {
            screen.findViewById<HWTextView>(ViewIds.selectedDateText).setText(formatDateWithDay(castedDate))
            presenter?.loadCalendarEventsForDate(castedDate)
        }
    }

    override fun showCalendarItems(
        items: ArrayList<CalendarEventItem>,
        isToday: Boolean,
    ) {
        // A new layout manager and adapter are created on every call, replacing the previous list
        // contents.
        val layoutManager =
            LinearLayoutManager(this.applicationContext)
        findViewById<RecyclerView>(ViewIds.eventsRecycler).setLayoutManager(
            layoutManager,
        )

        // The empty-events message is hidden in every case except today with no items; in that
        // case its visibility is left as it was.
        if(isToday == true && items.size == 0) {
        } else {
            findViewById<HWTextView>(ViewIds.emptyEventsText).visibility = View.GONE
        }
        calendarDetailPsyAdapter = CalendarEventsAdapter(
            items,
            object : CalendarEventsAdapter.CalendarEventClickListener{

            },
        )
        findViewById<RecyclerView>(ViewIds.eventsRecycler).setAdapter(calendarDetailPsyAdapter)
    }

    private fun setupBottomNavigation() {
        val bottomNavigationView = findViewById<BottomNavigationView>(ViewIds.bottomNavigationPsyView)
        // The listener returns true for every item, so each tapped item is shown as selected. The
        // calendar item does nothing because this screen is already the calendar.
        bottomNavigationView.setOnNavigationItemSelectedListener { item ->
            when (item.itemId) {
                R.id.navigation_clients_psy -> {
                    openPsyAccount()
                }

                R.id.navigation_sessions_psy -> {
                    openPsySessions()
                }

                R.id.navigation_calendar_psy -> {
                }

                R.id.navigation_home_psy -> {
                    openPsyDashboard()
                }
                R.id.navigation_message_psy -> {
                    openChatList()
                }

                R.id.navigation_home -> {
                }

                else -> {
                    print("home")
                }
            }
            true
        }
    }

    public fun openChatList() {
        val intent =
            ChatListPsyActivity.PsyChatListIntentFactory.createIntent(
                this.applicationContext,
            )
        startActivityWithAnim(
            intent,
            R.anim.slide_in_left,
            R.anim.slide_out_left,
        )
    }

    override fun onResume() {
        super.onResume()
        // The navigation listener is registered again on every resume.
        setupBottomNavigation()
        selectPsyTab(1)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Stored language and country default to "en" and "US". The locale has to be applied
        // before setContentView so that the inflated layout and the strings read below use it.
        val locale = Locale(sharedPreferences.getString("languageKey", "en"),
            sharedPreferences.getString("countryKey", "US"))
        Locale.setDefault(locale)
        val config = this.baseContext.resources.configuration
        config.locale = locale
        this.baseContext.resources.updateConfiguration(config, this.baseContext.resources.displayMetrics)

        val window = window
        // Android draws the status bar colour only when FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set
        // and translucent status is cleared.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = resources.getColor(R.color.colorText30Trans)

        setContentView(R.layout.activity_psy_calendar)
        setupBase()
        this.hideCustomerBottomNav()
        findViewById<AppCompatImageView>(ViewIds.toolbarBackImage).visibility = View.GONE
        findViewById<HWTextView>(ViewIds.toolbarTitle).visibility = View.VISIBLE
        findViewById<HWTextView>(ViewIds.toolbarTitle).setText(this.resources.getString(R.string.calendarTitle))
        findViewById<AppCompatImageView>(ViewIds.toolbarImage).setImageResource(R.drawable.add_icon_drawable)
        this.showPsyBottomNav()
        Telnenix.setNavigation(this)


        val currentDate = LocalDateTime.now()
        val istZoneId = ZoneOffset.UTC
        val zonedDateTime = currentDate.atZone(istZoneId).toInstant()
        // This uses the same UTC conversion as in showAvailableDates, so the first header date
        // matches the month logic there.
        val localDate = zonedDateTime.toLocalDate2()

        val currentDateForHeader = formatDateWithDay(localDate)
        findViewById<HWTextView>(ViewIds.selectedDateText).setText(currentDateForHeader)

        // The debounced click stops rapid taps from opening the create-event screen more than
        // once.
        findViewById<AppCompatImageView>(ViewIds.toolbarImage).setOnClickDebounced {
            startActivityWithAnim(
                PsyCalendarCreateEventActivity.createIntent(
                    applicationContext,
                ),
            )
        }
    }

    companion object {
        /**
         * Builds the intent other screens use to open this activity.
         */
        fun createIntent(context: Context): Intent =
            Intent(context, PsyCalendarActivity::class.java)
    }
}
