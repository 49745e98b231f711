/*
 * Shows a service provider's dashboard: a greeting, the next session of the day, the latest
 * announcement, unread counts and counts of waiting requests and new users. The presenter from
 * createPresenter does the loading and calls back into the HomeView methods here, mainly
 * showUserInformation, which binds a provider dashboard model and a user information model to the
 * views. Views are found through findViewCached, which needs setContentView to have run in
 * onCreate first. Clicks either go to the presenter or start other activities directly. A
 * non-cancelable dialog collects a numeric capacity that is handed to presenter.applyReferralCode.
 */
package com.mivabex.psyapp

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.adjust.sdk.Adjust
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.textfield.TextInputLayout
import com.mivabex.R
import com.mivabex.chat.ChatActivity
import com.mivabex.core.component.HWEditText
import com.mivabex.core.component.HWImageView
import com.mivabex.core.component.HWTextInputLayout
import com.mivabex.core.component.HWTextView
import app.base.view.BaseActivity
import app.dashboard.HomePresenter
import app.dashboard.HomeView
import app.dialog.MessageDialog
import ids.ViewIds
import app.model.FutureSession
import app.model.GetUserInformationUnifiedResponseModel
import app.model.LocalReceiver
import app.model.ProviderDashboardResponseModel
import presenter.PresenterFactory
import app.util.formatDateWithDay
import app.util.formatTime
import app.util.setOnClickDebounced
import app.util.toLocalDate2
import app.util.toLocalTime
import java.util.LinkedHashMap
import java.util.Locale
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneOffset
import app.util.getMivabexApp
import analytics.PlaceholderModule

/**
 * Both the activity and the HomeView the presenter talks to. service, sharedPreferences,
 * userManager, chatManager and presenter are used here but not declared here, so they come from
 * BaseActivity or from the injection in initViews.
 */
class PsyDashboardActivity : BaseActivity<HomePresenter, HomeView>(), HomeView {

    // Views already looked up, keyed by id
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    /**
     * The two intent extras use the same keys that createIntent writes. A missing extra or a null
     * intent gives false. The last three arguments are fixed at false.
     */
    override fun createPresenter(): PresenterFactory<HomePresenter> = object :
        PresenterFactory<HomePresenter> {
        override fun create(): HomePresenter {
            return HomePresenter(
                service,
                applicationContext,
                sharedPreferences,
                userManager,
                intent?.getBooleanExtra("firstOpen", false) ?: false,
                intent?.getBooleanExtra("fromRegister", false) ?: false,
                chatManager,
                false,
                false,
                false,
            )
        }
    }

    /**
     * Called from onCreate after setContentView. Before that, findViewById returns null and the
     * non-null casts below would throw. Each click first goes through the debounced wrapper, then
     * reaches the presenter through a null-safe call, so it is dropped while presenter is null.
     */
    private fun setupClickListeners() {
        (findViewCached(ViewIds.bellLabelPsy) as LinearLayout).setOnClickDebounced {
            (findViewCached(ViewIds.bellIconPsy) as ImageView).setColorFilter(
                ContextCompat.getColor(this@PsyDashboardActivity, R.color.colorGray)
            )
            presenter?.openHomeScreen()
        }

        (findViewCached(ViewIds.appointmentsAllButton) as HWTextView).setOnClickDebounced {
            presenter?.openTodaySessions()
        }

        (findViewCached(ViewIds.infoBoxPsyLayout) as LinearLayout).setOnClickDebounced {
            presenter?.openNewClients()
        }

        (findViewCached(ViewIds.infoBoxPsyLayout2) as LinearLayout).setOnClickDebounced {
            presenter?.openSessionRequests()
        }
    }

    /**
     * Opens the chat screen for the receiver, with a slide-left transition. The id is narrowed
     * with toInt(), and a null image URL is passed as an empty string. Every other argument is a
     * fixed value.
     */
    override fun showAppointment(
        localReceiver: LocalReceiver,
        automatedMessage: String
    ) {
        startActivityWithAnim(
            ChatActivity.createIntent(
                applicationContext,
                localReceiver.id.toInt(),
                localReceiver.name,
                localReceiver.imageUrl ?: "",
                localReceiver.priority,
                null,
                false,
                false,
                false,
                false,
                false,
                "",
                null,
            ),
            R.anim.slide_in_left,
            R.anim.slide_out_left,
        )
    }

    // Asks for the notification permission on newer Android versions
    override fun showRatingPrompt() {
        // From TIRAMISU on, the permission is requested at runtime. Older API levels go to the
        // presenter's alert. A permission that is already granted makes this a no-op.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.POST_NOTIFICATIONS
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // Request code 1 marks this request in any permission-result callback.
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                    1
                )
            }
        } else {
            presenter?.showNotificationPermissionAlert()
        }
    }

    /**
     * Back never finishes the activity here, because super.onBackPressed() is not called. A dialog
     * with an empty title is shown instead. Its negative action sends the whole task to the
     * background with the hold and slide-out-down animations, so the activity stays alive. Its
     * positive action does nothing beyond closing the dialog.
     */
    override fun onBackPressed() {
        // input and isCancelable are not passed, so the defaults declared for this method apply.
        showAlertDialogAction(
            "",
            resources.getString(R.string.background_alert_dialog_message) ?: "",
            positiveButtonText = resources.getString(R.string.delete_message_dialog_negative_button),
            negativeButtonText = resources.getString(R.string.delete_message_dialog_positive_button),
            dialogActionListener = object : MessageDialog.MessageActionListener() {
                override fun onNegative() {
                    this@PsyDashboardActivity.moveTaskToBack(true)
                    this@PsyDashboardActivity.overridePendingTransition(R.anim.hold, R.anim.slide_out_down)
                }

                override fun onPositive() {
                }
            }
        )
    }

    /**
     * Builds a MessageDialog from the arguments exactly as given and shows it at once. The
     * listener receives the button callbacks.
     */
    override fun showAlertDialogAction(
        title: String?,
        message: String,
        input: String?,
        positiveButtonText: String?,
        negativeButtonText: String?,
        dialogActionListener: MessageDialog.MessageActionListener,
        isCancelable: Boolean
    ) {
        MessageDialog(
            this,
            title,
            message,
            input,
            positiveButtonText,
            negativeButtonText,
            dialogActionListener,
            isCancelable
        ).show()
    }

    /**
     * Builds the capacity dialog by hand. It is non-cancelable and the negative button is hidden,
     * so the only way out is the confirm button with a non-empty entry. A non-empty refCode means
     * a value is being shown again with an error. For example, refCode "5" with an empty
     * displayMessage fills the field with 5, shows the capacity-null error text and gives the
     * field the red-stroke background.
     */
    override fun showReferralResult(refCode: String, displayMessage: String) {
        val dialogBuilder = AlertDialog.Builder(this)
        // The dialog is created before the view is set; setView on the created dialog still takes
        // effect because show is called last.
        val alertDialog = dialogBuilder.create()
        alertDialog.window?.setBackgroundDrawable(
            ContextCompat.getDrawable(
                this,
                R.drawable.activity_white_bg_inactive
            )
        )
        val layoutInflater = layoutInflater
        val dialogLayout = layoutInflater.inflate(R.layout.alert_dialog_edit_layout, null)
        alertDialog.setView(dialogLayout)
        alertDialog.setCancelable(false)
        // Only the numeric input is used. The plain text input is hidden, and the subtitle is made
        // visible for the capacity explanation.
        dialogLayout.findViewById<HWTextInputLayout>(ViewIds.alertDialogEditInputNumeric).visibility = View.VISIBLE
        dialogLayout.findViewById<HWTextInputLayout>(ViewIds.alertDialogEditInput).visibility = View.GONE
        dialogLayout.findViewById<HWTextView>(ViewIds.alertDialogSubtitle).visibility = View.VISIBLE
        dialogLayout.findViewById<HWTextView>(ViewIds.alertDialogTitle)
            .setText(resources.getString(R.string.providerCapacityPopupTitle))
        dialogLayout.findViewById<HWTextView>(ViewIds.alertDialogSubtitle)
            .setText(resources.getString(R.string.providerCapacityPopupSubtitle))
        if (refCode.isNotEmpty()) {
            dialogLayout.findViewById<HWTextInputLayout>(ViewIds.alertDialogEditInputNumeric).setText(refCode)
            dialogLayout.findViewById<HWTextView>(ViewIds.inputErrorText).visibility = View.VISIBLE
            dialogLayout
                .findViewById<HWTextView>(ViewIds.inputErrorText)
                .setText(
                    if (displayMessage == "") {
                        resources.getString(R.string.panel_input_capacity_null_error)
                    } else {
                        displayMessage
                    }
                )
            (dialogLayout
                .findViewById<HWTextInputLayout>(ViewIds.alertDialogEditInputNumeric)
                .findViewCached(ViewIds.textInputLayout) as TextInputLayout)
                .setBackground(
                    resources.getDrawable(R.drawable.activity_error_bg_red_stroke_text_view)
                )
        } else {
            // With no earlier value, the field shows a hint instead of an error.
            dialogLayout
                .findViewById<HWTextInputLayout>(ViewIds.alertDialogEditInputNumeric)
                .setHintText(resources.getString(R.string.providerCapacityPopupInputCapacity))
        }

        val numericInputEditText = dialogLayout
            .findViewById<HWTextInputLayout>(ViewIds.alertDialogEditInputNumeric)
            .findViewCached(ViewIds.inputEditText) as HWEditText
        // Gaining focus shows the keyboard and losing it hides it. A watcher is added on each gain
        // of focus. Every watcher does the same thing: it only clears the error once text exists.
        // So several attached watchers give the same result as one.
        numericInputEditText.onFocusChangeListener =
            View.OnFocusChangeListener { view, hasFocus ->
                if (!hasFocus) {
                    dialogLayout.findViewById<HWTextInputLayout>(ViewIds.alertDialogEditInputNumeric).hideKeyboard()
                } else {
                    dialogLayout
                        .findViewById<HWTextInputLayout>(ViewIds.alertDialogEditInputNumeric)
                        .showKeyboard()
                    dialogLayout
                        .findViewById<HWTextInputLayout>(ViewIds.alertDialogEditInputNumeric)
                        .addTextWatcher(object : TextWatcher {
                            // Holds the latest field content so that afterTextChanged can test it.
                            private var text: String = ""
                            private val editText = dialogLayout
                                .findViewById<HWTextInputLayout>(ViewIds.alertDialogEditInputNumeric)
                                .findViewCached(ViewIds.inputEditText) as HWEditText

                            override fun beforeTextChanged(
                                s: CharSequence?,
                                start: Int,
                                count: Int,
                                after: Int
                            ) {
                            }

                            override fun onTextChanged(
                                s: CharSequence?,
                                start: Int,
                                before: Int,
                                count: Int
                            ) {}

                            // Clears the error state once something has been typed
                            override fun afterTextChanged(s: Editable) {
                                // Reads from the edit text instead of the Editable argument.
                                // Emptying the field does not bring the error back; only the
                                // confirm button does that.
                                text = editText.text.toString()
                                if (text.isNotEmpty()) {
                                    dialogLayout.findViewById<HWTextView>(ViewIds.inputErrorText).visibility =
                                        View.GONE
                                    (dialogLayout
                                        .findViewById<HWTextInputLayout>(ViewIds.alertDialogEditInputNumeric)
                                        .findViewCached(ViewIds.textInputLayout) as TextInputLayout)
                                        .setBackground(
                                            resources.getDrawable(
                                                R.drawable.activity_white_bg_gray_stroke_text_view
                                            )
                                        )
                                }
                            }
                        })
                }
            }

        // This is the single action button. Its click handler decides whether the dialog can
        // close.
        val yesButton = dialogLayout.findViewById<HWTextView>(ViewIds.alertDialogPositiveButton)
        yesButton.text = this.resources.getString(R.string.alert_button_confirm)
        dialogLayout.findViewById<HWTextView>(ViewIds.alertDialogNegativeButton).visibility = View.GONE
        yesButton.setOnClickListener {
            val numericInput: HWTextInputLayout =
                dialogLayout.findViewById(R.id.alertDialogEditInputNumeric)
            // The check is on the raw string, so "0" or a string of spaces counts as input and is
            // submitted. Only a truly empty field keeps the dialog open and shows the error with
            // the red stroke again.
            if ((numericInput.findViewCached(ViewIds.inputEditText) as HWEditText)
                    .text
                    .toString()
                    .isEmpty()
            ) {
                dialogLayout.findViewById<HWTextView>(ViewIds.inputErrorText).visibility = View.VISIBLE
                dialogLayout
                    .findViewById<HWTextView>(ViewIds.inputErrorText)
                    .text =
                    this@PsyDashboardActivity.resources.getString(R.string.panel_input_capacity_null_error)
                (dialogLayout
                    .findViewById<HWTextInputLayout>(ViewIds.alertDialogEditInputNumeric)
                    .findViewCached(ViewIds.textInputLayout) as TextInputLayout)
                    .setBackground(
                        this@PsyDashboardActivity.resources
                            .getDrawable(
                                R.drawable.activity_error_bg_red_stroke_text_view
                            )
                    )
            } else {
                // Submission happens before dismissal. The presenter call is made even though the
                // dialog then closes straight away.
                val editText = numericInput.findViewCached(ViewIds.inputEditText) as HWEditText
                submitCapacity(editText.text.toString())
                alertDialog.dismiss()
            }
        }
        alertDialog.show()
    }

    /**
     * Opens the system details page for this app using a package: URI built from packageName. This
     * lets the user change the notification permission there. FLAG_ACTIVITY_NEW_TASK starts it as
     * its own task.
     */
    override fun onAlertConfirmed() {
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).also {
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            val uri = Uri.fromParts("package", packageName, null)
            it.data = uri
            startActivity(it)
        }
    }

    /**
     * Returns the application context rather than the activity. A presenter that holds it
     * therefore keeps no reference to this activity.
     */
    override fun getContext(): Context {
        return applicationContext
    }

    /**
     * Locale and window setup must happen before setContentView. Inflated strings follow the
     * locale written into the base resources, and the status bar colour needs
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS with the translucent flag cleared. With no stored values,
     * the locale defaults to "en" and "US".
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val myLocale =
            Locale(sharedPreferences.getString("languageKey", "en"), sharedPreferences.getString("countryKey", "US"))
        Locale.setDefault(myLocale)
        val config: Configuration = baseContext.resources.configuration
        config.locale = myLocale
        baseContext.resources.updateConfiguration(config, baseContext.resources.displayMetrics)
        window.apply {
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            statusBarColor = resources.getColor(R.color.colorText30Trans)
        }
        // Also called in onResume, so both flags are written on every start and every resume.
        saveFreshInstallFlags()
        setContentView(R.layout.activity_psy_dashboard)
        hideCustomerBottomNav()
        showPsyBottomNav()
        // Removes every notification this app has posted once the dashboard opens.
        NotificationManagerCompat.from(applicationContext).cancelAll()
        (findViewCached(ViewIds.welcomeText) as HWTextView).text =
            userManager.getCurrentUser().username + " 👋"
        setupClickListeners()
    }

    /**
     * The Adjust SDK session is resumed here and paused in onPause. The bottom navigation listener
     * is set again on each resume, and tab 0 is selected, so coming back from another screen
     * always lands on the first tab.
     */
    override fun onResume() {
        super.onResume()
        Adjust.onResume()
        saveFreshInstallFlags()
        setupBottomNavigation()
        selectPsyTab(0)
    }

    /**
     * The presenter's timer is cancelled on every pause. Nothing in this class restarts it on
     * resume.
     */
    override fun onPause() {
        super.onPause()
        Adjust.onPause()
        presenter?.cancelTimer()
    }

    /**
     * Injects this activity's dependencies through an activity subcomponent built with a
     * PlaceholderModule.
     */
    override fun initViews() {
        getMivabexApp().applicationComponent.createActivitySubcomponent(PlaceholderModule()).injectPsyDashboardActivity(this@PsyDashboardActivity)
    }

    override fun openHomeScreen() {
        // Despite the method name, this opens the provider notifications screen. It is reached
        // from the bell click via the presenter and from a click on the announcement.
        startActivityWithAnim(PsyNotificationsActivity.createIntent(applicationContext))
    }

    fun openAccount() {
        startActivityWithAnim(PsyAccountActivity.createIntent(applicationContext))
    }
    /**
     * The menu is cleared before home_menu is inflated. Each preparation therefore starts from an
     * empty menu and items are not added twice.
     */
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        menu?.clear()
        menuInflater.inflate(R.menu.home_menu, menu)
        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * Both keys are set to true with asynchronous apply(). This class never sets either of them
     * back to false.
     */
    fun saveFreshInstallFlags() {
        sharedPreferences.edit().putBoolean("freshInstallKey", true).apply()
        sharedPreferences.edit().putBoolean("freshInstall", true).apply()
    }

    /**
     * from is passed on to the details screen unchanged. That screen decides what the list shows.
     */
    override fun openListScreen(from: String) {
        startActivityWithAnim(
            PsyDashboardDetailsActivity.createIntent(
                applicationContext,
                from
            )
        )
    }

    /**
     * Views that are not hidden on a null value are still bound, with text that may be empty.
     * Click listeners are assigned again on each call, which replaces the earlier ones. The
     * content layout is made visible only after all binding is done.
     */
    override fun showUserInformation(
        providerDashboardResponseModel: ProviderDashboardResponseModel,
        getUserInformationUnifiedResponseModel: GetUserInformationUnifiedResponseModel
    ) {
        // The profile photo is loaded only when the provider has an image URL. The rest of the
        // dashboard is bound either way.
        run {
            getUserInformationUnifiedResponseModel.providerInfo?.imageUrl?.let { imageUrl ->
                (findViewCached(ViewIds.psychologistProfilePhoto) as HWImageView).loadUrl(imageUrl)
            }
            // A missing announcement hides its layout. The else branch only sets the texts and
            // does not change visibility.
            if (providerDashboardResponseModel.lastAnnouncement == null) {
                (findViewCached(ViewIds.announcementLayout) as LinearLayout).visibility = View.GONE
            } else {
                (findViewCached(ViewIds.announcementTitle) as HWTextView).text =
                    providerDashboardResponseModel.lastAnnouncement?.title
                (findViewCached(ViewIds.announcementContent) as HWTextView).text =
                    providerDashboardResponseModel.lastAnnouncement?.content
            }
            (findViewCached(ViewIds.welcomeText) as HWTextView).text =
                getUserInformationUnifiedResponseModel.providerInfo?.name + " 👋"
            val futureSessioan: FutureSession? =
                providerDashboardResponseModel.closestSessionOfTheDay
            // With no session today, the empty-state text replaces the session card and the "all"
            // button is hidden.
            if (futureSessioan == null) {
                (findViewCached(ViewIds.appointmentsEmptyText) as HWTextView).text =
                    resources.getString(R.string.appointments_empty_state_text)
                (findViewCached(ViewIds.appointmentsEmptyText) as HWTextView).visibility =
                    View.VISIBLE
                (findViewCached(ViewIds.appointmentsAllButton) as HWTextView).visibility =
                    View.GONE
                (findViewCached(ViewIds.upcomingSessionLayout) as LinearLayout).visibility =
                    View.GONE
            } else {
                // Session dates come as UTC strings with a trailing "Z"
                val sessionDate = futureSessioan.sessionDate?.replace("Z", "")
                // Every "Z" is removed so that the rest parses as an ISO local date-time. It is
                // then marked as UTC to give an Instant for the time and date helpers.
                val instant = LocalDateTime.parse(sessionDate).atZone(ZoneOffset.UTC).toInstant()
                (findViewCached(ViewIds.upcomingSessionLayout) as LinearLayout).visibility =
                    View.VISIBLE
                (findViewCached(ViewIds.appointmentsEmptyText) as HWTextView).visibility =
                    View.GONE
                (findViewCached(ViewIds.appointmentsAllButton) as HWTextView).visibility =
                    View.VISIBLE
                (findViewCached(ViewIds.sessionTypeText) as HWTextView).text =
                    getResources().getString(
                        if (futureSessioan.type == 1) {
                            R.string.session
                        } else {
                            R.string.pre_meeting
                        }
                    )
                if (futureSessioan.type == 1) {
                    (findViewCached(ViewIds.sessionTypeText) as HWTextView)
                        .setBackgroundDrawable(
                            getResources()
                                .getDrawable(R.drawable.activity_purple_bg_inactive)
                        )
                    (findViewCached(ViewIds.sessionTypeText) as HWTextView)
                        .setTextColor(getResources().getColor(R.color.colorPurple))
                    (findViewCached(ViewIds.sessionTimeText) as HWTextView).text =
                        formatTime(instant.toLocalTime()) +
                                "-" +
                                formatTime(instant.toLocalTime().plusMinutes(50))
                } else {
                    (findViewCached(ViewIds.sessionTypeText) as HWTextView).setBackgroundDrawable(resources.getDrawable(R.drawable.activity_blue_bg_inactive))
                    (findViewCached(ViewIds.sessionTimeText) as HWTextView).text =
                        formatTime(instant.toLocalTime()) +
                                "-" +
                                formatTime(instant.toLocalTime().plusMinutes(15))
                }
                (findViewCached(ViewIds.sessionDateText) as HWTextView).text = formatDateWithDay(toLocalDate2(instant))
                (findViewCached(ViewIds.sessionClientName) as HWTextView).text = futureSessioan.clientUsername
                (findViewCached(ViewIds.sessionClientId) as HWTextView).text =
                    futureSessioan.clientUserId?.toString() ?: "null"
            }
            // Null counts are treated as 0. The badge is hidden when both counts are below 1.
            // Otherwise it shows their sum, capped at "9+". For example, 3 and 4 give "7", while 6
            // and 5 give 11, which shows "9+".
            if (providerDashboardResponseModel.unreadNotificationsCount ?: 0 < 1 && providerDashboardResponseModel.unreadAnnouncementCount ?: 0 < 1) {
                (findViewCached(ViewIds.notificationBadgeText) as HWTextView).visibility = View.GONE
            } else {
                (findViewCached(ViewIds.notificationBadgeText) as HWTextView).visibility = View.VISIBLE
                (findViewCached(ViewIds.notificationBadgeText) as HWTextView).text =
                    if ((providerDashboardResponseModel.unreadNotificationsCount
                            ?: 0) + (providerDashboardResponseModel.unreadAnnouncementCount
                            ?: 0) >= 10
                    ) {
                        "9+"
                    } else {
                        "${
                            (providerDashboardResponseModel.unreadNotificationsCount ?: 0) +
                                    (providerDashboardResponseModel.unreadAnnouncementCount ?: 0)
                        }"
                    }
            }

            // Only a count of 1 or more shows the icon and the number. For 0 or null, visibility
            // is left as it already was. New users below follow the same rule.
            if (providerDashboardResponseModel.waitingRequestsCount ?: 0 >= 1) {
                (findViewCached(ViewIds.waitingRequestsIcon) as ImageView).visibility = View.VISIBLE
                (findViewCached(ViewIds.waitingRequestsCount) as HWTextView).visibility = View.VISIBLE
                (findViewCached(ViewIds.waitingRequestsCount) as HWTextView).text =
                    providerDashboardResponseModel.waitingRequestsCount.toString()
            }
            if (providerDashboardResponseModel.newUsersCount ?: 0 >= 1) {
                (findViewCached(ViewIds.newUsersIcon) as ImageView).visibility = View.VISIBLE
                (findViewCached(ViewIds.newUsersCount) as HWTextView).visibility = View.VISIBLE
                (findViewCached(ViewIds.newUsersCount) as HWTextView).text =
                    providerDashboardResponseModel.newUsersCount.toString()
            }
            (findViewCached(ViewIds.newUsersTitle) as HWTextView).text =
                resources.getString(R.string.providerNewUsersTitle)
            (findViewCached(ViewIds.waitingRequestsTitle) as HWTextView).text =
                resources.getString(R.string.providerWaitingRequestsTitle)
            (findViewCached(ViewIds.dashboardContentLayout) as ConstraintLayout).visibility = View.VISIBLE
            (findViewCached(ViewIds.announcementLayout) as LinearLayout).setOnClickListener {
                // Clicking the announcement goes to the same notifications screen as the bell, but
                // without the gray tint.
                openHomeScreen()
            }
            (findViewCached(ViewIds.accountLayout) as RelativeLayout).setOnClickListener {
                openAccount()
            }
            (findViewCached(ViewIds.dashboardStatsLayout) as LinearLayout).setOnClickListener {
                // The whole dashboard model from this call is passed to the presenter. It is
                // captured when the listener is set, so a click uses the data from the latest
                // binding.
                presenter?.handleProviderDashboard(providerDashboardResponseModel)
            }
        }
    }

    companion object {
        /**
         * Writes the two extras that createPresenter reads back. The key strings in both places
         * must stay the same.
         */
        fun createIntent(
            context: Context,
            firstOpen: Boolean,
            fromRegister: Boolean
        ): Intent {
            return Intent(context, PsyDashboardActivity::class.java)
                .putExtra("firstOpen", firstOpen)
                .putExtra("fromRegister", fromRegister)
        }
    }

    private fun submitCapacity(data: String) {
        // Only reached from the confirm button after the empty check, so data is never an empty
        // string here.
        presenter?.applyReferralCode(data)
    }

    override fun showReferralLimit(limit: Int) {
        // Only a limit of exactly 0 opens the capacity popup. Any other value does nothing.
        if (limit == 0) {
            presenter?.showProviderCapacityPopup()
        }
    }

    /**
     * Looks in the cache first, then falls back to findViewById. Only a view that was found is
     * stored. An id that is missing from the layout is therefore looked up again on every call,
     * and the method returns null for it.
     */
    override fun findViewCached(viewId: Int): View? {
        var view = viewCache[viewId]
        if (view == null) {
            view = findViewById<View>(viewId)
            if (view != null) {
                viewCache[viewId] = view
            }
        }
        return view
    }

    private fun setupBottomNavigation() {
        (findViewCached(ViewIds.bottomNavigationView) as BottomNavigationView)
            .setOnNavigationItemSelectedListener {
                // The listener's result decides whether the tapped item is shown as selected. The
                // handler below always returns true.
                onBottomNavItemSelected(item=it)
            }
    }

    /**
     * The home item does nothing because this screen is the home tab. The other items call
     * navigation methods not declared in this class. Unknown ids only print "home" to standard
     * output. Every branch returns true, so the tapped item always becomes the selected one.
     */
    private fun onBottomNavItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.navigation_home -> {
            }
            R.id.navigation_calendar -> {
                openSessionsAndAppointments()
            }

            R.id.navigation_calendar_psy -> {
                openPsyCalendar()
            }
            R.id.navigation_clients_psy -> {
                openPsyAccount()
            }
            R.id.navigation_message_psy -> {
                openChatListPsy()
            }
            R.id.navigation_sessions_psy -> {
                openPsySessions()
            }
            else -> {
                print("home")
            }
        }
        return true
    }
}
