/*
 * Shows the detail screen for one booked session or pre-interview and passes the user's actions on
 * it to AppointmentDetailPresenter. createIntent packs the appointment's fields into extras, and
 * createPresenter reads them back with defaults to build the presenter. The presenter then calls
 * view methods such as showAppointment, addCalendarEvent and showSessionButton. showAppointment
 * fills the labels and wires the buttons; each handler first asks the presenter to act, then most
 * log analytics events whose names depend on whether type is 2.
 */
package com.mivabex.home.appointment.list

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.provider.CalendarContract
import android.text.Html
import android.view.Menu
import android.view.View
import android.view.WindowManager
import com.adjust.sdk.Adjust
import com.telnenix.sdk.Telnenix
import com.mivabex.R
import app.analytics.Analytics as EventTracker
import app.appointment.detail.AppointmentDetailPresenter
import app.appointment.detail.AppointmentDetailView
import app.base.view.BaseActivity
import app.model.LocalReceiver
import app.util.formatDateWithDay
import app.util.formatTime
import app.util.toLocalTimeWithOffset
import com.mivabex.call.video.VideoSettingsNewActivity
import com.mivabex.chat.list.ChatListActivity
import presenter.PresenterFactory
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.useinsider.insider.Insider
import kotlinx.android.synthetic.main.activity_sessions_and_appointments_detail.*
import org.threeten.bp.Instant
import org.threeten.bp.LocalDate
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import app.util.getMivabexApp
import analytics.PlaceholderModule

/**
 * Serves both as the host activity and as the AppointmentDetailView that the presenter drives.
 */
class SessionsAndAppointmentsDetailActivity : BaseActivity<AppointmentDetailPresenter, AppointmentDetailView>(),
    AppointmentDetailView {

    /**
     * Type 2 logs the pre-interview event names and every other type logs the session names; the
     * update and cancel handlers use the same split.
     */
    private fun handleAddToCalendarClick(type: Int, view: View) {
        presenter?.addToCalendar()
        if (type == 2) {
            EventTracker.logPreInterviewAddCalendar()
            Insider.Instance.tagEvent("pre_interview_add_calendar").build()
            val mixpanel = MixpanelAPI.getInstance(applicationContext, "YOUR_MIXPANEL_TOKEN", true)
            mixpanel.track("pre_interview_add_calendar")
        } else {
            EventTracker.logSessionAddCalendar()
            Insider.Instance.tagEvent("session_add_calendar").build()

            val mixpanel = MixpanelAPI.getInstance(applicationContext, "YOUR_MIXPANEL_TOKEN", true)
            mixpanel.track("session_add_calendar")
        }
    }

    private fun handleUpdateClick(type: Int, view: View) {
        presenter?.showUpdateDialog()
        if (type == 2) {
            EventTracker.logUpdatePreInterview()
            Insider.Instance.tagEvent("update_pre_interview").build()

            val mixpanel = MixpanelAPI.getInstance(applicationContext, "YOUR_MIXPANEL_TOKEN", true)
            mixpanel.track("update_pre_interview")
        } else {
            EventTracker.logUpdateSession()
            Insider.Instance.tagEvent("update_session").build()

            val mixpanel = MixpanelAPI.getInstance(applicationContext, "YOUR_MIXPANEL_TOKEN", true)
            mixpanel.track("update_session")
        }
    }

    /**
     * Unlike the two handlers above, this one sends the event only to the tracker and Insider, not
     * to Mixpanel.
     */
    private fun handleCancelClick(type: Int, view: View) {
        presenter?.showCancelDialog()
        if (type == 2) {
            EventTracker.logCancelPreInterview();
            Insider.Instance.tagEvent("cancel_pre_interview").build()
        } else {
            EventTracker.logCancelSession()

            Insider.Instance.tagEvent("cancel_session").build()
        }
    }

    companion object {

        fun getRequestCodes(): List<Int> {
            return listOf(2512, 1865)
        }

        /**
         * The keys written here are the same strings that createPresenter reads, so renaming a key
         * on only one side silently yields that side's default value.
         */
        fun createIntent(
            context: Context,
            id: Long,
            type: Int,
            date: String,
            time: String,
            showButton: Boolean,
            dateTime: String,
            providerName: String,
            providerType: Int
        ): Intent {
            val intent = Intent(context, SessionsAndAppointmentsDetailActivity::class.java)
            intent.putExtra("idKey",id)
            intent.putExtra("typeKey",type)
            intent.putExtra("dateKey",date)
            intent.putExtra("timeKey",time)
            intent.putExtra("showButtonKey",showButton)
            intent.putExtra("dateTimeKey",dateTime)
            intent.putExtra("providerName",providerName)
            intent.putExtra("providerType",providerType)
            return intent
        }

    }

    /**
     * Opens the chat list with a left-slide transition; the receiver argument is not read.
     */
    override fun registerLocalReceiver(localReceiver: LocalReceiver) {
        this.startActivityWithAnim(
            ChatListActivity.createIntent(
                applicationContext,
                false
            ), R.anim.slide_in_left, R.anim.slide_out_left
        )
    }

    override fun initViews() {
        // Injects this activity through a new activity subcomponent built with PlaceholderModule.
        getMivabexApp().applicationComponent.createActivitySubcomponent(PlaceholderModule()).injectSessionsAndAppointmentsDetailActivity(this)
    }

    /**
     * Opens the calendar app's insert screen with the event filled in, and the user saves it
     * there. Start and end are epoch milliseconds.
     */
    override fun addCalendarEvent(title:String,description:String,startTimeMillis:Long,endTimeMillis:Long){
        startActivity(Intent(Intent.ACTION_INSERT)
            .setData(CalendarContract.Events.CONTENT_URI)
            .putExtra(CalendarContract.Events.TITLE,title)
            .putExtra(CalendarContract.Events.DESCRIPTION,description)
            .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME,startTimeMillis)
            .putExtra(CalendarContract.EXTRA_EVENT_END_TIME,endTimeMillis))
    }

    override fun showAppointment(
        id: Long,
        type: Int,
        date: String,
        time: String,
        showButton: Boolean,
        dateTime: Instant,
        providerName: String,
        providerType:Int
    ) {
        // Instant.toString gives UTC ISO-8601 text ending in Z, so a value ending in T09:30:00Z
        // becomes one ending in T09:30:00. The stripped string is passed to toLocalTimeWithOffset
        // along with the Instant.
        val dateTimeStringWithZ = dateTime.toString()
        val dateTimeString: String = dateTimeStringWithZ.replace("Z", "")



        // Removes the join button's compound drawables when its text equals this fixed label. The
        // check reads whatever text the button already has, because nothing in this method sets
        // that text.
        if(hivell_session_button.text == "Συμμετοχή"){
            hivell_session_button.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

            // showButton shows exactly one of the two actions: the join button when true, the
            // add-to-calendar button when false.
            if (showButton) {
                mivabex_detail_calendar_button.visibility = View.GONE
                hivell_session_button.visibility = View.VISIBLE
            } else {
                mivabex_detail_calendar_button.visibility = View.VISIBLE
                hivell_session_button.visibility = View.GONE
            }

        val now = LocalDate.now()
        // The today badge appears only when the caller's date string matches today's date run
        // through the same formatDateWithDay, so a date formatted any other way never matches.
        if (date == now.formatDateWithDay()) {
            tv_today.visibility = View.VISIBLE
            tv_today.text = this.resources.getString(R.string.today)
        } else {
            tv_today.visibility = View.GONE
        }

        // Type 2 shows a 15-minute slot and every other type a 50-minute slot. A 10:00 start gives
        // an end of 10:15 or 10:50 before formatTime formats both, with the range in bold.
        if (type == 2) {
            date_and_time_text_view.text = Html.fromHtml("$date <b>${dateTime.toLocalTimeWithOffset(dateTimeString).formatTime()}-${dateTime.toLocalTimeWithOffset(dateTimeString).plusMinutes(15).formatTime()}</b> ")
        } else {
            date_and_time_text_view.text = Html.fromHtml("$date <b>${dateTime.toLocalTimeWithOffset(dateTimeString).formatTime()}-${dateTime.toLocalTimeWithOffset(dateTimeString).plusMinutes(50).formatTime()}</b> ")
        }

        val providerNameMaxLength = 23
        var finalProviderName: String?

            //Provider Name Ellipses
            finalProviderName = providerName
            // Names of 23 or more characters are cut to their first 22 and "..." is added. A
            // 30-character name therefore shows as 25 characters, while a 22-character name shows
            // whole.
            if (providerName.length >= providerNameMaxLength) {
                finalProviderName = providerName.substring(0, providerNameMaxLength - 1) + "..."
            }

        // set value to text view
        register_provider_name_text_view.text ="$finalProviderName | "
        // The tag text and its color are chosen by separate rules: providerType 3 gets the
        // psychiatrist title and every other value gets the psychology title, but only type 1 gets
        // the psy color, so type 3 and any other value use the other color.
        register_provider_tag_text_view.text = if (providerType == 3)
            resources.getString(R.string.psychiatristTagTitle)
        else resources.getString(R.string.psychologyTagTitle)
        if(providerType == 1) {
            register_provider_tag_text_view.setTextColor(resources.getColor(R.color.colorPsyTag))
        }
        else{
            register_provider_tag_text_view.setTextColor(resources.getColor(R.color.colorNutritionistTag))

        }



        date_and_time_text_view.setTextColor(resources.getColor(R.color.colorText))
        tv_today.setTextColor(resources.getColor(R.color.messageSendColor))
        mivabex_detail_calendar_button.text =  this.resources.getString(R.string.appointments_bottom_sheet_add_to_calender_text)
        mivabex_detail_update_button.text = this.resources.getString(R.string.appointments_bottom_sheet_update_text)
        mivabex_detail_cancel_button.text = this.resources.getString(R.string.appointments_bottom_sheet_cancel_text)
        mivabex_detail_cancel_button.setTextColor(resources.getColor(R.color.colorRedAlert))
        mivabex_detail_calendar_button.setTextColor(resources.getColor(R.color.colorWhite))
        mivabex_detail_update_button.setTextColor(resources.getColor(R.color.messageSendColor))

        // Each showAppointment call sets these listeners again, replacing the earlier ones. Each
        // listener captures this call's type, so the handlers log the matching event names.
        mivabex_detail_calendar_button.setOnClickListener ( {
            handleAddToCalendarClick(type,it)
        })

        hivell_session_button.setOnClickListener({
            handleSessionClick(it)
        })

        mivabex_detail_update_button.setOnClickListener ( {
            handleUpdateClick(type,it)
        })

        mivabex_detail_cancel_button.setOnClickListener({
            handleCancelClick(type,it)
        })

        // The Calendar's GMT zone does not reach the formatter. SimpleDateFormat formats in the
        // device's default zone, so zzz gives that zone's short name, and the label reads as the
        // default zone id followed by that name in parentheses.
        val calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault())
        val currentLocalTime = calendar.time
        val date: DateFormat = SimpleDateFormat("zzz", Locale.getDefault())

        val localTime = date.format(currentLocalTime)
        timeZoneTextView.visibility = View.VISIBLE
        timeZoneTextView.text = TimeZone.getDefault().id + " (" +  localTime + ")"
        timeZoneTextView.setTypeface(null, Typeface.ITALIC)
    }

    /**
     * Opens the video settings screen with empty strings, zero, false, 1 and nulls; none of this
     * appointment's fields are passed.
     */
    override fun showSessionButton() {
        this.startActivityWithAnim(
            VideoSettingsNewActivity.createIntent(applicationContext, "", "", 0, false, 1, null, null, null),
            R.anim.slide_in_left,
            R.anim.slide_out_left
        )
    }

    /**
     * Only asks the presenter to join; unlike the other buttons, this handler logs no analytics
     * event.
     */
    private fun handleSessionClick(view: View) {
        presenter?.joinSession()
    }

    override fun createPresenter(): PresenterFactory<AppointmentDetailPresenter> {
        return object : PresenterFactory<AppointmentDetailPresenter> {
            override fun create(): AppointmentDetailPresenter {

                // Each extra falls back to a default when it is missing or the intent is null: 1
                // for id, type and providerType, empty strings for text, and false for showButton.
                // The type extra is passed on as registerId, and dateTime stays a string.
                val id = this@SessionsAndAppointmentsDetailActivity.intent?.getLongExtra("idKey", 1) ?: 1

                val registerId = this@SessionsAndAppointmentsDetailActivity.intent?.getIntExtra("typeKey", 1) ?: 1

                val date =
                    this@SessionsAndAppointmentsDetailActivity.intent?.getStringExtra("dateKey") ?: ""

                val time =
                    this@SessionsAndAppointmentsDetailActivity.intent?.getStringExtra("timeKey") ?: ""

                val showButton =
                    this@SessionsAndAppointmentsDetailActivity.intent?.getBooleanExtra("showButtonKey", false) ?: false

                val dateTime =
                    this@SessionsAndAppointmentsDetailActivity.intent?.getStringExtra("dateTimeKey") ?: ""


                val providerName =
                    this@SessionsAndAppointmentsDetailActivity.intent?.getStringExtra("providerName") ?: ""

                val providerType =
                    this@SessionsAndAppointmentsDetailActivity.intent?.getIntExtra("providerType",1) ?: 1

                return AppointmentDetailPresenter(
                    service,
                    applicationContext,
                    userManager,
                    chatManager,
                    sharedPreferences,
                    id,
                    registerId,
                    date,
                    time,
                    showButton,
                    dateTime,
                    providerName,
                    providerType
                )
            }

        }
    }


    override fun onBackPressed() {
        // The transition override must come after super, which finishes the activity, so that the
        // right-slide animations replace the default exit animation.
        super.onBackPressed()
        this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val window = window
        // statusBarColor only takes effect when the window draws system bar backgrounds and the
        // status bar is not translucent, which is why the flags are changed first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = this.resources.getColor(R.color.colorText30Trans)

        // The layout must be inflated before the synthetic view properties below are used;
        // otherwise those views cannot be found.
        setContentView(R.layout.activity_sessions_and_appointments_detail)
        setupBase(hasParent = true)

        mivabex_app_logo.visibility = View.GONE

        chat_toolbar_title.visibility = View.VISIBLE
        chat_toolbar_title.text = this.resources.getString(R.string.appointmentDetailTitle)


        hideCustomerBottomNav()

        /**Telnenix**/
        Telnenix.setNavigation(this)
        /**End of Telnenix**/

    }

    override fun onPause() {
        super.onPause()
        // Paired with Adjust.onResume so the SDK knows when this screen leaves and returns to the
        // foreground.
        Adjust.onPause()
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // Clearing first keeps repeated prepare calls from adding duplicate items each time the
        // menu is shown.
        menu?.clear()
        menuInflater.inflate(R.menu.home_setting_menu, menu)

        return super.onPrepareOptionsMenu(menu)
    }

    override fun onResume() {
        super.onResume()
        Adjust.onResume()
        selectCustomerTab(1)
    }

}
