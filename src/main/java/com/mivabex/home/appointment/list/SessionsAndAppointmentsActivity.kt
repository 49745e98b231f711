/*
 * Shows the user's scheduled and past sessions together with suggested appointment slots, and acts
 * as the view half of a presenter pair. AppointmentsPresenter calls the AppointmentListView
 * methods here to decide what is shown, and the click handlers set up here call back into
 * presenter methods such as onAppointmentTypeSelected, refreshNewTab, refreshPastTab,
 * setCurrentTab and loadTab. The tab buttons, setEmptyVisible and setListEmpty switch currentTab
 * between "New" and "Previous". The filter button passes currentTab to the presenter, which leads
 * to updateFilterTexts and the filter dialog. Other screens open through animated starts, and many
 * user actions are also sent to several analytics trackers with a "from" tag.
 */
package com.mivabex.home.appointment.list

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.Menu
import android.view.View
import android.view.WindowManager

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.adjust.sdk.Adjust
import com.telnenix.sdk.Telnenix
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.mivabex.R
import com.mivabex.call.video.VideoSettingsNewActivity
import com.mivabex.home.HomeActivity
import com.mivabex.home.appointment.selection.AppointmentDateSelectionActivity
import com.mivabex.home.appointment.selection.SetSessionTypeSelectionActivity
import com.mivabex.home.subscription.SubscriptionSelectionActivity
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.useinsider.insider.Insider

import kotlinx.android.synthetic.main.activity_sessions_and_appointments_new.*

import presenter.PresenterFactory

import app.base.view.BaseActivity

import app.analytics.Analytics as EventTracker

import analytics.PlaceholderModule

import app.dialog2.SessionFilterDialog

import app.model.AppointmentModelV2
import app.model.SessionType
import app.model.SuggestedAppointmentDateResponseModelV2

import app.appointment.detail.AppointmentsPresenter
import app.appointment.detail.AppointmentListView

import app.pridezo.AppointmentsAdapter
import app.pridezo.AppointmentsAdapter2
import app.pridezo.AppointmentListItem
import app.pridezo.SuggestedAppointmentItem

import app.util.formatDateWithDay
import app.util.formatTime
import app.util.setOnClickDebounced
import app.util.toLocalDate2
import app.util.toLocalDateTime
import app.util.toLocalTimeWithOffset

import org.json.JSONObject

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import app.util.getMivabexApp

/**
 * Gets its presenter from createPresenter and its injected members (service, userManager,
 * sharedPreferences, chatManager, which are inherited) through initViews. Most UI state is rebuilt
 * each time the presenter calls one of the show methods.
 */
class SessionsAndAppointmentsActivity : BaseActivity<AppointmentsPresenter, AppointmentListView>(),
    AppointmentListView {

    /**
     * Backs rv_next and is replaced by a new instance on every showSessions call.
     */
    private lateinit var adapter: AppointmentsAdapter
    /**
     * Reassigned twice in each non-empty showAppointments call, so afterwards it refers to the
     * adapter of the second (type 3) list.
     */
    private lateinit var suggestedAdapter: AppointmentsAdapter2

    /**
     * Expanded or collapsed state of the two suggestion lists. Only the arrow icon clicks change
     * these flags, and each flag stays paired with its list's visibility and arrow image.
     */
    private var isPsyExpanded = false
    private var isNutritionistExpanded = false

    /**
     * Filter choices kept between openings of SessionFilterDialog. They are passed in as its
     * starting state, updated when a selection completes, and cleared when the presenter reports
     * that the tab name changed.
     */
    private var isPsySelected = false
    private var isNutritionistSelected = false

    /**
     * Guards against opening a second filter dialog while one is showing. It is set just before
     * show and cleared on completion or cancel.
     */
    private var isFilterDialogShown = false

    /**
     * Holds "New" or "Previous" and is what the filter handler sends to the presenter. Because it
     * is read when the filter is clicked, every place that switches tabs must update it first.
     */
    private var currentTab = "New"

    /**
     * Created in updateFilterTexts. Its own listeners dismiss it, so they depend on this field
     * pointing to the dialog currently shown.
     */
    private lateinit var sessionTypeFilterDialog: SessionFilterDialog

    /**
     * Binds the scheduled-session list and wires every button on that screen. It can run several
     * times, and each run replaces the earlier adapter and click listeners instead of adding new
     * ones.
     */
    override fun showSessions(
        remainingSessionCount: Int,
        items: ArrayList<AppointmentListItem>,
        isFilterVisible: Boolean,
    ) {
        rv_next.layoutManager = LinearLayoutManager(applicationContext)
        if (!isFilterVisible){
            filter.visibility=View.GONE
        }else{
            filter.visibility=View.VISIBLE
        }


        // Opening a row goes to the detail screen through showAppointmentDetail. Cancelling lets
        // the presenter decide which options to offer.
        adapter = AppointmentsAdapter("sessions", items,
            object : AppointmentsAdapter.AppointmentClickListener {
                override fun onOpen(appointmentModel: AppointmentModelV2) {
                    showAppointmentDetail(appointmentModel)
                }

                override fun onCancel(appointmentModel: AppointmentModelV2) {
                    presenter?.showAppointmentOptions(appointmentModel)
                }
            })
        rv_next.adapter = adapter

        tv_new_session_title.setOnClickListener {
            // The remaining count is read from userManager when the button is clicked, so the
            // value tracked is the one current at that moment.
            EventTracker.trackMfScheduleSessionButton(userManager.user.remainingSessionCount.toString(),
                "sessions_tab")
            Insider.Instance.tagEvent("mf_schedule_session_btn").addParameterWithString("remained_session_count", userManager.user.remainingSessionCount.toString()).addParameterWithString("from","sessions_tab").build()

            val prop = JSONObject()
            prop.put("remained_session_count",userManager.user.remainingSessionCount.toString())
            prop.put("from","sessions_tab")
            MixpanelAPI.getInstance(
                applicationContext,
                "YOUR_MIXPANEL_TOKEN",
                true
            ).track("mf_schedule_session_btn", prop)
            // The presenter answers with showAppointmentType or showSuggestion, which opens the
            // next screen.
            presenter?.onAppointmentTypeSelected(SessionType.Session)

            EventTracker.trackSessionButtonClicked("sessions_tab")

            Insider.Instance.tagEvent("session_button_clicked").addParameterWithString("from","sessions_tab").build()
            val prop3 = JSONObject()
            prop3.put("from","sessions_tab")
            MixpanelAPI.getInstance(
                applicationContext,
                "YOUR_MIXPANEL_TOKEN",
                true
            ).track("session_button_clicked", prop3)
        }

        // Starts the pre-meeting (trial) flow. The tracking still uses the generic
        // "session_button_clicked" name next to the pre-interview event.
        tv_new_session_button_title.setOnClickListener {
            Insider.Instance.tagEvent("sf_schedule_a_trial_btn").addParameterWithString("from","sessions_tab").build()
            val prop = JSONObject()
            prop.put("from","sessions_tab")
            MixpanelAPI.getInstance(
                applicationContext,
                "YOUR_MIXPANEL_TOKEN",
                true
            ).track("sf_schedule_a_trial_btn", prop)
            EventTracker.trackSfScheduleATrialButton("sessions_tab")

            presenter?.onAppointmentTypeSelected(SessionType.PreMeeting)

            EventTracker.trackPreInterviewButtonClicked("sessions_tab")

            Insider.Instance.tagEvent("session_button_clicked").addParameterWithString("from","sessions_tab").build()
            val prop2 = JSONObject()
            prop2.put("from","sessions_tab")
            MixpanelAPI.getInstance(
                applicationContext,
                "YOUR_MIXPANEL_TOKEN",
                true
            ).track("session_button_clicked", prop2)
        }

        // currentTab is set before refreshing so that a filter click made after the refresh refers
        // to the tab now shown.
        tv_scheduled_tab.setOnClickListener {
            currentTab = "New"
            presenter?.refreshNewTab()

            EventTracker.trackScheduledTabClicked()

            Insider.Instance.tagEvent("scheduled_tab_clicked").build()
            MixpanelAPI.getInstance(
                applicationContext,
                "YOUR_MIXPANEL_TOKEN",
                true
            ).track("scheduled_tab_clicked")
        }
        tv_previous_tab.setOnClickListener {
            currentTab = "Previous"
            presenter?.refreshPastTab()
            EventTracker.trackPastTabClicked()

            Insider.Instance.tagEvent("past_tab_clicked").build()
            MixpanelAPI.getInstance(
                applicationContext,
                "YOUR_MIXPANEL_TOKEN",
                true
            ).track("past_tab_clicked")
        }
        // The lambda reads currentTab when clicked, so it always sends the latest tab.
        filter.setOnClickDebounced {
            presenter?.setCurrentTab(currentTab)
        }
    }

    /**
     * Opens subscription selection for a result with request code 1865, one of the codes listed in
     * getRequestCodes. It slides up over a held screen.
     */
    override fun showEmptyState3() {
        val intent =
            SubscriptionSelectionActivity.createIntent(applicationContext,"")
        startActivityForResultWithAnim(intent,
            R.anim.slide_in_up,
            R.anim.hold, 1865)
    }

    /**
     * When the request is not from a suggestion, session type selection opens for result 2512 and
     * this screen stays open to receive it. A suggested request goes straight to date selection
     * with the suggestion flag set, and this activity then finishes.
     */
    override fun showSuggestion(appointmentType: SessionType, fromSuggest: Boolean) {
        if (!fromSuggest) {
            val intent = SetSessionTypeSelectionActivity.createIntent(
                applicationContext,
                appointmentType
            )
            startActivityForResultWithAnim(
                intent,
                R.anim.slide_in_left,
                R.anim.slide_out_left,
                2512
            )
        } else {
                val intent = AppointmentDateSelectionActivity.createIntent(
                    applicationContext, appointmentType, fromSuggest, true, false
                )
                startActivityWithAnim(
                    intent,
                    R.anim.slide_in_left,
                    R.anim.slide_out_left
                )

        }
        // Finishing only on the suggested path means that backing out of date selection does not
        // return to this list.
        if (fromSuggest) finish()
    }

    /**
     * Replaces the default back action: it starts HomeActivity explicitly and finishes this
     * screen. The bottom navigation relies on this before opening its own targets.
     */
    override fun onBackPressed() {
        var intent = HomeActivity.intentFactory.createIntent(applicationContext,true,false,false,null)
        startActivityWithAnim(intent,
            R.anim.slide_in_right,
            R.anim.slide_out_right)
        finish()
    }

    /**
     * Runs dependency injection for this activity, which fills the inherited fields used by
     * createPresenter and by the click handlers.
     */
    override fun initViews() {
        getMivabexApp().applicationComponent.createActivitySubcomponent(PlaceholderModule()).injectSessionsAndAppointmentsActivity(this)
    }

    /**
     * The factory builds the presenter from the injected service, context, user manager,
     * preferences and chat manager.
     */
    override fun createPresenter(): PresenterFactory<AppointmentsPresenter> {
        return object : PresenterFactory<AppointmentsPresenter> {
            override fun create(): AppointmentsPresenter = AppointmentsPresenter(
                service,
                applicationContext,
                userManager,
                sharedPreferences,
                chatManager
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // statusBarColor only takes effect when the window draws the system bar backgrounds and
        // the status bar is not translucent, so both flag changes must come before the color is
        // set.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = resources.getColor(R.color.colorText30Trans)

        // The layout must be set before any synthetic view property, such as tv_new_session_title
        // below, is touched.
        setContentView(R.layout.activity_sessions_and_appointments_new)


        Insider.Instance.tagEvent("planned_sessions_page_view").build()
        MixpanelAPI.getInstance(
            applicationContext,
            "YOUR_MIXPANEL_TOKEN",
            true
        ).track("planned_sessions_page_view")
        EventTracker.trackPlannedSessionsPageViewed()
        // Sets the starting labels and enables the two action buttons. Their visibility is decided
        // later by the presenter callbacks.
        tv_new_session_title.isEnabled = true
        tv_new_session_button_title.isEnabled = true
        tv_new_session_button_title.text =
            resources.getString(R.string.start_video_call)
        tv_new_session_title.text =
            resources.getString(R.string.replan_new_appointment)
        tv_scheduled_tab.text =
            resources.getString(R.string.appointments_scheduled_tab_text)
        tv_previous_tab.text =
            resources.getString(R.string.appointments_past_tab_text)
        Telnenix.setNavigation(this)
    }

    /**
     * Goes directly to date selection as a non-suggested request. Unlike showSuggestion, it leaves
     * this activity open.
     */
    override fun showAppointmentType(appointmentType: SessionType) {
        val intent =
            AppointmentDateSelectionActivity.createIntent(applicationContext, appointmentType, false, true, false)
        startActivityWithAnim(intent,
            R.anim.slide_in_left,
            R.anim.slide_out_left)
    }

    /**
     * Styles the screen as the past tab: currentTab becomes "Previous", the past tab looks active,
     * and the new-session buttons and suggestion blocks are hidden.
     */
    override fun setListEmpty(isEmpty: Boolean) {
        currentTab = "Previous"
        if (isEmpty){
            ll_empty_list.visibility = View.GONE
            tv_time_zone_tooltip.visibility = View.GONE
        }else{
            // SimpleDateFormat formats in its own default zone, not the calendar's GMT zone, so
            // tmz is the short name of the device zone at this moment. For example, a device on
            // Europe/Berlin in winter with an English locale shows "Europe/Berlin (CET)".
            val locale = Locale.getDefault()
            val calendar =
                Calendar.getInstance(TimeZone.getTimeZone("GMT"), locale)
            val date = calendar.time
            val tmz = SimpleDateFormat("zzz", locale).format(date)
            tv_time_zone_tooltip.visibility = View.VISIBLE
            tv_time_zone_tooltip.text = "${java.util.TimeZone.getDefault().id} (" + tmz + ")"
            tv_time_zone_tooltip.setTypeface(null, Typeface.ITALIC)
        }
        // Past tab drawn as active and scheduled tab as inactive. setEmptyVisible applies the
        // opposite styling.
        tv_previous_tab.background = ContextCompat.getDrawable(
            applicationContext,
            R.drawable.activity_white_bg_tabs_active_state
        )
        tv_scheduled_tab.background = ContextCompat.getDrawable(
            applicationContext,
            R.drawable.activity_blue_bg_tabs_inactive_state
        )
        tv_previous_tab.setTextColor(
            ContextCompat.getColor(
                applicationContext,
                R.color.colorWhite
            )
        )
        tv_scheduled_tab.setTextColor(
            ContextCompat.getColor(
                applicationContext,
                R.color.colorButton50Trans
            )
        )
        tv_new_session_title.visibility = View.GONE
        tv_new_session_button_title.visibility = View.GONE

        ll_empty_list.visibility = View.GONE
        iv_icon.visibility = View.GONE
        ll_get_first_session.visibility = View.GONE
        ll_psycologist.visibility = View.GONE
        ll_nutritionist.visibility = View.GONE
        // Re-registers the filter handler so it keeps reading currentTab, which is now "Previous".
        filter.setOnClickDebounced { presenter?.setCurrentTab(currentTab) }
    }

    /**
     * Fills the suggestion area. response decides which provider blocks appear (providerTypeId 1
     * for the first, 3 for the second), items and itemsNutritionist fill the two lists, and type
     * picks Session (1) or PreMeeting (any other value) for the plan buttons.
     */
    override fun showAppointments(items: ArrayList<SuggestedAppointmentItem>, isEmpty: Boolean, type: Int,preMeetSet: Boolean, response: ArrayList<SuggestedAppointmentDateResponseModelV2>?, itemsNutritionist: ArrayList<SuggestedAppointmentItem>, showTrialButton: Boolean) {

        if (showTrialButton){
            tv_new_session_button_title.visibility = View.VISIBLE
        }else{
            tv_new_session_button_title.visibility = View.GONE
        }
        if (isEmpty) {
            // The stored "preMeetSet" flag is true when either the current user has had the free
            // pre-meeting or the presenter reports one was set.
            if (userManager.user.trialUsed || preMeetSet) {
                sharedPreferences.edit().putBoolean("preMeetSet", true).apply()
            } else {
                sharedPreferences.edit().putBoolean("preMeetSet", false).apply()
            }

            tv_new_session_title.visibility = View.VISIBLE
            iv_icon.visibility = View.GONE
            ll_get_first_session.visibility = View.GONE
            ll_psycologist.visibility = View.GONE
            ll_nutritionist.visibility = View.GONE
        } else {
            tv_new_session_title.visibility = View.VISIBLE
            iv_icon.visibility = View.VISIBLE
            ll_get_first_session.visibility = View.VISIBLE

            // A null response counts as empty, so neither provider block is made visible.
            val filteredList = response.orEmpty()

            if (filteredList.any { it.providerTypeId == 1 }){
                ll_psycologist.visibility = View.VISIBLE

                // When only type 1 providers are present, the second block is hidden. The check at
                // the next block does the same the other way round.
                if (!filteredList.any { it.providerTypeId == 3 }){
                    ll_nutritionist.visibility = View.GONE
                }
                // Uses the first type 1 entry. providerName must be non-null here, or the !!
                // throws.
                var nutritionistModel = filteredList.first { it.providerTypeId == 1 }
                var name = nutritionistModel.providerName!!
                // Names of 25 or more characters keep their first 24 and gain "...". For example,
                // a 30-character name becomes 27 characters, and a 24-character name is left as it
                // is.
                name = if (name.length >= 25) {
                    name.substring(0,24)+"..."
                } else {
                    name
                }
                tv_psycologist_name.text = "$name | "
                tv_psycologist_tag_title.text = resources.getString(R.string.psychologyTagTitle)
                // Each click flips isPsyExpanded and the list's visibility together, and the arrow
                // image shows the new state.
                iv_icon_psy.setOnClickListener {
                    if (!isPsyExpanded) {
                        isPsyExpanded = true
                        rv_appointment_list_psy.visibility = View.VISIBLE
                        iv_icon_psy.setImageResource(R.drawable.ic_arrow_up_blue)
                    } else {
                        isPsyExpanded = false
                        rv_appointment_list_psy.visibility = View.GONE
                        iv_icon_psy.setImageResource(R.drawable.ic_arrow_down_blue)
                    }
                }
            }

            if (filteredList.any { it.providerTypeId == 3 }){
                ll_nutritionist.visibility = View.VISIBLE

                if (!filteredList.any { it.providerTypeId == 1 }){
                    ll_psycologist.visibility = View.GONE
                }
                // Same steps for the first type 3 entry, shown in the second block's views.
                var nutritionistModel = filteredList.first { it.providerTypeId == 3 }
                var name = nutritionistModel.providerName!!
                name = if (name.length >= 25) {
                    name.substring(0,24)+"..."
                } else {
                    name
                }
                tv_psychiatrist_name.text = "$name | "
                tv_psychiatrist_tag_title.text = resources.getString(R.string.psychiatristTagTitle)
                iv_icon2.setOnClickListener {
                    if (!isNutritionistExpanded) {
                        isNutritionistExpanded = true
                        rv_appointment_list_ps.visibility = View.VISIBLE
                        iv_icon2.setImageResource(R.drawable.ic_arrow_up_blue)
                    } else {
                        isNutritionistExpanded = false
                        rv_appointment_list_ps.visibility = View.GONE
                        iv_icon2.setImageResource(R.drawable.ic_arrow_down_blue)
                    }
                }
            }

            // The first list shows items, bound only when suggestions are not empty.
            rv_appointment_list_psy.layoutManager =
                LinearLayoutManager(applicationContext)
            suggestedAdapter = AppointmentsAdapter2(
                items
            )
            rv_appointment_list_psy.adapter = suggestedAdapter

            // The second argument, 1, matches the providerTypeId that shows this block.
            btn_plan_session.setOnClickListener {
                val singleMeet = 1

                if (type == 1)
                presenter?.confirmCancelAppointment(SessionType.Session,singleMeet)
                else
                presenter?.confirmCancelAppointment(SessionType.PreMeeting,singleMeet)

            }

            rv_appointment_list_ps.layoutManager =
                LinearLayoutManager(applicationContext)
            // The second list shows itemsNutritionist, and suggestedAdapter now points to this
            // adapter.
            suggestedAdapter = AppointmentsAdapter2(
                itemsNutritionist
            )
            rv_appointment_list_ps.adapter = suggestedAdapter
            btn_plan_session2.setOnClickListener {
                // 3 matches the providerTypeId that shows this block.
                val nutritionistId = 3
                if (type == 1)
                    presenter?.confirmCancelAppointment(SessionType.Session,nutritionistId)
                else
                    presenter?.confirmCancelAppointment(SessionType.PreMeeting, nutritionistId)
            }
        }
    }

    override fun showAppointmentDetail(appointmentModel: AppointmentModelV2) {
        // The date's string form with every "Z" removed, passed together with the raw date to
        // toLocalTimeWithOffset.
        val optimizedDate = appointmentModel.appointmentDate.toString().replace("Z","")
        // Passes the id, type code, date with weekday, formatted time, showButton, local date-time
        // string and provider name. A null providerTypeId is passed as 1.
        val intent = SessionsAndAppointmentsDetailActivity.createIntent(applicationContext,appointmentModel.id, appointmentModel.typeCode,
            formatDateWithDay(
                toLocalDate2(
                    appointmentModel.appointmentDate
                )
            ),
            formatTime(
                toLocalTimeWithOffset(
                    appointmentModel.appointmentDate,
                    optimizedDate
                )
            ), appointmentModel.showButton, appointmentModel.appointmentDate.toLocalDateTime().toString(), appointmentModel.providerName, appointmentModel.providerTypeId?:1)

        startActivityWithAnim(intent,R.anim.slide_in_left,R.anim.slide_out_left)

        // typeCode 1 is tracked as a session detail click, and any other code as a pre-interview
        // detail click. Tracking runs after the detail screen has been started.
        if (appointmentModel.typeCode == 1){
            EventTracker.trackScheduledSessionDetailClicked("sessions_tab")
            Insider.Instance.tagEvent("scheduled_session_detail_clicked").addParameterWithString("from","sessions_tab").build()
            val prop3 = JSONObject()
            prop3.put("from","sessions_tab")
            MixpanelAPI.getInstance(
                applicationContext,
                "YOUR_MIXPANEL_TOKEN",
                true
            ).track("scheduled_session_detail_clicked", prop3)
        }
        else{
            EventTracker.trackScheduledPreInterviewDetailClicked("sessions_tab")
            Insider.Instance.tagEvent("scheduled_pre_interview_detail_clicked").addParameterWithString("from","sessions_tab").build()
            val prop3 = JSONObject()
            prop3.put("from","sessions_tab")
            MixpanelAPI.getInstance(
                applicationContext,
                "YOUR_MIXPANEL_TOKEN",
                true
            ).track("scheduled_pre_interview_detail_clicked", prop3)
        }
    }
    /**
     * Pairs with Adjust.onResume in onResume so the SDK knows when this screen is in the
     * foreground.
     */
    override fun onPause() {
        super.onPause()
        Adjust.onPause()
    }


    /**
     * Called by the presenter after the filter button is pressed. It builds a new dialog each time
     * it is allowed to open, so the labels and starting selections are current.
     */
    override fun updateFilterTexts(currentTabNameChanged: Boolean, filterTextPsy: String, filterTextNutritionist: String) {
        // A tab change drops earlier choices, so the dialog opens with nothing selected.
        if (currentTabNameChanged) {
            isPsySelected = false
            isNutritionistSelected = false
        }
        if (!isFilterDialogShown) {
            sessionTypeFilterDialog = SessionFilterDialog(
                this,
                true,
                object : SessionFilterDialog.FilterCompleteListener {
                    // Loads the current tab with the chosen filters, then stores them so the next
                    // dialog opens with the same choices.
                    override fun onSelectionComplete(isPsySelected: Boolean, isNutritionistSelected: Boolean) {
                        presenter?.loadTab(isPsySelected, isNutritionistSelected,currentTab)
                        this@SessionsAndAppointmentsActivity.isPsySelected = isPsySelected
                        this@SessionsAndAppointmentsActivity.isNutritionistSelected = isNutritionistSelected
                        sessionTypeFilterDialog.dismiss()
                        isFilterDialogShown = false
                    }
                },
                object : SessionFilterDialog.FilterCancelListener {
                    // Cancelling keeps the earlier selections and only releases the guard.
                    override fun onCancel() {
                        isFilterDialogShown = false
                        sessionTypeFilterDialog.dismiss()
                    }
                },
                isPsySelected,
                isNutritionistSelected,
                filterTextPsy,
                filterTextNutritionist
            )
            isFilterDialogShown = true
            sessionTypeFilterDialog.show()
        }
    }

    /**
     * Called from every onResume, and each call replaces the earlier listener.
     */
    private fun setupBottomNavigation() {
        val bottomNavigationView =
            findViewById<BottomNavigationView>(R.id.bottom_navigation)
        bottomNavigationView.setOnNavigationItemSelectedListener { item ->
            when (item.itemId) {
                // onBackPressed first starts home and finishes this screen, then the inherited
                // helper opens the chosen target.
                R.id.navigation_home -> {
                    onBackPressed()
                    openHome2()
                }
                // The calendar item is this screen, so selecting it does nothing.
                R.id.navigation_calendar -> {
                }
                R.id.navigation_message -> {
                    onBackPressed()
                    openMatchingChat()

                    EventTracker.trackMessageButtonClicked("message_navbar_clicked")

                    Insider.Instance.tagEvent("message_button_clicked")
                        .addParameterWithString("from", "message_navbar_clicked")
                        .build()
                    val prop = JSONObject()
                    prop.put("from","message_navbar_clicked")
                    MixpanelAPI.getInstance(
                        applicationContext,
                        "YOUR_MIXPANEL_TOKEN",
                        true
                    ).track("message_button_clicked",prop)
                }
                R.id.navigation_profile -> {
                    onBackPressed()
                    openProfile()
                }
                else -> System.out.print("home")
            }
             // Returning true lets the navigation view mark the tapped item as selected.
             true
        }
    }

    override fun setProgressVisible(isVisible: Boolean) {
        if (isVisible) {
            progress_bar.visibility = View.VISIBLE
        } else {
            progress_bar.visibility = View.GONE
        }
    }

    /**
     * The menu is cleared before inflating, so repeated prepare calls do not pile up duplicate
     * items.
     */
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        if (menu != null) {
            menu.clear()
        }
        menuInflater.inflate(R.menu.home_setting_menu, menu)
        return super.onPrepareOptionsMenu(menu)
    }
    override fun setRefreshVisible(isVisible: Boolean) {
        if (isVisible) {
            ll_refresh.visibility = View.VISIBLE
        } else {
            ll_refresh.visibility = View.GONE
        }
    }
    /**
     * Styles the screen as the scheduled tab: currentTab becomes "New", with the same time zone
     * label logic as setListEmpty. Unlike setListEmpty, it leaves the new-session buttons and
     * suggestion blocks as they are.
     */
    override fun setEmptyVisible(isEmpty: Boolean) {

        currentTab = "New"
        tv_previous_tab.background = ContextCompat.getDrawable(
            applicationContext,
            R.drawable.activity_white_bg_tabs
        )
        tv_scheduled_tab.background = ContextCompat.getDrawable(
            applicationContext,
            R.drawable.activity_blue_bg_tabs
        )
        tv_previous_tab.setTextColor(
            ContextCompat.getColor(
                applicationContext,
                R.color.colorButton50Trans
            )
        )
        tv_scheduled_tab.setTextColor(
            ContextCompat.getColor(
                applicationContext,
                R.color.colorWhite
            )
        )
        ll_empty_list.visibility = View.GONE
        if(isEmpty){
            ll_empty_list.visibility = View.GONE
            tv_time_zone_tooltip.visibility = View.GONE
        }else{
            val locale = Locale.getDefault()
            val calendar =
                Calendar.getInstance(TimeZone.getTimeZone("GMT"), locale)
            val date = calendar.time
            val tmz = SimpleDateFormat("zzz", locale).format(date)
            tv_time_zone_tooltip.visibility = View.VISIBLE
            tv_time_zone_tooltip.text = "${java.util.TimeZone.getDefault().id} (" + tmz + ")"
            tv_time_zone_tooltip.setTypeface(null, Typeface.ITALIC)
        }
        // Re-registers the filter handler so it keeps reading currentTab, which is now "New".
        filter.setOnClickDebounced { presenter?.setCurrentTab(currentTab) }
    }

    override fun onStart() {
        super.onStart()
    }
    /**
     * Bottom navigation is wired here rather than in onCreate, so it is set up again each time the
     * screen returns to the foreground.
     */
    override fun onResume() {
        super.onResume()
        Adjust.onResume()
        setupBottomNavigation()
        selectCustomerTab(1)
    }
    /**
     * Opens the video settings screen with empty strings, 0, false, 1 and nulls as arguments.
     * Nothing in this activity's lists is reloaded.
     */
    override fun refreshList() {
        val intent = VideoSettingsNewActivity.createIntent(applicationContext, "", "", 0, false, 1, null, null, null)
        startActivityWithAnim(intent, R.anim.slide_in_left, R.anim.slide_out_left)
    }

    companion object {
        /**
         * The request codes this activity uses with startActivityForResultWithAnim: 2512 for
         * session type selection and 1865 for subscription selection. They must stay in step with
         * those calls.
         */
        fun getRequestCodes(): List<Int> {
            return listOf(
                2512,
                1865
            )
        }

        /**
         * Builds a plain intent with no extras, since this screen gets all its data from the
         * presenter.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, SessionsAndAppointmentsActivity::class.java)
        }
    }
}
