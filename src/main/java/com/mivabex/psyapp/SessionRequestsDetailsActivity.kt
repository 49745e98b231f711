/*
 * Shows one pending session request to the provider and lets them pick a time for it, either from
 * the customer's suggested slots or from a date-and-time picker dialog. createIntent packs the
 * request fields into intent extras, and createPresenter reads them back to build the presenter.
 * The SessionRequestView callback showRequestDetails fills the screen and wires every click
 * handler. Both ways of choosing write the shared selectedDateTime field and switch the
 * add-to-calendar button on or off. Each way undoes the other's visible selection. Pressing the
 * button passes the chosen string to the presenter's submitRequest.
 */
package com.mivabex.psyapp

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.adjust.sdk.Adjust
import com.mivabex.core.component.HWTextView


import app.base.view.BaseActivity
import app.dashboard.SessionRequestPresenter
import app.dashboard.SessionRequestView
import app.dialog2.AppointmentsActionDialog
import app.dialog2.BottomSheetItem
import ids.ViewIds
import app.model.SelectedUnansweredRequestsItemsModel as SessionRequestDetailModel
import app.pridezo.SessionRequestsDetailsAdapter
import app.pridezo.SessionRequestItem as SuggestedDate
import app.util.formatDateWithDay
import app.util.setOnClickDebounced

import org.threeten.bp.Duration
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneOffset

import presenter.PresenterFactory
import app.util.getMivabexApp
import analytics.PlaceholderModule

/**
 * Acts as the view for SessionRequestPresenter. The selection state below lives only in memory and
 * is rebuilt on each showRequestDetails call.
 */
@SuppressLint("SetTextI18n")
class SessionRequestsDetailsActivity :
    BaseActivity<SessionRequestPresenter, SessionRequestView>(),
    SessionRequestView {

    /**
     * Rebuilt on every showAppointmentDialog call before show(), so the listener's dismiss() calls
     * always reach the dialog that raised them.
     */
    private lateinit var appointmentsActionDialog: AppointmentsActionDialog

    /**
     * Assigned in showRequestDetails. The item-click listener and the slots-row click both call
     * it, and neither can fire before that assignment because the views are only wired there.
     */
    private lateinit var adapter: SessionRequestsDetailsAdapter
    private var dateSelected = false
    private var suggestedDates: List<SuggestedDate> = emptyList()
    /**
     * The time that the add-to-calendar button submits. It is either a suggested slot's
     * slotResponseModel or a date-plus-time string built by the dialog. An empty string means
     * nothing is chosen, and the submit handler ignores the press.
     */
    private var selectedDateTime: String = ""

    companion object IntentBuilder {
        /**
         * The extra keys must match the ones read in createPresenter exactly. A key that does not
         * match is read back as the default instead of failing.
         */
        fun createIntent(
            context: Context,
            sessionRequestsDetailModel: SessionRequestDetailModel
        ): Intent {
            val intent = Intent(context, SessionRequestsDetailsActivity::class.java)
            intent.putExtra(
                "sessionRequestsDetailModelCustomerId",
                sessionRequestsDetailModel.customerId
            )
            intent.putExtra(
                "sessionRequestsDetailModelCustomerName",
                sessionRequestsDetailModel.customerName
            )
            intent.putExtra("sessionRequestsDetailModelType", sessionRequestsDetailModel.type)
            intent.putExtra(
                "sessionRequestsDetailModelSuggestedDates",
                sessionRequestsDetailModel.suggestedDates
            )
            intent.putExtra(
                "sessionRequestsDetailModelRequestDate",
                sessionRequestsDetailModel.requestDate
            )
            intent.putExtra(
                "sessionRequestsDetailModelProviderId",
                sessionRequestsDetailModel.providerId
            )
            intent.putExtra(
                "sessionRequestsDetailModelRequestId",
                sessionRequestsDetailModel.id
            )

            return intent
        }
    }

    /**
     * A missing int extra comes back as 0, and a missing string comes back as "". The
     * suggested-dates list is read as a string list and stays null when absent.
     */
    override fun createPresenter(): PresenterFactory<SessionRequestPresenter> {
        return PresenterFactory {
            SessionRequestPresenter(
                service,
                sharedPreferences,
                userManager,
                chatManager,
                intent?.getIntExtra("sessionRequestsDetailModelCustomerId", 0) ?: 0,
                intent?.getStringExtra("sessionRequestsDetailModelCustomerName") ?: "",
                intent?.getIntExtra("sessionRequestsDetailModelType", 0) ?: 0,
                intent?.getStringArrayListExtra("sessionRequestsDetailModelSuggestedDates"),
                intent?.getStringExtra("sessionRequestsDetailModelRequestDate") ?: "",
                intent?.getIntExtra("sessionRequestsDetailModelProviderId", 0) ?: 0,
                intent?.getIntExtra("sessionRequestsDetailModelRequestId", 0) ?: 0
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // statusBarColor only takes effect when the window draws system bar backgrounds and the
        // status bar is not translucent, so both flag changes must come before the color is set.
        this.window.apply {
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            statusBarColor = resources.getColor(com.mivabex.R.color.colorText30Trans)
        }
        setContentView(com.mivabex.R.layout.activity_session_requests_details_psy)
        // hasParent = true asks the shared base setup for an up-navigation toolbar. The toolbar is
        // then switched from its image to the title text.
        setupBase(
            hasParent = true,
        )

        this.findViewById<AppCompatImageView>(ViewIds.toolbarImage).visibility = View.GONE
        this.findViewById<HWTextView>(ViewIds.toolbarTitle).visibility = View.VISIBLE
        this.findViewById<HWTextView>(ViewIds.toolbarTitle).text =
            resources.getString(com.mivabex.R.string.providerWaitingRequestsTitle)

        hideCustomerBottomNav()
    }

    override fun showRequestDetails(
        sessionRequestsDetailModelCustomerId: Int?,
        sessionRequestsDetailModelCustomerName: String?,
        sessionRequestsDetailModelType: Int?,
        sessionRequestsDetailModelSuggestedDates: ArrayList<SuggestedDate>?,
        sessionRequestsDetailModelSuggestedDate: String?,
        minDate: LocalDate,
        maxDate: LocalDate,
        availableDates: List<LocalDate>,
        availableTimes: List<BottomSheetItem>,
    ) {

        // Type 1 gets the purple "session" badge. Any other value, including null or the default
        // 0, gets the blue pre-meeting badge.
        if (sessionRequestsDetailModelType == 1) {
            this.findViewById<HWTextView>(ViewIds.sessionTypeText)
                .setBackgroundDrawable(getDrawable(com.mivabex.R.drawable.activity_purple_bg_inactive))
            this.findViewById<HWTextView>(ViewIds.sessionTypeText)
                .setTextColor(getColor(com.mivabex.R.color.colorPurple))
            this.findViewById<HWTextView>(ViewIds.sessionTypeText)
                .setText(resources.getString(com.mivabex.R.string.session))
        } else {
            this.findViewById<HWTextView>(ViewIds.sessionTypeText)
                .setBackgroundDrawable(getDrawable(com.mivabex.R.drawable.activity_blue_bg_inactive))
            this.findViewById<HWTextView>(ViewIds.sessionTypeText)
                .setTextColor(getColor(com.mivabex.R.color.colorPrimary))
            this.findViewById<HWTextView>(ViewIds.sessionTypeText)
                .setText(resources.getString(com.mivabex.R.string.pre_meeting))
        }

        // The string must be an ISO local date-time, because LocalDateTime.parse accepts no other
        // form. It is compared with the current UTC time, so it is taken to be in UTC.
        val requestDateString = LocalDateTime.parse(sessionRequestsDetailModelSuggestedDate)

        val now = LocalDateTime.now(ZoneOffset.UTC)

        val tempDur = Duration.between(requestDateString, now)

        // Both values are whole totals, not clock parts. A 90-minute gap gives hours = 1 and
        // minutes = 90.
        val hours = tempDur.toHours()
        val minutes = tempDur.toMinutes()

        // Days and months come from integer division of the total hours, with a month counted as
        // 30 days. For example, 50 hours gives days = 2 and months = 0, which lands in the 25..719
        // hour band and shows the plural days-ago text with "2". 400 days gives months = 13, so 13
        // / 12 = 1 selects the singular year text. Negative durations and gaps under one minute
        // match no band and show the "now" text. At exactly 60 minutes, the hours band wins
        // because it is checked first.
        val days = hours / 24
        val months = days / 30

        // Relative "time ago" label, singular form when the shown value is 1
        when {
            (months > 11) -> this.findViewById<HWTextView>(ViewIds.requestTimeText).text =
                if ((months / 12).toString() == "1") resources.getString(
                    com.mivabex.R.string.yearAgo,
                    (months / 12).toString()
                ) else resources.getString(
                    com.mivabex.R.string.yearsAgo,
                    (months / 12).toString()
                )
            (days > 30 && days < 360) -> this.findViewById<HWTextView>(ViewIds.requestTimeText).text =
                if (months.toString() == "1") resources.getString(
                    com.mivabex.R.string.monthAgo,
                    months.toString()
                ) else resources.getString(com.mivabex.R.string.monthsAgo, months.toString())
            (hours in 25..719) -> this.findViewById<HWTextView>(ViewIds.requestTimeText).text =
                if (days.toString() == "1") resources.getString(
                    com.mivabex.R.string.dayAgo,
                    days.toString()
                ) else resources.getString(com.mivabex.R.string.daysAgo, days.toString())
            (hours in 1..24) -> this.findViewById<HWTextView>(ViewIds.requestTimeText).text =
                if (hours.toString() == "1") resources.getString(
                    com.mivabex.R.string.hourAgo,
                    hours.toString()
                ) else resources.getString(com.mivabex.R.string.hoursAgo, hours.toString())
            (minutes in 1..60) -> this.findViewById<HWTextView>(ViewIds.requestTimeText).text =
                if (minutes.toString() == "1") resources.getString(
                    com.mivabex.R.string.minuteAgo,
                    minutes.toString()
                ) else resources.getString(com.mivabex.R.string.minutesAgo, minutes.toString())
            else -> this.findViewById<HWTextView>(ViewIds.requestTimeText).text =
                resources.getString(com.mivabex.R.string.nowTitle) + " "
        }

        this.findViewById<HWTextView>(ViewIds.customerNameText).text = sessionRequestsDetailModelCustomerName ?: "asd"
        this.findViewById<HWTextView>(ViewIds.customerIdText).text = sessionRequestsDetailModelCustomerId.toString()

        this.findViewById<RecyclerView>(ViewIds.suggestedDatesRecyclerView).layoutManager =
            LinearLayoutManager(this@SessionRequestsDetailsActivity.applicationContext)

        // The listener makes the suggested list single-choice. It deselects every item other than
        // the clicked one and resets the slots row to its unselected gray look, which hides any
        // date shown there from the dialog. It then takes the clicked slot's time as the current
        // choice.
        adapter = SessionRequestsDetailsAdapter(
            sessionRequestsDetailModelSuggestedDates,
            object : SessionRequestsDetailsAdapter.SessionItemClickListener {
                override fun onItemClicked(item: SuggestedDate, status: Boolean) {
                    // With a null suggested-dates list, no deselect happens, but the row reset and
                    // the choice below still run.
                    sessionRequestsDetailModelSuggestedDates?.let { dates ->
                        val filteredList = dates.filter { it != item }
                        adapter.deselectAll(filteredList)
                    }
                    findViewById<LinearLayout>(ViewIds.sessionRequestsSlotsLayout).setBackgroundDrawable(resources.getDrawable(com.mivabex.R.drawable.activity_white_bg_gray_stroke))
                    findViewById<HWTextView>(ViewIds.sessionRequestsSlotsConstantItem).setTextAppearance(com.mivabex.R.style.HWTextAppearance_Bold_Small2)
                    findViewById<HWTextView>(ViewIds.sessionRequestsSlotsConstantItem).setTextColor(resources.getColor(com.mivabex.R.color.colorText))
                    findViewById<HWTextView>(ViewIds.sessionRequestsSlotsConstantItem).setTypeface(Typeface.DEFAULT_BOLD)
                    findViewById<HWTextView>(ViewIds.sessionRequestsSlotsConstantItem).text = resources.getString(com.mivabex.R.string.providerChooseDateTitle) + "  >"


                    // The choice is recorded even when status reports a deselection. In that case
                    // the disabled button, not the string, stops a submit.
                    selectedDateTime = item.slotResponseModel

                    if (status) {
                        findViewById<Button>(ViewIds.addToCalendarButton).isEnabled = true
                    } else {
                        findViewById<Button>(ViewIds.addToCalendarButton).isEnabled = false
                    }
                }
            }
        )

        this.findViewById<RecyclerView>(ViewIds.suggestedDatesRecyclerView).adapter = adapter
        // Placeholder text for the slots row before any dialog choice. The item listener restores
        // the same text.
        this.findViewById<HWTextView>(ViewIds.sessionRequestsSlotsConstantItem).text =
            resources.getString(com.mivabex.R.string.providerChooseDateTitle) + "  >"

        val itemOne = BottomSheetItem(resources.getString(com.mivabex.R.string.appointments_bottom_sheet_add_to_calender_text))
        val itemTwo = BottomSheetItem(resources.getString(com.mivabex.R.string.appointments_bottom_sheet_update_text))
        val itemThree = BottomSheetItem(
            resources.getString(com.mivabex.R.string.appointments_bottom_sheet_cancel_text),
            textColor = com.mivabex.R.color.colorRedAlert
        )

        // These three options are handed to showAppointmentDialog as its choices. The third is
        // drawn in the red alert color.
        val list = listOf(itemOne, itemTwo, itemThree)

        // Opening the picker drops any suggested-slot choice. If selectedDateTime equals one of
        // the suggested slots, it is cleared and the button is disabled. All suggested items are
        // then deselected, so a dialog pick and a suggested slot are never both active. A time
        // chosen earlier in the dialog is kept.
        findViewById<HWTextView>(ViewIds.sessionRequestsSlotsConstantItem).setOnClickDebounced {
            sessionRequestsDetailModelSuggestedDates?.let { suggestedDates ->
                if (suggestedDates.any { it.slotResponseModel == selectedDateTime }) {
                    selectedDateTime = ""
                    findViewById<Button>(ViewIds.addToCalendarButton).isEnabled = false
                }
                adapter.deselectAll(suggestedDates)
            }
            showAppointmentDialog(list, "addCalendar", availableDates, availableTimes)
        }
        findViewById<LinearLayout>(ViewIds.actionButtonsLayout).visibility = View.VISIBLE

        // The debounced click is ignored while nothing is chosen. Otherwise the raw selection
        // string goes to the presenter.
        findViewById<Button>(ViewIds.addToCalendarButton).setOnClickDebounced {
            if (selectedDateTime != "") {
                presenter?.submitRequest(selectedDateTime)
            }
        }
    }


    /**
     * Requests injection of this activity's dependencies through an activity subcomponent of the
     * application component.
     */
    override fun initViews() {
        getMivabexApp().applicationComponent.createActivitySubcomponent(PlaceholderModule()).injectSessionRequestsDetailsActivity(this)
    }


    /**
     * The slide-out-right transition is applied after the base back handling, so it animates this
     * activity's exit.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(
            com.mivabex.R.anim.slide_in_right,
            com.mivabex.R.anim.slide_out_right
        )
    }

    /**
     * Forwards pause and resume to the Adjust SDK so its session tracking follows this activity's
     * visibility.
     */
    override fun onPause() {
        super.onPause()
        Adjust.onPause()
    }

    override fun onResume() {
        super.onResume()
        Adjust.onResume()
    }

    /**
     * Builds a new dialog on each call in the mode given by from; the slots row passes
     * "addCalendar". A single date with a time makes that date-time the choice. Applying a filter
     * only closes the dialog and disables the submit button, leaving selectedDateTime as it was.
     */
    @SuppressLint("InflateParams")
    fun showAppointmentDialog(
        choices: List<BottomSheetItem>,
        from: String,
        availableDates: List<LocalDate>,
        availableTimes: List<BottomSheetItem>
    ) {

        appointmentsActionDialog = AppointmentsActionDialog(
            this@SessionRequestsDetailsActivity,
            availableTimes,
            from, availableDates, false,
            resources.getString(com.mivabex.R.string.file_share_cancel),
            object : AppointmentsActionDialog.ActionDialogListener {
                override fun onSingleDateSelected(
                    selectedItemsPositions: LocalDate,
                    selectedStatus: String?,
                    isReset: Boolean
                ) {

                    // A null time means no full choice was made. The dialog closes without
                    // changing the row or the current selection.
                    if (selectedStatus != null) {
                        this@SessionRequestsDetailsActivity.findViewById<LinearLayout>(ViewIds.sessionRequestsSlotsLayout).setBackgroundDrawable(this@SessionRequestsDetailsActivity.resources.getDrawable(com.mivabex.R.drawable.activity_blue_bg_blue_stroke))
                        this@SessionRequestsDetailsActivity.findViewById<HWTextView>(ViewIds.sessionRequestsSlotsConstantItem).setTextAppearance(com.mivabex.R.style.HWTextAppearance_Regular_Small)
                        this@SessionRequestsDetailsActivity.findViewById<HWTextView>(ViewIds.sessionRequestsSlotsConstantItem).setTextColor(this@SessionRequestsDetailsActivity.resources.getColor(com.mivabex.R.color.messageSendColor))
                        this@SessionRequestsDetailsActivity.findViewById<HWTextView>(ViewIds.sessionRequestsSlotsConstantItem).text = formatDateWithDay(selectedItemsPositions) + ", " + selectedStatus


                        dateSelected = true
                        // LocalDate prints as yyyy-MM-dd, so a picked time of 14:30 yields
                        // yyyy-MM-ddT14:30Z. This replaces any suggested-slot value in the shared
                        // field.
                        selectedDateTime = selectedItemsPositions.toString() + "T" + selectedStatus + "Z"

                        this@SessionRequestsDetailsActivity.findViewById<Button>(ViewIds.addToCalendarButton).isEnabled = true
                    }
                    appointmentsActionDialog.dismiss()
                }

                override fun onFilterApplied(
                    selectedItemsPositions: List<LocalDate>?,
                    selectedStatus: ArrayList<Int>?, isReset: Boolean
                ) {
                    appointmentsActionDialog.dismiss()
                    this@SessionRequestsDetailsActivity.findViewById<Button>(ViewIds.addToCalendarButton).isEnabled = false
                }
            })

        appointmentsActionDialog.show()
    }

}
