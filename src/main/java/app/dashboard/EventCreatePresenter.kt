/*
 * Collects the fields of a new calendar event from the screen and, after every change, decides
 * whether the view's submit control is active; on submit it builds a CreateEventRequestModel and
 * posts it. Each private setter stores one value and then calls submitActive, so the enabled state
 * always reflects the latest inputs. The public entry points, such as setDate, setTime, inputTitle
 * and selectItem, feed those setters. loadClients fills items, which selectItem later reads by
 * position, so the list must be loaded before an item is picked. submitEvent zero-pads the stored
 * parts, turns them into instants in the device zone and sends the request, opening a success
 * screen on reply.
 */
package app.dashboard

import android.content.Context
import android.content.SharedPreferences
import analytics.NetworkModule2.HeaderStore as ApiClient
import app.analytics.ChatManager
import app.api.ApiService
import app.base.view.AlertDialogView
import app.dialog2.BottomSheetItem
import app.model.CreateEventRequestModel
import app.model.SelectClientResponse
import app.model.UserManager
import app.pridezo.CalendarEventItem
import com.mivabex.R
import com.mivabex.inform.InformSuccessActivity
import org.threeten.bp.Instant
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId
import org.threeten.bp.temporal.ChronoUnit
import presenter.BasePresenter
import java.util.Timer

class EventCreatePresenter(
    service: ApiService,
   private val context:Context?,
   private val sharedPreferences: SharedPreferences,
    private val userManager: UserManager,
    private val chatManager: ChatManager,
    private var isTrialAppointmentSet: Boolean,
   private var isApproachingAppointmentEnable: Boolean,
    private var hasSuggested: Boolean
): BasePresenter<AccountView>(service) {

    /**
     * 0 means no type chosen and keeps submit disabled; 3 uses title and the secondary end time; 1
     * and 2 get fixed durations at submit; any other type ends at midnight of the chosen day.
     */
    private var eventType = 0
    private var location = ""
    private var recurrenceType = 0
    private var timer:Timer?=null
    /**
     * Taken from the selected client and sent only for types other than 3.
     */
    private var calendarId=0
    private val reminders = ArrayList<CalendarEventItem>()
    /**
     * Date and time parts are kept as raw strings and are only zero-padded in submitEvent.
     */
    private var day = ""
    private var month = ""
    private var year = ""
    private var hour = ""
    private var minute = ""
    private var secondaryHour = ""
    private var secondaryMinute = "";
    private var eventName = ""
    private var detail = ""
    private var title=""
    private var recurrenceCount=""
    /**
     * Replaced wholesale by loadClients; its order matches the sheet rows, so a row position
     * indexes straight into it.
     */
    private var items = ArrayList<SelectClientResponse>()

    private fun setEventName(eventNameInput:String) {
        eventName = eventNameInput
        submitActive()
    }

    private fun setEventType(eventTypeInput:Int) {
        eventType = eventTypeInput
        submitActive()
    }

    private fun setDay(dayInput:String) {
        day = dayInput
        submitActive()
    }

    private fun setSecondaryHour(secondaryHourInput:String) {
        secondaryHour = secondaryHourInput
        submitActive()
    }

    private fun setSecondaryMinute(secondaryMinuteInput:String) {
        secondaryMinute = secondaryMinuteInput
        submitActive()
    }

    private fun setTitle(titleInput:String) {
        title = titleInput
        submitActive()
    }

    private fun setMonth(monthInput:String) {
        month = monthInput
        submitActive()
    }

    private fun setYear(yearInput:String) {
        year = yearInput
        submitActive()
    }

    private fun setRecurrenceCount(recurrenceCountInput:String) {
        recurrenceCount = recurrenceCountInput
        submitActive()
    }

    private fun setRecurrenceType(recurrenceInput:Int) {
        recurrenceType = recurrenceInput
        submitActive()
    }

    private fun setHour(hourInput:String) {
        hour = hourInput
        submitActive()
    }

    private fun setMinute(minuteInput:String) {
        minute = minuteInput
        submitActive()
    }



    // Enables submitting only when the fields required by the selected event type are filled
    private fun submitActive(){

        if(eventType==0) {
            view?.setActive(false)
        }else if(eventType==3){

            // A non-zero recurrence type also requires a recurrence count before submit is
            // enabled.
            if(recurrenceType!=0){
                if(title!="" && day!="" && hour!="" && secondaryHour!="" && recurrenceCount!="" ){
                    view?.setActive(true)
                }else {
                    view?.setActive(false)
                }
            }else{
                if(title!="" && day!="" && hour!="" && secondaryHour!=""){
                    view?.setActive(true)
                }else {
                    view?.setActive(false)
                }
            }

        }
        else {
            if(recurrenceType!=0){
                if(eventName!="" && day!="" && hour!="" && recurrenceCount!="" ){
                    view?.setActive(true)
                }else {
                    view?.setActive(false)
                }
            }else{
                if(eventName!="" && day!="" && hour!=""){
                    view?.setActive(true)
                }else {
                    view?.setActive(false)
                }
            }
        }

    }

    /**
     * Each of the three setters re-runs submitActive, but only day takes part in that check; month
     * and year are used only when the timestamps are built.
     */
    fun setDate(birthDayInput:String,birthMonthInput:String,birthYearInput:String){
        setDay(birthDayInput)
        setMonth(birthMonthInput)
        setYear(birthYearInput)
    }

    fun selectItem(position: Int, content: String?) {
        // For content of the form "<id> - <text>", the part before the separator is the id.
        // Without the separator the whole string is parsed, and non-numeric text falls back to the item's user id.
        val providerName = content?.substringBefore(" - ")
        setEventName(content ?: items[position].description ?: "")
        calendarId = providerName?.toIntOrNull() ?: items[position].userId ?: 0
        // items[position] is read here in every case, so position must be a valid index even when
        // content is given.
        detail = items[position].username ?: ""

        if ((view as AlertDialogView?)?.resources != null) {
            view?.showGender(eventName)
        }
    }

    fun selectEventType(eventTypeSelecetion: Int){
        setEventType(eventTypeSelecetion)

    }

    fun checkDay() {
        day.length
    }

    fun checkSecondaryHour(){
        secondaryHour.length
    }

    /**
     * Asks the view to retry on every attach, whether or not it is the first one.
     */
    override fun onAttach(firstAttach: Boolean) {
        view?.onRetry()
    }

    fun refresh(){
        view?.onRefresh()
    }

    override fun onStart(firstStart: Boolean) {
    }

    override fun onStop() {
    }

    fun loadClients(){
        handleNoInternet(
            service.getClientsForSelect(),
            { item ->
                items = item
                // Only descriptions are shown; the full responses stay in items so that selectItem
                // can read the id and username of the chosen row.
                view?.showReasons(
                    ArrayList(items.map {
                        BottomSheetItem(it.description ?: "")
                    })
                )
            },
            showLoading = false
        )
    }

    fun submitEvent(){

        // Single digits get a leading zero so that the parse below sees two-digit fields: day 5
        // and month 3 become 05 and 03, giving text such as YYYY-03-05T09:07:00.000Z. Each setter
        // call also re-runs submitActive.
        setDay(if(day.length==1) "0$day" else day)
        setMonth(if(month.length==1) "0$month" else month)
        setHour(if(hour.length==1) "0$hour" else hour)
        setMinute(if(minute.length==1) "0$minute" else minute)
        setSecondaryHour(if(secondaryHour.length==1) "0$secondaryHour" else secondaryHour)
        setSecondaryMinute(if(secondaryMinute.length==1) "0$secondaryMinute" else secondaryMinute)


        var startTimeInput=year + "-" + month + "-" + day + "T" + hour + ":" + minute + ":00.000Z"
        // For types other than 3, the end defaults to 00:00 of the same day; types 1 and 2
        // overwrite it below.
        var endTimeInput=if(eventType==3)year + "-" + month + "-" + day + "T" + secondaryHour + ":" + secondaryMinute + ":00.000Z" else year + "-" + month + "-" + day + "T" + "00"+ ":" + "00"+ ":00.000Z"
        // The trailing Z is stripped, so the text is read as local wall-clock time in the device
        // zone, not as UTC. For example, 09:00 in a UTC+2 zone becomes the instant 07:00Z. Empty
        // or non-numeric parts make the parse throw.
        var endTime: Instant = LocalDateTime.parse(endTimeInput.replace("Z", "")).atZone(ZoneId.systemDefault()).toInstant()
        val startTime = LocalDateTime.parse(startTimeInput.replace("Z", "")).atZone(ZoneId.systemDefault()).toInstant()
        // Event types 2 and 1 have fixed durations of 15 and 50 minutes
        if(eventType==2) {
            endTime = startTime.plus(15L, ChronoUnit.MINUTES)
        } else if(eventType==1) {
            endTime = startTime.plus(50L, ChronoUnit.MINUTES)
        }
        // The flow type comes from the registrationFlowType preference and falls back to 105 when
        // it is missing or not numeric. The id is sent only for non-3 types and the title only for
        // type 3. A non-empty recurrence count must be numeric, or toInt throws.
        var reminder = CreateEventRequestModel(
           0,
            sharedPreferences.getString("registrationFlowType", null)?.toIntOrNull() ?: 105,
            if(eventType==3) null else calendarId ,
            startTime.toString(),
            endTime.toString(),
            eventType,
            if(eventType==3) title else null,
            "",
            true,
           false,
            recurrenceType,
          if(recurrenceCount!="") recurrenceCount.toInt() else null,
            null
        );

        // The base URL is taken from the newUrl preference before the request is made, with a
        // fixed default when the preference is absent.
        ApiClient.setBaseUrl(sharedPreferences.getString("newUrl", "https://api.service.example") ?: "https://api.service.example")
        // On success the view opens the success screen with slide animations and a subtitle from
        // its resources. The error callback is empty, so a failure causes no view change here.
        request(
            service.createCalendarEvent(
                reminder
            ),
            { item ->
                    view?.openInformSuccessActivity(
                        R.anim.slide_in_left,
                        R.anim.slide_out_left,
                        0,
                        InformSuccessActivity.SlideDirection.SLIDE_RIGHT,
                        (view as AlertDialogView?)?.resources?.getString(R.string.providerEventCreateSuccessSubTitle),
                    )
            },
            { _, _ ->

            }
        )

    }

    fun selectRecurrenceType(recurrenceTypeSelecetion: Int){
        setRecurrenceType(recurrenceTypeSelecetion)
    }

    fun checkTitle(){
        title.length
    }

    fun checkRecurrenceCount(){
        recurrenceCount.length
    }
    fun inputTitle(titleInput:String){
        setTitle(titleInput)
    }
    fun selectRecurrenceCount(recurrenceNumberInput:String){
        setRecurrenceCount(recurrenceNumberInput)
    }
    fun setTime(hour:String,minute:String){
        setHour(hour)
        setMinute(minute)
        this.hour.length

    } fun setTimeRaw(hour:String,minute:String){
        setHour(hour)
        setMinute(minute)

    }
    /**
     * Only read for type 3, where it forms the event's end time.
     */
    fun setSecondaryTime(hour:String,minute:String){
        setSecondaryHour(hour)
        setSecondaryMinute(minute)
    }
    // The names the create-event screen calls these by: the client field loads the clients, whose
    // sheet is shown once built; the count field's focus loss checks the count; pausing stops the
    // timer.
    fun onClientFieldClicked() = loadClients()

    fun onReasonsPrepared() = refresh()

    fun onRecurrenceCountFocusLost() = checkRecurrenceCount()

    fun onViewPaused() = cancelTimer()

    /**
     * The field is cleared even when no timer exists, so repeat calls do nothing further.
     */
    fun cancelTimer() {
        if(timer!=null) {
            timer?.cancel()
        }
        timer=null
    }
}
