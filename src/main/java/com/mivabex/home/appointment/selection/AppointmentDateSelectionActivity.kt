/*
 * Shows a calendar for choosing appointment dates and times and serves as the AppointmentView that
 * AppointmentPresenter drives. setDateRange builds the calendar and its day styling. Tapping a
 * date with a free slot reports it to the presenter. showAvailableTimes opens a time sheet whose
 * listener writes the picked times into selectedDateTimes and passes them back to the presenter.
 * showAppointments must run before showAppointmentType, because the adapter that
 * showAppointmentType refreshes is created in showAppointments. The timeDialogShown flag keeps a
 * second time sheet from opening while one is already showing.
 */
package com.mivabex.home.appointment.selection

import analytics.PlaceholderModule
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Html
import android.text.style.ForegroundColorSpan
import android.view.Menu
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.Analytics as EventTracker
import app.appointment.AppointmentPresenter
import app.appointment.AppointmentView
import app.appointment.QuickAppointmentAdapter
import app.appointment.SessionAppointmentAdapter
import app.base.view.BaseActivity
import app.dialog2.BottomSheetItem
import app.dialog2.TimeSelectSheet
import app.ids.ViewIds
import app.model.LocalReceiver
import app.model.SessionType
import app.util.formatDateWithDay
import app.util.getMivabexApp
import com.adjust.sdk.Adjust
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.telnenix.sdk.Telnenix
import com.mivabex.R
import com.mivabex.chat.list.ChatListActivity
import com.mivabex.core.component.HWImageView
import com.mivabex.core.component.HWTextView
import com.mivabex.home.HomeActivity
import com.mivabex.home.appointment.list.SessionsAndAppointmentsActivity
import com.mivabex.settings.psychologist.detail.PsychologistDetailActivity
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import com.useinsider.insider.Insider
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime
import org.threeten.bp.format.TextStyle
import presenter.PresenterFactory
import java.util.Locale

/**
 * The presenter comes from createPresenter, which reads the launch extras, and initViews injects
 * the activity's dependencies. userManager, service and the other injected members must be set
 * before the presenter or showHeader uses them.
 */
class AppointmentDateSelectionActivity : BaseActivity<AppointmentPresenter, AppointmentView>(), AppointmentView {
    override fun showEmptyState4() {
        findViewById<ConstraintLayout>(ViewIds.calendarContent).visibility = View.VISIBLE
    }

    /**
     * Assigned only in showAvailableTimes, so TimeSelectionListener can dismiss it safely, since
     * that listener only exists after the sheet has been built.
     */
    private lateinit var timeSelectionDialog: TimeSelectSheet
    /**
     * True from the moment a sheet is shown until the user completes or cancels it. While it is
     * true, showAvailableTimes returns without doing anything.
     */
    private var timeDialogShown: Boolean = false
    /**
     * Holds every picked date-time across all days and is shared with the presenter through
     * onTimeSlotsReplaced. A date that has no times picked yet may appear here as a midnight
     * entry.
     */
    private val selectedDateTimes = arrayListOf<LocalDateTime>()
    /**
     * Set only by showAppointments for SessionType.Session. If showAppointmentType(Session) is
     * called before that, reading this field throws UninitializedPropertyAccessException.
     */
    private lateinit var selectedAppointmentsAdapter: SessionAppointmentAdapter
    /**
     * Set by showAppointments for any type other than Session. It has the same lateinit
     * precondition when showAppointmentType takes its else branch.
     */
    private lateinit var selectedAppointmentsTrialAdapter: QuickAppointmentAdapter

    // Replaces the placeholder midnight entry of the date with the times picked in the sheet
    private class TimeSelectionListener(
        private val availableTimes: List<BottomSheetItem>,
        private val activity: AppointmentDateSelectionActivity,
        private val date: LocalDate
    ) : TimeSelectSheet.TimeSelectionListener {
        override fun onSelectionComplete(selectedItemsPositions: List<Int>) {
            // Only the first chosen position's selectable is checked. If it is false, nothing
            // changes and the sheet stays open. An empty position list throws
            // NoSuchElementException from first().
            if (availableTimes[selectedItemsPositions.first()].selectable) {
                // remove deletes only the first matching midnight entry. If there is none, nothing
                // changes.
                activity.selectedDateTimes.remove(LocalDateTime.of(date, LocalTime.MIDNIGHT))
                // Every selected item is added, not only the first one. The presenter is called
                // once per added time, and each call receives the whole list built so far. For
                // example, with 10:00 and 14:00 checked there are two adds and two calls, and only
                // the second call sees both times.
                availableTimes.forEach { item ->
                    if (item.selected) {
                        // LocalTime.parse expects ISO text such as "10:00". Any other content
                        // throws DateTimeParseException, and the sheet is then neither dismissed
                        // nor unflagged.
                        val time = LocalTime.parse(item.content)
                        activity.selectedDateTimes.add(LocalDateTime.of(date, time) )
                        activity.presenter?.onTimeSlotsReplaced(time, date, activity.selectedDateTimes)
                    }
                }
                // The flag is cleared before dismissSheet so the next showAvailableTimes call can
                // open a new sheet.
                activity.timeDialogShown = false
                activity.timeSelectionDialog.dismissSheet()
            }
        }
    }

    override fun showAvailableTimes(selectedDate: LocalDate, availableTimes: List<BottomSheetItem>) {
        // A request that arrives while a sheet is open is dropped, not queued.
        if (timeDialogShown) return

        val formattedDate = formatDateWithDay(selectedDate)
        // The listener captures this date, so the times picked in this sheet are always combined
        // with selectedDate.
        val listener = TimeSelectionListener(availableTimes, this,selectedDate)
        val cancelListener = object : TimeSelectSheet.TimeCancelListener {
            override fun onCancel() {
                timeDialogShown = false
                // The activity does not call dismissSheet here. It only clears the flag and asks
                // the presenter to undo the most recent selection.
                presenter?.removeLastSelection()
            }
        }
        // A new sheet is built on every call and replaces the field, so the field always refers to
        // the sheet that was shown last.
        timeSelectionDialog = TimeSelectSheet(this, availableTimes, true, formattedDate, listener, cancelListener)
        timeDialogShown = true
        timeSelectionDialog.showSheet()
    }

    override fun showHeader(imageUrl: String, text: String) {

        // The string resource is passed through Html.fromHtml, so any markup it contains is
        // rendered as styling.
        findViewById<HWTextView>(ViewIds.calendarText).text = Html.fromHtml(getString(R.string.calendarText))


        // Disk and memory caching are both turned off, so the photo is fetched again each time
        // showHeader runs.
        Glide.with(this)
            .load(imageUrl).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
            .into(
                findViewById<View>(ViewIds.calendarPsychologistInfo).findViewById<HWImageView>(
                    ViewIds.psychologistProfilePhoto
                ).findViewById<AppCompatImageView>(ViewIds.imageView)
            )

        // The same image view is then given the user's stored psychologist photo through loadUrl,
        // falling back to imageUrl when that value is null.
        findViewById<View>(ViewIds.calendarPsychologistInfo).findViewById<HWImageView>(ViewIds.psychologistProfilePhoto).loadUrl(
            userManager.user.psychologistPhoto ?: imageUrl)
        findViewById<View>(ViewIds.calendarPsychologistInfo).findViewById<HWTextView>(ViewIds.psychologistName).text =
            userManager.user.psychologistName
        // Clears any drawables the shared name layout may place around the name.
        findViewById<View>(ViewIds.calendarPsychologistInfo).findViewById<HWTextView>(ViewIds.psychologistName).setCompoundDrawablesWithIntrinsicBounds(0,0,0,0)
        findViewById<View>(ViewIds.calendarPsychologistInfo).findViewById<HWTextView>(ViewIds.psychologistTitle).text =
            userManager.user.psychologistTitle

        // The detail section of the shared psychologist layout is hidden on this screen.
        findViewById<View>(ViewIds.calendarPsychologistInfo).findViewById<LinearLayout>(ViewIds.psychologistDetailLayout).visibility =
            View.GONE
        // The confirm button only asks the presenter to validate the selection. Its enabled state
        // is controlled through setActive.
        findViewById<HWTextView>(ViewIds.calendarButton).setOnClickListener {
            presenter?.validateSelection()
        }

    }

    /**
     * Shows the same two views that clearSelection hides.
     */
    override fun showLoading() {

        findViewById<LinearLayout>(ViewIds.selectedAppointmentsLayout).visibility = View.VISIBLE
        findViewById<HWTextView>(ViewIds.selectedAppointmentsTitle).visibility = View.VISIBLE


    }




    /**
     * SessionType.Session gets SessionAppointmentAdapter and every other type gets
     * QuickAppointmentAdapter. In both cases remove clicks are forwarded to
     * presenter.onDateTimeDeselected. The layout manager and the adapter are replaced on every
     * call.
     */
    override fun showAppointments(appointments: ArrayList<LocalDateTime>, appointmentType: SessionType) {
        if ( appointmentType == SessionType.Session) {
            selectedAppointmentsAdapter = SessionAppointmentAdapter(appointments, object : SessionAppointmentAdapter.ItemRemoveClickedListener {
                override fun onItemRemoveClicked(item: LocalDateTime) {
                    presenter?.onDateTimeDeselected(item)
                }
            })
            findViewById<RecyclerView>(ViewIds.selectedAppointmentsList).layoutManager = LinearLayoutManager(applicationContext)
            findViewById<RecyclerView>(ViewIds.selectedAppointmentsList).adapter = selectedAppointmentsAdapter
        } else {
            selectedAppointmentsTrialAdapter = QuickAppointmentAdapter(appointments, object : QuickAppointmentAdapter.QuickItemRemoveClickedListener {
                override fun onItemRemoveClicked(item: LocalDateTime) {
                    presenter?.onDateTimeDeselected(item)
                }
            })
            findViewById<RecyclerView>(ViewIds.selectedAppointmentsList).layoutManager = LinearLayoutManager(applicationContext)
            findViewById<RecyclerView>(ViewIds.selectedAppointmentsList).adapter = selectedAppointmentsTrialAdapter
        }
    }

    override fun initViews() {
        // Injection goes through an activity subcomponent of the application component and fills
        // this activity's injected fields.
        getMivabexApp().applicationComponent.createActivitySubcomponent(PlaceholderModule()).injectAppointmentDateSelectionActivity(this)

    }

    companion object {
        /**
         * These extra keys must match the ones read in onBackPressed and createPresenter. A
         * missing appointmentType later falls back to Session, and a missing fromMiddleScreen
         * falls back to true.
         */
        fun createIntent(context: Context, appointmentType: SessionType, fromSuggest: Boolean, fromMiddleScreen: Boolean, fromVideo: Boolean): Intent {
            return Intent(context, AppointmentDateSelectionActivity::class.java).apply {
                putExtra("appointmentType", appointmentType)
                putExtra("fromSuggest", fromSuggest)
                putExtra("fromMiddleScreen", fromMiddleScreen)
                putExtra("fromVideo", fromVideo)
            }
        }
    }

    override fun clearSelection() {
        findViewById<LinearLayout>(ViewIds.selectedAppointmentsLayout).visibility = View.GONE
        findViewById<HWTextView>(ViewIds.selectedAppointmentsTitle).visibility = View.GONE
    }

    /**
     * Neither argument is used. The activity always moves to the chat list.
     */
    override fun showAutomatedMessage(localReceiver: LocalReceiver, automatedMessage: String) {
        startActivityWithAnim(
            ChatListActivity.createIntent(applicationContext, false),
            R.anim.slide_in_left,
            R.anim.slide_out_left
        )
    }

    /**
     * Shows or hides the whole calendar content block, the same view that showEmptyState4 makes
     * visible.
     */
    override fun setContentVisible(isVisible: Boolean) {
        if(isVisible) {
            findViewById<ConstraintLayout>(ViewIds.calendarContent).visibility = View.VISIBLE

        } else {
            findViewById<ConstraintLayout>(ViewIds.calendarContent).visibility = View.GONE
        }

    }

    /**
     * Refreshes only the adapter that matches the type, so the type must be the same one last
     * given to showAppointments.
     */
    override fun showAppointmentType(appointmentType: SessionType) {
        if(appointmentType == SessionType.Session){
            selectedAppointmentsAdapter.refresh()
        } else {
            selectedAppointmentsTrialAdapter.refresh()

        }
    }
    /**
     * fromSuggest is checked first. If both flags are true, the user goes back to the sessions
     * list and not to home. Both custom routes finish this activity, while the default route keeps
     * the normal back behaviour with right-slide animations.
     */
    override fun onBackPressed() {
        if (intent != null && intent.getBooleanExtra("fromSuggest", false)) {
            startActivityWithAnim(
                SessionsAndAppointmentsActivity.createIntent(applicationContext),
                R.anim.slide_in_left,
                R.anim.slide_out_left
            )
            finish()
        } else if (intent != null && intent.getBooleanExtra("fromVideo", false)) {
            startActivityWithAnim(
                HomeActivity.createIntent(applicationContext, true, false, false, null),
                R.anim.slide_in_left,
                R.anim.slide_out_left
            )
            finish()
        } else {
            super.onBackPressed()
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.apply {
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set, and FLAG_TRANSLUCENT_STATUS cleared,
            // for the statusBarColor assignment below to take effect.
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            statusBarColor = resources.getColor(R.color.colorText30Trans)
        }
        // The layout must be set before any of the findViewById calls that follow.
        setContentView(R.layout.activity_appointment_date_selection)
        // Both page-view events fire on every onCreate, so a recreated activity reports the view
        // again.
        Insider.Instance.tagEvent("calendar_page_view")
            .build()
        EventTracker.trackCalendarPageView()
        setupBase(hasParent = true, showCloseIcon = false)
        findViewById<AppCompatImageView>(ViewIds.toolbarLogo).visibility = View.GONE
        findViewById<HWTextView>(ViewIds.toolbarTitle).visibility = View.VISIBLE
        findViewById<HWTextView>(ViewIds.toolbarTitle).text = resources.getString(R.string.calendarTitle)
        hideCustomerBottomNav()
        Telnenix.setNavigation(this);
    }


    // Highlights days that have free slots within the given range
    private class AvailableDateDecorator(private val availableDates: List<LocalDate>, private val minDate: LocalDate, private val maxDate: LocalDate, private val activity: AppointmentDateSelectionActivity) : DayViewDecorator {
        /**
         * A day is highlighted only if it is in availableDates and also inside the minDate to
         * maxDate range, with both ends included. Each check scans the list with find.
         */
        override fun shouldDecorate(day: CalendarDay?): Boolean {
            return if(day == null ) {
                false
            } else {
                availableDates.find { it == day.date } != null && day.isInRange(CalendarDay.from(minDate), CalendarDay.from(maxDate))
            }

        }

        override fun decorate(view: DayViewFacade?) {
            // The day is re-enabled and given the tile drawable as its selection background and
            // red text.
            view?.setDaysDisabled(false)
            val drawable: Drawable? = ContextCompat.getDrawable(activity.applicationContext, R.drawable.calendar_view_tile_drawable_3)
            if (drawable != null && view != null) {
                view.setSelectionDrawable(drawable)
            }
            val red = ContextCompat.getColor(activity.applicationContext, R.color.colorRed)
            view?.addSpan(ForegroundColorSpan(red))
        }
    }

    // Styles days that have no free slots
    private class UnavailableDateDecorator(private val availableDates: List<LocalDate>, private val activity: AppointmentDateSelectionActivity) : DayViewDecorator {
        /**
         * Any day not in availableDates matches, whether or not it is in range. A listed date
         * outside minDate to maxDate therefore matches neither decorator and keeps the calendar's
         * default look.
         */
        override fun shouldDecorate(day: CalendarDay?): Boolean {
            return if(day == null) {
                false
            } else {
                availableDates.find { it == day.date } == null
            }
        }

        override fun decorate(view: DayViewFacade?) {
            // The day stays enabled and only its text colour changes, so these days can still be
            // tapped. The date listener then skips them because hasAvailableSlot returns false.
            view?.setDaysDisabled(false)
            view?.addSpan(ForegroundColorSpan(ContextCompat.getColor(activity.applicationContext, R.color.colorText)))
        }
    }

    override fun onPause() {
        super.onPause()
        // Paired with Adjust.onResume in onResume so the SDK tracks this screen's lifecycle.
        Adjust.onPause()
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // The menu is cleared before it is inflated, so repeated prepares do not duplicate its
        // items.
        menu?.clear()
        menuInflater.inflate(R.menu.home_setting_menu, menu)
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onResume() {
        super.onResume()
        Adjust.onResume()
    }

    /**
     * Despite the name, this opens the psychologist detail screen with "feedback" and finishes
     * this activity.
     */
    override fun hideProgress() {
        startActivityWithAnim(
            PsychologistDetailActivity.createIntent(applicationContext,"feedback",false),
            R.anim.slide_in_left,
            R.anim.slide_out_left
        )
        finish()
    }

    override fun setDateRange(minDate: LocalDate, maxDate: LocalDate, availableDates: List<LocalDate>) {
        // The visible month is read before the state edit, which may change what the calendar
        // shows.
        val currentMonth = findViewById<MaterialCalendarView>(ViewIds.calendarView).currentDate.month
        // A stored font size of 13 selects the alternate weekday text style. Every other size uses
        // the standard style.
        if(userManager.user.fontSize.toInt() == 13){
            findViewById<MaterialCalendarView>(ViewIds.calendarView).setWeekDayTextAppearance(R.style.HWTextAppearance_Medium_Calendar2)
        } else {
            findViewById<MaterialCalendarView>(ViewIds.calendarView).setWeekDayTextAppearance(R.style.HWTextAppearance_Medium_Standard2)
        }
        // The month name uses the device's default locale, and both labels start at minDate's
        // month.
        findViewById<HWTextView>(ViewIds.calendarMonth).text = minDate.month.getDisplayName(TextStyle.FULL, Locale.getDefault())
        findViewById<HWTextView>(ViewIds.calendarYear).text = minDate.year.toString()
        findViewById<MaterialCalendarView>(ViewIds.calendarView).state().edit()
            .setMinimumDate(CalendarDay.from(2023, 11, 1))
                .setMaximumDate(CalendarDay.from(maxDate))
            .commit()
        // The calendar moves forward by one month only. For example, if it shows March and minDate
        // falls in May, it ends up on April.
        if(currentMonth != minDate.monthValue) {
            findViewById<MaterialCalendarView>(ViewIds.calendarView).goToNext()
        }
        // These labels stand in for the hidden built-in top bar and follow each month change.
        findViewById<MaterialCalendarView>(ViewIds.calendarView).setOnMonthChangedListener { _, date ->
            findViewById<HWTextView>(ViewIds.calendarMonth).text = LocalDate.from(date.date).month.getDisplayName(TextStyle.FULL, Locale.getDefault())
            findViewById<HWTextView>(ViewIds.calendarYear).text = LocalDate.from(date.date).year.toString()
        }
        findViewById<MaterialCalendarView>(ViewIds.calendarView).setOnDateChangedListener { widget, date, _ ->
            if(presenter?.hasAvailableSlot(date.date) == true) {
                presenter?.onDateSelected(date.date)
            }
            // The selection mark comes from the presenter's state, not from the tap itself. A day
            // with no chosen time, or a null presenter, is left unselected.
            widget.setDateSelected(date, presenter?.hasSelectedDateTime(date.date) == true)
        }
        findViewById<MaterialCalendarView>(ViewIds.calendarView).setTopbarVisible(false)
        val unavailableDatesDecorator = UnavailableDateDecorator(availableDates, this)
        val availableDatesDecorator = AvailableDateDecorator(availableDates, minDate, maxDate, this)
        // Both decorators are added on every call, and decorators from earlier calls are not
        // removed.
        findViewById<MaterialCalendarView>(ViewIds.calendarView).addDecorators(unavailableDatesDecorator, availableDatesDecorator)

        findViewById<MaterialCalendarView>(ViewIds.calendarView).visibility = View.VISIBLE
    }

    override fun showSelectedDate(selectedDate: LocalDate) {
        // A day with no selected time left is marked as not selected.
        findViewById<MaterialCalendarView>(ViewIds.calendarView).setDateSelected(CalendarDay.from(selectedDate), false)
    }

    override fun setActive(active: Boolean) {
        // Enables or disables the confirm button that triggers validateSelection.
        findViewById<HWTextView>(ViewIds.calendarButton).isEnabled = active
    }

    override fun createPresenter(): PresenterFactory<AppointmentPresenter> {
        return object : PresenterFactory<AppointmentPresenter> {
            override fun create(): AppointmentPresenter {
                // A missing extra, or one that is not a SessionType, falls back to Session.
                // fromMiddleScreen defaults to true when the intent or the extra is missing.
                val appointmentType = intent?.getSerializableExtra("appointmentType") as? SessionType ?: SessionType.Session
                val fromMiddleScreen =
                    intent?.getBooleanExtra("fromMiddleScreen", true) ?: true
                return AppointmentPresenter(
                    service,
                    sharedPreferences,
                    applicationContext,
                    userManager, chatManager, appointmentType, fromMiddleScreen
                )
            }
        }
    }
}
