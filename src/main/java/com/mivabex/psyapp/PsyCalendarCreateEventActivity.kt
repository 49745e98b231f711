/*
 * Runs a screen for creating a calendar event. The user picks an event type, a client or a title,
 * a date, start and end times, and a recurrence type and count, and each input goes to the
 * EventCreatePresenter built in createPresenter. onRetry sets the field titles and hints and
 * attaches the form listeners. After that, the type buttons toggle which fields are visible and
 * restyle their button row, while the picker actions write formatted text into a field and pass
 * the raw numbers to the presenter. The presenter answers through the overridden AccountView
 * methods, such as filling the client field, enabling the create button or supplying a list for a
 * selection sheet. That sheet is built in showReasons but only shown later by onRefresh.
 */
package com.mivabex.psyapp

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import androidx.annotation.RequiresApi
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import analytics.PlaceholderModule
import app.base.view.BaseActivity
import app.dashboard.AccountView
import app.dashboard.EventCreatePresenter
import app.dialog2.BottomSheetItem
import app.dialog2.SearchableSelectSheet
import ids.ViewIds
import app.util.setOnClickDebounced
import com.adjust.sdk.Adjust
import com.telnenix.sdk.Telnenix
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.mivabex.R
import com.mivabex.chat.list.ChatListPsyActivity
import com.mivabex.core.component.HWEditText
import com.mivabex.core.component.HWSelectionInputLayout
import com.mivabex.core.component.HWTextInputLayout
import com.mivabex.core.component.HWTextView
import presenter.PresenterFactory
import java.util.Calendar
import java.util.Date
import java.util.Locale
import app.util.getMivabexApp

/**
 * The activity is both the presenter's host and its AccountView, so presenter results arrive as
 * the overridden view methods below. Every presenter call goes through ?., so any input that
 * arrives while presenter is null is dropped without effect.
 */
class PsyCalendarCreateEventActivity : BaseActivity<EventCreatePresenter, AccountView>(), AccountView {
    /**
     * Holds the sheet built by showReasons until onRefresh shows it. It stays null until the first
     * showReasons call, and each later call replaces it with a new sheet.
     */
    private var reasonDialog: SearchableSelectSheet? = null
    /**
     * The menu is cleared before home_menu is inflated, so calling this again does not stack
     * duplicate items.
     */
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        if(menu != null){
            menu.clear()
        }
        menuInflater.inflate(R.menu.home_menu, menu)
        return super.onPrepareOptionsMenu(menu)
    }

    override fun initViews() {
         // Only performs dependency injection through the activity subcomponent. Titles, hints and
         // every form listener are set in onRetry, so the form has no handlers until onRetry has
         // run.
         getMivabexApp().applicationComponent.createActivitySubcomponent(PlaceholderModule()).injectPsyCalendarCreateEventActivity(this)
    }

    override fun onRetry() {
        // Titles are set first and hints second. The date, time and count hints are literal
        // placeholder patterns rather than string resources, so the locale set in onCreate does
        // not change them.
        findViewById<HWSelectionInputLayout>(ViewIds.dateInput).setInputTitle(resources.getString(R.string.dateTitle))
        findViewById<HWSelectionInputLayout>(ViewIds.clientInput).setInputTitle(resources.getString(R.string.providerCreateSessionClientsTitle))
        findViewById<HWSelectionInputLayout>(ViewIds.sessionTimeInput).setInputTitle(resources.getString(R.string.providerCreateSessionTimeTitle))
        findViewById<HWTextInputLayout>(ViewIds.titleInput).setInputTitle(resources.getString(R.string.providerCreateSessionOtherTitle))
        // The event start time field gets the same title as the session time field. Which of the
        // two is visible depends on the selected event type.
        findViewById<HWSelectionInputLayout>(ViewIds.eventStartTimeInput).setInputTitle(resources.getString(R.string.providerCreateSessionTimeTitle))
        findViewById<HWSelectionInputLayout>(ViewIds.eventEndTimeInput).setInputTitle(resources.getString(R.string.providerCreateSessionEndTimeTitle))
        findViewById<HWTextInputLayout>(ViewIds.recurrenceNumberInput).setInputTitle(resources.getString(R.string.providerCreateSessionRecurrenceCountTitle))

        findViewById<HWSelectionInputLayout>(ViewIds.clientInput).setHintText(resources.getString(R.string.providerCreateSessionClientsPlaceholder))
        findViewById<HWSelectionInputLayout>(ViewIds.dateInput).setHintText("00 / 00 / 0000")
        findViewById<HWSelectionInputLayout>(ViewIds.sessionTimeInput).setHintText("00:00")
        findViewById<HWSelectionInputLayout>(ViewIds.eventStartTimeInput).setHintText("00:00")
        findViewById<HWSelectionInputLayout>(ViewIds.eventEndTimeInput).setHintText("00:00")
        findViewById<HWTextInputLayout>(ViewIds.titleInput).setHintText(resources.getString(R.string.providerCreateSessionOtherPlaceholder))
        findViewById<HWTextInputLayout>(ViewIds.recurrenceNumberInput).setHintText("0")

        // The focus and text listeners are attached to the HWEditText inside each layout, found
        // through findViewCached. The cast throws if that child is any other view type.
        findViewById<HWTextInputLayout>(ViewIds.titleInput).findViewCached(ViewIds.hwEditTextView).let { (it as HWEditText).setOnFocusChangeListener { view, hasFocus -> onTitleFocusChanged(this@PsyCalendarCreateEventActivity, view, hasFocus)
        } }

        findViewById<HWTextInputLayout>(ViewIds.recurrenceNumberInput).findViewCached(ViewIds.hwEditTextView).let { (it as HWEditText).setOnFocusChangeListener { view, hasFocus -> onRecurrenceFocusChanged(this@PsyCalendarCreateEventActivity, view, hasFocus)
        } }
        // Each edit clears the layout's messages before the text reaches the presenter, so an old
        // validation message disappears as soon as the user types. The check itself runs on focus
        // loss in onTitleFocusChanged.
        findViewById<HWTextInputLayout>(ViewIds.titleInput).findViewCached(ViewIds.hwEditTextView).let { (it as HWEditText).addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    this@PsyCalendarCreateEventActivity.findViewById<HWTextInputLayout>(ViewIds.titleInput).clearMessages()
                    presenter?.inputTitle(s.toString())
                }
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            })}
        // The count is forwarded as raw, unparsed text, so an empty field sends an empty string.
        // Any parsing or range handling happens inside selectRecurrenceCount.
        findViewById<HWTextInputLayout>(ViewIds.recurrenceNumberInput).findViewCached(ViewIds.hwEditTextView).let { (it as HWEditText).addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    this@PsyCalendarCreateEventActivity.findViewById<HWTextInputLayout>(ViewIds.recurrenceNumberInput).clearMessages()
                    presenter?.selectRecurrenceCount(s.toString())
                }
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            })}

        // Each selection field gets a function object whose invoke runs on click. The picker
        // actions build a new dialog on every click, starting from the current time or date.
        // eventStartTimeInput is wired to RecurrenceTimePickerAction, while sessionTimeInput uses
        // StartTimePickerAction.
        findViewById<HWSelectionInputLayout>(ViewIds.sessionTimeInput).setClickListener(
                    StartTimePickerAction()
                )
        findViewById<HWSelectionInputLayout>(ViewIds.clientInput).setClickListener(
                    ClientSelectAction()
                )

        findViewById<HWSelectionInputLayout>(ViewIds.eventEndTimeInput).setClickListener(
                    EndTimePickerAction()
                )

        findViewById<HWSelectionInputLayout>(ViewIds.eventStartTimeInput).setClickListener(
                    RecurrenceTimePickerAction()
                )

        findViewById<HWSelectionInputLayout>(ViewIds.dateInput).setClickListener(
                    DatePickerAction()
                )

        // The three event-type buttons and four recurrence-type buttons each pass this activity to
        // their handler. Inside the handlers, activity and this are therefore the same object.
        findViewById<HWTextView>(ViewIds.eventTypeTwoButton).setOnClickListener { onModeTwoClicked(this@PsyCalendarCreateEventActivity, it) }
        findViewById<HWTextView>(ViewIds.eventTypeOneButton).setOnClickListener { onModeOneClicked(this@PsyCalendarCreateEventActivity, it) }
        findViewById<HWTextView>(ViewIds.eventTypeThreeButton).setOnClickListener { onModeThreeClicked(this@PsyCalendarCreateEventActivity, it) }
        findViewById<HWTextView>(ViewIds.recurrenceZeroButton).setOnClickListener { onTypeZeroClicked(this@PsyCalendarCreateEventActivity, it) }
        findViewById<HWTextView>(ViewIds.recurrenceOneButton).setOnClickListener { onTypeOneClicked(this@PsyCalendarCreateEventActivity, it) }
        findViewById<HWTextView>(ViewIds.recurrenceTwoButton).setOnClickListener { onTypeTwoClicked(this@PsyCalendarCreateEventActivity, it) }
        findViewById<HWTextView>(ViewIds.recurrenceThreeButton).setOnClickListener { onTypeThreeClicked(this@PsyCalendarCreateEventActivity, it) }
        // Submission goes through setOnClickDebounced. The presenter controls whether the button
        // can be pressed at all, through setCreateButtonEnabled.
        findViewById<Button>(ViewIds.createEventButton).setOnClickDebounced(action={
                    presenter?.submitEvent()
                })



    }
    /**
     * The recurrence buttons act as a single-choice group. The handler for type n sends n to the
     * presenter, gives button n the gradient background and colorPrimary text, and resets the
     * other three to the stroked white background with black text. Types 1 to 3 show the count
     * field. None of the handlers clears the count field's text.
     */
    fun onTypeTwoClicked(activity: PsyCalendarCreateEventActivity, view: View){
        activity.presenter?.selectRecurrenceType(2)
        activity.findViewById<HWTextView>(ViewIds.recurrenceTwoButton).background = this.resources.getDrawable(R.drawable.activity_blue_gradient_bg_button_lang)
        activity.findViewById<HWTextView>(ViewIds.recurrenceZeroButton).background = this.resources.getDrawable(R.drawable.activity_white_bg_gray_stroke_button)
        activity.findViewById<HWTextView>(ViewIds.recurrenceOneButton).background = this.resources.getDrawable(R.drawable.activity_white_bg_gray_stroke_button)
        activity.findViewById<HWTextView>(ViewIds.recurrenceThreeButton).background = this.resources.getDrawable(R.drawable.activity_white_bg_gray_stroke_button)
        activity.findViewById<HWTextView>(ViewIds.recurrenceTwoButton).setTextColor(this.resources.getColor(R.color.colorPrimary))
        activity.findViewById<HWTextView>(ViewIds.recurrenceZeroButton).setTextColor(this.resources.getColor(R.color.colorBlack))
        activity.findViewById<HWTextView>(ViewIds.recurrenceOneButton).setTextColor(this.resources.getColor(R.color.colorBlack))
        activity.findViewById<HWTextView>(ViewIds.recurrenceThreeButton).setTextColor(this.resources.getColor(R.color.colorBlack))
        activity.findViewById<HWTextInputLayout>(ViewIds.recurrenceNumberInput).visibility=View.VISIBLE
    }
    /**
     * Same pattern as above with type 1 selected. The count field is made visible again if type 0
     * had hidden it.
     */
    fun onTypeOneClicked(activity: PsyCalendarCreateEventActivity, view: View){
        activity.presenter?.selectRecurrenceType(1)
        activity.findViewById<HWTextView>(ViewIds.recurrenceZeroButton).background = this.resources.getDrawable(R.drawable.activity_white_bg_gray_stroke_button)
        activity.findViewById<HWTextView>(ViewIds.recurrenceTwoButton).background = this.resources.getDrawable(R.drawable.activity_white_bg_gray_stroke_button)
        activity.findViewById<HWTextView>(ViewIds.recurrenceOneButton).background = this.resources.getDrawable(R.drawable.activity_blue_gradient_bg_button_lang)
        activity.findViewById<HWTextView>(ViewIds.recurrenceThreeButton).background = this.resources.getDrawable(R.drawable.activity_white_bg_gray_stroke_button)
        activity.findViewById<HWTextView>(ViewIds.recurrenceZeroButton).setTextColor(this.resources.getColor(R.color.colorBlack))
        activity.findViewById<HWTextView>(ViewIds.recurrenceTwoButton).setTextColor(this.resources.getColor(R.color.colorBlack))
        activity.findViewById<HWTextView>(ViewIds.recurrenceOneButton).setTextColor(this.resources.getColor(R.color.colorPrimary))
        activity.findViewById<HWTextView>(ViewIds.recurrenceThreeButton).setTextColor(this.resources.getColor(R.color.colorBlack))
        activity.findViewById<HWTextInputLayout>(ViewIds.recurrenceNumberInput).visibility=View.VISIBLE
    }
    /**
     * Same pattern as above with type 3 selected. The count field is made visible.
     */
    fun onTypeThreeClicked(activity: PsyCalendarCreateEventActivity, view: View){
        activity.presenter?.selectRecurrenceType(3)
        activity.findViewById<HWTextView>(ViewIds.recurrenceZeroButton).background = this.resources.getDrawable(R.drawable.activity_white_bg_gray_stroke_button)
        activity.findViewById<HWTextView>(ViewIds.recurrenceTwoButton).background = this.resources.getDrawable(R.drawable.activity_white_bg_gray_stroke_button)
        activity.findViewById<HWTextView>(ViewIds.recurrenceOneButton).background = this.resources.getDrawable(R.drawable.activity_white_bg_gray_stroke_button)
        activity.findViewById<HWTextView>(ViewIds.recurrenceThreeButton).background = this.resources.getDrawable(R.drawable.activity_blue_gradient_bg_button_lang)
        activity.findViewById<HWTextView>(ViewIds.recurrenceZeroButton).setTextColor(this.resources.getColor(R.color.colorBlack))
        activity.findViewById<HWTextView>(ViewIds.recurrenceTwoButton).setTextColor(this.resources.getColor(R.color.colorBlack))
        activity.findViewById<HWTextView>(ViewIds.recurrenceOneButton).setTextColor(this.resources.getColor(R.color.colorBlack))
        activity.findViewById<HWTextView>(ViewIds.recurrenceThreeButton).setTextColor(this.resources.getColor(R.color.colorPrimary))
        activity.findViewById<HWTextInputLayout>(ViewIds.recurrenceNumberInput).visibility=View.VISIBLE
    }

    /**
     * Type 0 is the only recurrence choice that hides the count field. It uses GONE, so the field
     * also gives up its layout space.
     */
    fun onTypeZeroClicked(activity: PsyCalendarCreateEventActivity, view: View){
        activity.presenter?.selectRecurrenceType(0)
        activity.findViewById<HWTextView>(ViewIds.recurrenceTwoButton).background = this.resources.getDrawable(R.drawable.activity_white_bg_gray_stroke_button)
        activity.findViewById<HWTextView>(ViewIds.recurrenceZeroButton).background = this.resources.getDrawable(R.drawable.activity_blue_gradient_bg_button_lang)
        activity.findViewById<HWTextView>(ViewIds.recurrenceOneButton).background = this.resources.getDrawable(R.drawable.activity_white_bg_gray_stroke_button)
        activity.findViewById<HWTextView>(ViewIds.recurrenceThreeButton).background = this.resources.getDrawable(R.drawable.activity_white_bg_gray_stroke_button)
        activity.findViewById<HWTextView>(ViewIds.recurrenceTwoButton).setTextColor(this.resources.getColor(R.color.colorBlack))
        activity.findViewById<HWTextView>(ViewIds.recurrenceZeroButton).setTextColor(this.resources.getColor(R.color.colorPrimary))
        activity.findViewById<HWTextView>(ViewIds.recurrenceOneButton).setTextColor(this.resources.getColor(R.color.colorBlack))
        activity.findViewById<HWTextView>(ViewIds.recurrenceThreeButton).setTextColor(this.resources.getColor(R.color.colorBlack))
        activity.findViewById<HWTextInputLayout>(ViewIds.recurrenceNumberInput).visibility=View.GONE
    }

    /**
     * The event-type buttons use the same single-choice styling. Types 1 and 2 set identical
     * visibility: client and session time shown, title and the event time row hidden. Type 3 flips
     * all four, switching the form to a title with separate start and end times.
     */
    fun onModeTwoClicked(activity: PsyCalendarCreateEventActivity, view: View){
        activity.presenter?.selectEventType(2)
        activity.findViewById<HWTextView>(ViewIds.eventTypeTwoButton).background = this.resources.getDrawable(R.drawable.activity_blue_gradient_bg_button_lang)
        activity.findViewById<HWTextView>(ViewIds.eventTypeThreeButton).background = this.resources.getDrawable(R.drawable.activity_white_bg_gray_stroke_button)
        activity.findViewById<HWTextView>(ViewIds.eventTypeOneButton).background = this.resources.getDrawable(R.drawable.activity_white_bg_gray_stroke_button)
        activity.findViewById<HWTextView>(ViewIds.eventTypeTwoButton).setTextColor(this.resources.getColor(R.color.colorPrimary))
        activity.findViewById<HWTextView>(ViewIds.eventTypeThreeButton).setTextColor(this.resources.getColor(R.color.colorBlack))
        activity.findViewById<HWTextView>(ViewIds.eventTypeOneButton).setTextColor(this.resources.getColor(R.color.colorBlack))
        activity.findViewById<HWSelectionInputLayout>(ViewIds.clientInput).visibility=View.VISIBLE
        activity.findViewById<HWTextInputLayout>(ViewIds.titleInput).visibility=View.GONE
        activity.findViewById<HWSelectionInputLayout>(ViewIds.sessionTimeInput).visibility=View.VISIBLE
        activity.findViewById<LinearLayout>(ViewIds.eventTimeLayout).visibility=View.GONE
    }
    /**
     * This is the only event type that shows the title field and the start and end time row. It
     * hides the client field and the session time field.
     */
    fun onModeThreeClicked(activity: PsyCalendarCreateEventActivity, view: View){
        activity.presenter?.selectEventType(3)
        activity.findViewById<HWTextView>(ViewIds.eventTypeTwoButton).background = this.resources.getDrawable(R.drawable.activity_white_bg_gray_stroke_button)
        activity.findViewById<HWTextView>(ViewIds.eventTypeThreeButton).background = this.resources.getDrawable(R.drawable.activity_blue_gradient_bg_button_lang)
        activity.findViewById<HWTextView>(ViewIds.eventTypeOneButton).background = this.resources.getDrawable(R.drawable.activity_white_bg_gray_stroke_button)
        activity.findViewById<HWTextView>(ViewIds.eventTypeTwoButton).setTextColor(this.resources.getColor(R.color.colorBlack))
        activity.findViewById<HWTextView>(ViewIds.eventTypeThreeButton).setTextColor(this.resources.getColor(R.color.colorPrimary))
        activity.findViewById<HWTextView>(ViewIds.eventTypeOneButton).setTextColor(this.resources.getColor(R.color.colorBlack))
        activity.findViewById<HWSelectionInputLayout>(ViewIds.clientInput).visibility=View.GONE
        activity.findViewById<HWTextInputLayout>(ViewIds.titleInput).visibility=View.VISIBLE
        activity.findViewById<HWSelectionInputLayout>(ViewIds.sessionTimeInput).visibility=View.GONE
        activity.findViewById<LinearLayout>(ViewIds.eventTimeLayout).visibility=View.VISIBLE
    }
    /**
     * Sets the same visibility as type 2. Only the value sent to selectEventType and the
     * highlighted button differ.
     */
    fun onModeOneClicked(activity: PsyCalendarCreateEventActivity, view: View){
        activity.presenter?.selectEventType(1)
        activity.findViewById<HWTextView>(ViewIds.eventTypeTwoButton).background = this.resources.getDrawable(R.drawable.activity_white_bg_gray_stroke_button)
        activity.findViewById<HWTextView>(ViewIds.eventTypeThreeButton).background = this.resources.getDrawable(R.drawable.activity_white_bg_gray_stroke_button)
        activity.findViewById<HWTextView>(ViewIds.eventTypeOneButton).background = this.resources.getDrawable(R.drawable.activity_blue_gradient_bg_button_lang)
        activity.findViewById<HWTextView>(ViewIds.eventTypeTwoButton).setTextColor(this.resources.getColor(R.color.colorBlack))
        activity.findViewById<HWTextView>(ViewIds.eventTypeThreeButton).setTextColor(this.resources.getColor(R.color.colorBlack))
        activity.findViewById<HWTextView>(ViewIds.eventTypeOneButton).setTextColor(this.resources.getColor(R.color.colorPrimary))
        activity.findViewById<HWSelectionInputLayout>(ViewIds.clientInput).visibility=View.VISIBLE
        activity.findViewById<HWTextInputLayout>(ViewIds.titleInput).visibility=View.GONE
        activity.findViewById<HWSelectionInputLayout>(ViewIds.sessionTimeInput).visibility=View.VISIBLE
        activity.findViewById<LinearLayout>(ViewIds.eventTimeLayout).visibility=View.GONE
    }


    /**
     * On focus loss, an empty field has its end icon tint cleared, then checkTitle runs; a
     * non-empty field keeps its tint. On focus gain, the icon gets the gray default tint. The cast
     * assumes the view is the HWEditText that onRetry attached the listener to.
     */
    fun onTitleFocusChanged(activity: PsyCalendarCreateEventActivity, view: View?, hasFocus: Boolean){
        if(!hasFocus){
            if(android.text.TextUtils.isEmpty((view as HWEditText).text.toString())){
                activity.findViewById<HWTextInputLayout>(ViewIds.titleInput).clearEndIconTint()
            }
            activity.presenter?.checkTitle()
        }else{
            activity.findViewById<HWTextInputLayout>(ViewIds.titleInput).setDefaultIconTint(ContextCompat.getColor(activity.applicationContext, R.color.colorGray))
        }
    }
    /**
     * Mirrors the title handler for the recurrence count field, but calls onRecurrenceCountFocusLost when focus is
     * lost.
     */
    fun onRecurrenceFocusChanged(activity: PsyCalendarCreateEventActivity, view: View?, hasFocus: Boolean){
        if(!hasFocus){
            if(android.text.TextUtils.isEmpty((view as HWEditText).text.toString())){
                activity.findViewById<HWTextInputLayout>(ViewIds.recurrenceNumberInput).clearEndIconTint()
            }
            activity.presenter?.onRecurrenceCountFocusLost()
        }else{
            activity.findViewById<HWTextInputLayout>(ViewIds.recurrenceNumberInput).setDefaultIconTint(ContextCompat.getColor(activity.applicationContext, R.color.colorGray))
        }
    }

    /**
     * Writes the given string into the client selection field and clears that field's error, so a
     * previous error stops showing once a value is present.
     */
    override fun showGender(gender: String) {
        findViewById<HWSelectionInputLayout>(ViewIds.clientInput).setText(gender)
        findViewById<HWSelectionInputLayout>(ViewIds.clientInput).clearError()
    }
    override fun onBackPressed() {
        super.onBackPressed()
        // The transition is set after super, so the closing screen slides out to the right, the
        // opposite direction of openChat's left slide.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The locale comes from stored preferences, defaulting to en and US when the keys are
        // missing. It is applied to both the JVM default and the base context configuration before
        // setContentView, so the inflated layout and later getString calls use it.
        // Locale.setDefault also affects default formatting elsewhere in the process.
        val locale: Locale = Locale(sharedPreferences.getString("languageKey", "en"), sharedPreferences.getString("countryKey", "US"))
        Locale.setDefault(locale)
        val config: Configuration = baseContext.resources.configuration
        config.locale = locale
        baseContext.resources.updateConfiguration(config,
                baseContext.resources.displayMetrics)
        val window: Window = this.getWindow()
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be added and FLAG_TRANSLUCENT_STATUS cleared for
        // the statusBarColor set next to be drawn.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

        window.statusBarColor = this.resources.getColor(R.color.colorText30Trans)


        // The layout is inflated after the locale change and before any findViewById call. The
        // toolbar then shows a fixed page title with its icon hidden.
        setContentView(R.layout.activity_psy_calendar_create_event)
        initToolbar()
        hideCustomerBottomNav()
        findViewById<AppCompatImageView>(ViewIds.toolbarIcon).visibility = View.GONE
        findViewById<HWTextView>(ViewIds.toolbarTitle).visibility = View.VISIBLE
        findViewById<HWTextView>(ViewIds.toolbarTitle).text = resources.getString(R.string.providerCreateSessionPageTitle)
        hidePsyBottomNav()
        Telnenix.setNavigation(this)
    }

    override fun onPause() {
        super.onPause()
        // Reports the pause to the Adjust SDK, then tells the presenter the view is paused.
        Adjust.onPause()
        presenter?.onViewPaused()
    }

    override fun onResume() {
        super.onResume()
        // The navigation listener and the selection of item 1 are set again on every resume,
        // including after returning from another screen.
        setupBottomNavigation()
        selectBottomNavItem(1)
    }

    private fun setupBottomNavigation() {
        findViewById<BottomNavigationView>(ViewIds.bottomNavigation).setOnNavigationItemSelectedListener { item ->
            onNavigationItemSelected(this, item)
        }
    }

    /**
     * Returns true for every item, which tells BottomNavigationView to mark the tapped item as
     * selected. This includes the entries that do nothing and unknown ids, which only print to
     * standard output.
     */
    fun onNavigationItemSelected(activity: PsyCalendarCreateEventActivity, item: MenuItem): Boolean {
        when(item.itemId){
            // The calendar and home entries perform no navigation.
            R.id.navigation_calendar_psy -> {
            }
            R.id.navigation_sessions_psy -> {
                activity.openPsySessions()
            }
            R.id.navigation_clients_psy -> {
                activity.openPsyAccount()
            }
            R.id.navigation_message_psy ->  {
                activity.openChat()
            }
            R.id.navigation_home_psy ->  {
                activity.openPsyDashboard()
            }  
             R.id.navigation_home ->  {
             }  
            else -> System.out.print("home")
        }
         return true;
    }


    /**
     * Marked for API 24 and above, so lint flags any call from code that may run on a lower level.
     */
    @RequiresApi(24)
    override fun showReasons(reasons: ArrayList<BottomSheetItem>) {
        // The sheet is single choice and is built and stored but not shown here. onReasonsPrepared
        // then lets the presenter continue, and the sheet only appears when onRefresh calls
        // showSheet.
        reasonDialog =
                SearchableSelectSheet(
                        this,
                        items = reasons,
                        multipleChoiceEnabled = false,
                        title = "Can",
                        selectionListener =
                        object : SearchableSelectSheet.SelectionListener {
                            override fun onSelectionComplete(
                                    selectedItemsPositions: List<Int>,
                                    content: String?
                            ) {
                                // The sheet is dismissed before selectItem runs, so it is already
                                // closed by the time the presenter handles the choice.
                                reasonDialog?.dismissSheet()
                             
                                // last() throws if the sheet reports no positions. With
                                // multiple choice off, only the last chosen position is forwarded to
                                // selectItem, together with the content string.
                                val selectedPosition = selectedItemsPositions.last()

                                presenter?.selectItem(selectedPosition, content)
                               
                            }
                        }
                )
        presenter?.onReasonsPrepared()
    }

    override fun setCreateButtonEnabled(active: Boolean) {
        // The only place in this class where the create button's enabled state changes. The
        // presenter decides when it is called.
        findViewById<Button>(ViewIds.createEventButton).isEnabled = active
    }


    override fun createPresenter(): PresenterFactory<EventCreatePresenter> {
        return object : PresenterFactory<EventCreatePresenter> {
            override fun create(): EventCreatePresenter {
                // The presenter gets the activity's service, application context, preferences,
                // user manager and chat manager. Three flags are fixed to false for this screen.
                return EventCreatePresenter(
                        service,
                        applicationContext,
                        sharedPreferences,
                        userManager,
                        chatManager,
                        isTrialAppointmentSet = false,
                        isApproachingAppointmentEnable = false,
                        hasSuggested = false
                )
            }
        }
    }

    fun openChat(){
        // Opens the chat list with a left slide, the opposite direction of onBackPressed's right
        // slide.
        val intent = ChatListPsyActivity.createIntent(applicationContext)
        startActivityWithAnim(intent, R.anim.slide_in_left, R.anim.slide_out_left)
    }

    override fun onRefresh() {
        // Shows the sheet last built by showReasons. Before any showReasons call, reasonDialog is
        // null and nothing happens.
        reasonDialog?.showSheet()
    }


    /**
     * Fills eventStartTimeInput, the start time in event type 3. It reports the value through the
     * same setTimeRaw and setTime calls as StartTimePickerAction, so the presenter stores both
     * start times the same way.
     */
    inner class RecurrenceTimePickerAction : () -> Unit {
        override fun invoke() {
            showDialog()
        }

        private fun showDialog() {
            // The picker opens at the current hour and minute. The final true argument selects
            // 24-hour mode.
            val c = Calendar.getInstance()
            val hour = c.get(Calendar.HOUR_OF_DAY)
            val minute = c.get(Calendar.MINUTE)
            val timePickerDialog = TimePickerDialog(this@PsyCalendarCreateEventActivity, R.style.customTimePickerStyle,
                { view, hourOfDay, minute -> 
                this@PsyCalendarCreateEventActivity.findViewById<HWSelectionInputLayout>(ViewIds.eventStartTimeInput).setText("${if (hourOfDay.toString().length == 1) "0$hourOfDay" else hourOfDay}:${if (minute.toString().length == 1) "0$minute" else minute}")
                 // The field text is zero-padded to two digits per part: hour 7 and minute 5 show
                 // 07:05, and 13:30 stays 13:30. The presenter instead receives the unpadded
                 // strings "7" and "5", first in setTimeRaw and then in setTime.
                 presenter?.setTimeRaw(hourOfDay.toString(),minute.toString())
                 if(minute.toString()!=""){
                     presenter?.setTime(hourOfDay.toString(),minute.toString())
             
                 }
                }, hour, minute, true)
            timePickerDialog.show()
        }
    }


    /**
     * Fills the end time of event type 3. The value is shown padded like the start time, stored
     * with setSecondaryTime and then checked with checkSecondaryHour.
     */
    inner class EndTimePickerAction : () -> Unit {
        override fun invoke() {
            showDialog()
        }

        private fun showDialog() {
            val c = Calendar.getInstance()
            val hour = c.get(Calendar.HOUR_OF_DAY)
            val minute = c.get(Calendar.MINUTE)
            val timePickerDialog = TimePickerDialog(this@PsyCalendarCreateEventActivity, R.style.customTimePickerStyle,
                { view, hourOfDay, minute -> 
                this@PsyCalendarCreateEventActivity.findViewById<HWSelectionInputLayout>(ViewIds.eventEndTimeInput).setText("${if (hourOfDay.toString().length == 1) "0$hourOfDay" else hourOfDay}:${if (minute.toString().length == 1) "0$minute" else minute}")
                 // The value is stored before checkSecondaryHour runs, so the check sees the newly
                 // picked time. Any comparison with the start time happens inside the presenter.
                 presenter?.setSecondaryTime(hourOfDay.toString(),minute.toString())
                 if(minute.toString()!=""){
                     presenter?.checkSecondaryHour()
                 }
                }, hour, minute, true)
            timePickerDialog.show()
         }
    }
      /**
       * Fills sessionTimeInput, which is visible for event types 1 and 2. It reports to the
       * presenter the same way as RecurrenceTimePickerAction.
       */
      inner class StartTimePickerAction : () -> Unit {
        override fun invoke() {
            showDialog()
        }

        private fun showDialog() {
            val c = Calendar.getInstance()
            val hour = c.get(Calendar.HOUR_OF_DAY)
            val minute = c.get(Calendar.MINUTE)
            val timePickerDialog = TimePickerDialog(this@PsyCalendarCreateEventActivity, R.style.customTimePickerStyle,
                { view, hourOfDay, minute -> 
                this@PsyCalendarCreateEventActivity.findViewById<HWSelectionInputLayout>(ViewIds.sessionTimeInput).setText("${if (hourOfDay.toString().length == 1) "0$hourOfDay" else hourOfDay}:${if (minute.toString().length == 1) "0$minute" else minute}")
                 // The field shows zero-padded text, while the presenter gets the unpadded hour
                 // and minute strings, first through setTimeRaw and then setTime.
                 presenter?.setTimeRaw(hourOfDay.toString(),minute.toString())
                 if(minute.toString()!=""){
                     presenter?.setTime(hourOfDay.toString(),minute.toString())
                 }

                }, hour, minute, true)
            timePickerDialog.show()
         }
    }
    /**
     * The client field opens no picker itself; it only asks the presenter for onClientFieldClicked.
     */
    inner class ClientSelectAction : () -> Unit {
            override fun invoke() {
                presenter?.onClientFieldClicked()
            }
    }
    inner class DatePickerAction : () -> Unit {
        override fun invoke() {
            showDialog()
        }

        private fun showDialog() {
            // Initial values are today's day, month index and year. Calendar.MONTH is zero-based,
            // so it runs from 0 to 11.
            val c = Calendar.getInstance()
            val mDay = c.get(Calendar.DAY_OF_MONTH)
            val mMonth = c.get(Calendar.MONTH)
            val mYear = c.get(Calendar.YEAR)
            val datePickerDialog = DatePickerDialog(this@PsyCalendarCreateEventActivity, R.style.customDatePickerStyle,
                { view, year, monthOfYear, dayOfMonth -> 
                this@PsyCalendarCreateEventActivity.findViewById<HWSelectionInputLayout>(ViewIds.dateInput).setText("${if (dayOfMonth.toString().length == 1) "0$dayOfMonth" else dayOfMonth}/${monthOfYear + 1}/$year")
                 // The field pads the day but not the month: day 5 and monthOfYear 2 give 05/3/
                 // followed by the year. monthOfYear is zero-based, so 1 is added both for the
                 // text and for setDate. checkDay then runs on the stored date.
                 presenter?.setDate(dayOfMonth.toString(),(monthOfYear + 1).toString(),year.toString())
                 if(dayOfMonth.toString()!=""){
                     presenter?.checkDay()
                 }

                }, mYear, mDay, mMonth)
            // Switches the picker to spinner display.
            datePickerDialog.datePicker.setSpinnersShown(true)
            // init sets the picker to today's year, month index and day, with no date change
            // listener.
            datePickerDialog.datePicker.init(mYear, mMonth, mDay, null)
            // dates from today up to ten years ahead
            datePickerDialog.datePicker.maxDate = Date().time+(10*365*24*60*60*1000L)
            // minDate is the current instant, so earlier days cannot be chosen. The maxDate above
            // multiplies 10*365*24*60*60 = 315,360,000 seconds in Int range, then the 1000L factor
            // makes it 315,360,000,000 ms as a Long, ignoring leap days.
            datePickerDialog.datePicker.minDate = Date().time
            datePickerDialog.show()
        }
    }
       

    companion object {
        /**
         * Builds a plain explicit intent with no extras, since this screen reads nothing from its
         * intent.
         */
        fun createIntent(context: Context): Intent {
            val intent = Intent(context, PsyCalendarCreateEventActivity::class.java)
            return intent
        }
    }
}
