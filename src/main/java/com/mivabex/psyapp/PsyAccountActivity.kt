/*
 * Shows a provider's account screen: it applies a saved locale, fills in the profile and capacity
 * views when the presenter delivers dashboard data, and routes bottom-navigation taps to other
 * screens. The activity is the presenter's view and forwards user actions such as logout and
 * capacity changes back to it. The capacity dialog is built by hand. Its focus listener, text
 * watcher and confirm handler share the inflated dialog layout to switch between the error state
 * and the normal state. View lookups go through a per-activity cache, which the profile,
 * dialog-opening and navigation code all use.
 */
package com.mivabex.psyapp

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import app.base.view.BaseActivity
import com.adjust.sdk.Adjust
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.textfield.TextInputLayout
import com.mivabex.R
import com.mivabex.core.component.HWEditText
import com.mivabex.core.component.HWImageView
import com.mivabex.core.component.HWTextInputLayout
import com.mivabex.core.component.HWTextView
import com.mivabex.landing.greetings.GreetingsActivity
import com.tomergoldst.tooltips.ToolTip
import com.tomergoldst.tooltips.ToolTipsManager
import app.dashboard.DashboardPresenter
import app.dashboard.ReferralView
import app.dialog.MessageDialog
import ids.ViewIds
import app.model.GetUserInformationUnifiedResponseModel
import app.model.ProviderDashboardResponseModel
import presenter.PresenterFactory
import java.util.Locale
import app.util.getMivabexApp
import analytics.PlaceholderModule

/**
 * Account screen that is both the activity and the presenter's view, so presenter callbacks such
 * as showProviderDashboard and setLimit land here.
 */
class PsyAccountActivity : BaseActivity<DashboardPresenter, ReferralView>(),
    ReferralView {

    companion object {
        /**
         * Callers use this instead of building the intent themselves; it carries no extras.
         */
        fun createIntent(context: Context) = Intent(context, PsyAccountActivity::class.java)
    }

    /**
     * Created in onCreate and read only by the capacity tooltip, which is why the tooltip calls go
     * through the safe-call operator.
     */
    private var tooltipsManager: ToolTipsManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The language and country come from shared preferences and fall back to "en" and "US"
        // when a key is missing.
        val locale = Locale(sharedPreferences.getString("languageKey", "en"),
                sharedPreferences.getString("countryKey", "US"))
        Locale.setDefault(locale)
        val config = baseContext.resources.configuration
        config.locale = locale
        // This runs before setContentView, so the strings resolved when the layout is inflated use
        // the saved locale.
        baseContext.resources.updateConfiguration(config, baseContext.resources.displayMetrics)
        val window = this.window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = resources.getColor(R.color.colorText30Trans)
        // Also called again in onResume, so both flags are written every time the screen is shown.
        markFreshInstall()
        setContentView(R.layout.activity_psy_account)
        initToolbar(hasParent = true)
        hideCustomerBottomNav()
        (findViewCached(ViewIds.toolbarLogo) as AppCompatImageView).visibility = View.GONE
        (findViewCached(ViewIds.toolbarTitle) as HWTextView).visibility = View.VISIBLE
        (findViewCached(ViewIds.toolbarTitle) as HWTextView).text = resources.getString(R.string.providerProfileTitle)
        // The manager is built after the layout, and tooltips are shown only on a later click.
        tooltipsManager = ToolTipsManager()
    }

    override fun initViews() {
        // Hands this activity to the app's dependency graph so its injected members are set.
        getMivabexApp().applicationComponent.createActivitySubcomponent(PlaceholderModule()).injectPsyAccountActivity(this)
    }

    fun goToDashboard() {
        // The two false flags are passed through unchanged to the dashboard's intent builder.
        val intent = PsyDashboardActivity.createIntent(applicationContext, false, false)
        startActivityWithAnim(intent, R.anim.slide_in_left, R.anim.slide_out_left)
        // Finishing removes this screen from the back stack, so going back from the dashboard does
        // not return here.
        finish()
    }

    fun markFreshInstall() {
        sharedPreferences.edit().putBoolean("freshInstallKey", true).apply()
        // Writes true under two separate keys; nothing here ever writes false.
        sharedPreferences.edit().putBoolean("freshInstall", true).apply()
    }

    override fun onResume() {
        super.onResume()
        Adjust.onResume()
        markFreshInstall()
        // Listeners are re-attached on each resume, and tab index 5 is selected each time.
        setupBottomNavigation()
        selectPsyTab(5)
    }

    override fun onPause() {
        super.onPause()
        Adjust.onPause()
        // Stops the presenter's timer while the screen is hidden; the presenter may be null before
        // it is created.
        presenter?.cancelTimer()
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // The menu is cleared before inflating, because this runs each time the menu is prepared
        // and items would otherwise be added twice.
        menu?.clear()
        menuInflater.inflate(R.menu.home_menu, menu)
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onBackPressed() {
        // Back never falls through to the default behaviour. It always opens the dashboard and
        // finishes.
        goToDashboard()
    }

    override fun createPresenter() = object : PresenterFactory<DashboardPresenter> {
        // Dependencies that the base class provides are passed straight into the presenter.
        override fun create() = DashboardPresenter(service, applicationContext, sharedPreferences, userManager, chatManager)
    }

    override fun showProviderDashboard(providerDashboardResponseModel: ProviderDashboardResponseModel, getUserInformationUnifiedResponseModel: GetUserInformationUnifiedResponseModel, limit: Int) {
        // The name, title and photo are filled in only when the provider has an image URL, so a
        // provider without one keeps the layout's default texts.
        getUserInformationUnifiedResponseModel.providerInfo?.imageUrl?.let { image ->
            val photoView: HWImageView = findViewCached(ViewIds.psychologistProfilePhotoPsy) as HWImageView
            photoView.loadUrl(image)
            (findViewCached(ViewIds.psychologistNameText) as HWTextView).text = "${getUserInformationUnifiedResponseModel.providerInfo?.name} ${getUserInformationUnifiedResponseModel.providerInfo?.surname}"
            (findViewCached(ViewIds.psychologistTitleText) as HWTextView).text = getUserInformationUnifiedResponseModel.providerInfo?.title
        }
        (findViewCached(ViewIds.capacityLayout) as LinearLayout).findViewById<HWTextView>(ViewIds.capacityValue).text = limit.toString()
        (findViewCached(ViewIds.rootLayout) as ConstraintLayout).visibility = View.VISIBLE
        (findViewCached(ViewIds.capacityLayout) as LinearLayout).setOnClickListener {
            // Opens the capacity dialog in its plain state: an empty first argument takes the
            // no-error branch of showReferralError.
            showReferralError("", "")
        }
        (findViewCached(ViewIds.logoutButton) as HWTextView).setOnClickListener {
            presenter?.showLogoutDialog()
        }
        (findViewCached(ViewIds.capacityInfoText) as HWTextView).setOnClickListener {
            // The tooltip is anchored to the info text and placed inside the root layout. Its
            // numeric arguments are passed to the library as is.
            val tooltip = ToolTip.Builder(this, findViewCached(ViewIds.capacityInfoText) as HWTextView,
                    findViewCached(ViewIds.rootLayout) as ConstraintLayout,
                    localizedResources.getString(R.string.providerCapacityToastMessage),
                    1)
            tooltip.setAlign(0)
            tooltip.setBackgroundColor(resources.getColor(R.color.colorBlack))
            tooltip.setGravity(0)
            tooltip.setTextAppearance(R.style.TooltipTextAppearance)
            tooltipsManager?.show(tooltip.build())
            // After 4000 ms the tooltip attached to the info text is dismissed on the main thread,
            // even if it was already closed.
            Handler(Looper.getMainLooper()).postDelayed(
                    { tooltipsManager?.findAndDismiss(findViewCached(ViewIds.capacityInfoText) as HWTextView) },
                    4000L)
        }
    }

    override fun showLoggedOut() {
        val intent = GreetingsActivity.createIntent(applicationContext, null)
        startActivityWithAnim(intent)
        // Clears every notification this app has posted, so nothing from the logged-out session is
        // left in the shade.
        NotificationManagerCompat.from(applicationContext).cancelAll()
    }

    /**
     * Builds the capacity dialog. A non-empty refCode reopens it in the error state with that
     * value filled in, for example ("5", "") shows 5 with the default empty-input error text. ("",
     * "") shows a blank field with no hint.
     */
    override fun showReferralError(refCode: String, displayMessage: String) {
        val builder = AlertDialog.Builder(this@PsyAccountActivity)
        val dialog = builder.create()
        val window = dialog.window
        window?.setBackgroundDrawable(ContextCompat.getDrawable(this@PsyAccountActivity, R.drawable.activity_white_bg_inactive))
        val customLayout: View = layoutInflater.inflate(R.layout.alert_dialog_edit_layout, null)
        dialog.setView(customLayout)
        // The dialog cannot be cancelled by tapping outside it, so it closes only through its
        // buttons or a successful confirm.
        dialog.setCancelable(false)
        customLayout.findViewById<HWTextInputLayout>(ViewIds.dialogNumericInput).visibility = View.VISIBLE
        // The layout is shared with other dialogs. Here only the numeric input is shown.
        customLayout.findViewById<HWTextInputLayout>(ViewIds.dialogTextInput).visibility = View.GONE
        customLayout.findViewById<HWTextView>(ViewIds.dialogSubtitle).visibility = View.VISIBLE
        customLayout.findViewById<HWTextView>(ViewIds.dialogTitle).text = resources.getString(R.string.providerCapacityProfileTitle)
        customLayout.findViewById<HWTextView>(ViewIds.dialogSubtitle).text = resources.getString(R.string.providerCapacityProfileSubTitle)
        if (refCode.isNotEmpty()) {
            customLayout.findViewById<HWTextInputLayout>(ViewIds.dialogNumericInput).setText(refCode)
            customLayout.findViewById<HWTextView>(ViewIds.dialogErrorText).visibility = View.VISIBLE
            // An empty displayMessage is replaced by the default capacity error string; any other
            // message is shown as given.
            customLayout.findViewById<HWTextView>(ViewIds.dialogErrorText).text = if (displayMessage == "")
                resources.getString(R.string.panel_input_capacity_null_error)
            else displayMessage
            (customLayout.findViewById<HWTextInputLayout>(ViewIds.dialogNumericInput).findCachedView(ViewIds.textInputLayout) as TextInputLayout).background =
                    resources.getDrawable(R.drawable.activity_error_bg_red_stroke_text_view)

        } else {
            customLayout.findViewById<HWTextInputLayout>(ViewIds.dialogNumericInput).setHintText("")
        }
        (customLayout.findViewById<HWTextInputLayout>(ViewIds.dialogNumericInput).findCachedView(ViewIds.editText) as HWEditText).onFocusChangeListener = View.OnFocusChangeListener { view, hasFocus -> onInputFocusChanged(customLayout, this@PsyAccountActivity, view, hasFocus) }
        customLayout.findViewById<HWTextView>(ViewIds.dialogPositiveButton).text = resources.getString(R.string.done_button_text)
        customLayout.findViewById<HWTextView>(ViewIds.dialogNegativeButton).text = resources.getString(R.string.home_trial_item_alert_dialog_negative_button_text)
        // Confirm validates the input itself and dismisses only on success, so an empty submission
        // leaves the dialog open.
        customLayout.findViewById<HWTextView>(ViewIds.dialogPositiveButton).setOnClickListener { view: View -> onCapacityConfirmClick(customLayout, this@PsyAccountActivity, dialog, view) }
        customLayout.findViewById<HWTextView>(ViewIds.dialogNegativeButton).setOnClickListener { view: View -> dismissDialog(dialog, view) }
        dialog.show()
    }

    /**
     * Losing focus hides the keyboard. Gaining focus shows it and attaches a new text watcher to
     * the input each time.
     */
    private fun onInputFocusChanged(customLayout: View, activity: PsyAccountActivity, view: View, hasFocus: Boolean) {
        if (!hasFocus) {
            customLayout.findViewById<HWTextInputLayout>(ViewIds.dialogNumericInput).hideKeyboard()
        } else {
            customLayout.findViewById<HWTextInputLayout>(ViewIds.dialogNumericInput).showKeyboard()
            customLayout.findViewById<HWTextInputLayout>(ViewIds.dialogNumericInput).addTextWatcher(object : TextWatcher {
                private val editText: HWEditText = customLayout.findViewById<HWTextInputLayout>(ViewIds.dialogNumericInput).findCachedView(ViewIds.editText) as HWEditText
                private var currentText = ""
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable) {
                    // The watcher reads the edit text rather than the Editable argument. Any
                    // non-empty text hides the error and restores the gray-stroke background.
                    currentText = editText.text.toString()
                    // Clear the error state once the user has typed something
                    if (currentText.isNotEmpty()) {
                        customLayout.findViewById<HWTextView>(ViewIds.dialogErrorText).visibility = View.GONE
                        (customLayout.findViewById<HWTextInputLayout>(ViewIds.dialogNumericInput).findCachedView(ViewIds.textInputLayout) as TextInputLayout).background = activity.resources.getDrawable(R.drawable.activity_white_bg_gray_stroke_text_view)
                    }
                }
            })
        }
    }

    private fun dismissDialog(dialog: AlertDialog, view: View) {
        dialog.dismiss()
    }

    /**
     * Empty input shows the error text and red stroke and keeps the dialog open. Otherwise the
     * text is submitted and the dialog dismissed.
     */
    private fun onCapacityConfirmClick(customLayout: View, activity: PsyAccountActivity, dialog: AlertDialog, view: View) {
        val textInputLayout: HWTextInputLayout = customLayout.findViewById(ViewIds.dialogNumericInput)
        if ((textInputLayout.findCachedView(ViewIds.editText) as HWEditText).text.toString().isEmpty()) {
            customLayout.findViewById<HWTextView>(ViewIds.dialogErrorText).visibility = View.VISIBLE
            customLayout.findViewById<HWTextView>(ViewIds.dialogErrorText).text = activity.resources.getString(R.string.panel_input_capacity_null_error)
            (customLayout.findViewById<HWTextInputLayout>(ViewIds.dialogNumericInput)
                    .findCachedView(ViewIds.textInputLayout) as TextInputLayout).background = activity.resources.getDrawable(R.drawable.activity_error_bg_red_stroke_text_view)
        } else {
            activity.submitCapacity((textInputLayout.findCachedView(ViewIds.editText) as HWEditText).text.toString())
            dialog.dismiss()
        }
    }

    private fun submitCapacity(code: String) {
        // The entered capacity is sent through the presenter's applyReferralCode.
        presenter?.applyReferralCode(code)
    }

    override fun showAlertDialogAction(title: String?, message: String, input: String?, positiveButtonText: String?, negativeButtonText: String?, dialogActionListener: MessageDialog.MessageActionListener, isCancelable: Boolean) {
        // All arguments are passed through to MessageDialog, which is shown at once.
        MessageDialog(this, title, message, input, positiveButtonText, negativeButtonText, dialogActionListener, isCancelable).show()
    }

    override fun setLimit(limit: Int) {
        // A limit of 0 also notifies the presenter, and the shown value is still updated to "0".
        if (limit == 0) {
            presenter?.onLimitReached()
        }
        (findViewCached(ViewIds.capacityLayout) as LinearLayout).findViewById<HWTextView>(ViewIds.capacityValue).text = limit.toString()
    }

    /**
     * Views are kept for the life of the activity, keyed by id.
     */
    private val viewCache = mutableMapOf<Int, View>()

    // Caches view lookups by id
    override fun findViewCached(viewId: Int): View? {
        return viewCache.getOrPut(viewId) {
            // The return inside the inline getOrPut leaves findViewCached with null before
            // anything is stored, so a missing id is looked up again on the next call.
            findViewById<View?>(viewId) ?: return null
        }
    }

    /**
     * Needs the bottom navigation view in the layout, because the cast fails on null.
     */
    private fun setupBottomNavigation() {
        (findViewCached(ViewIds.bottomNavigation) as BottomNavigationView).setOnNavigationItemSelectedListener { item -> onNavigationItemSelected(item) }
    }


    /**
     * Returns true for every item, so any tapped item is shown as selected. The home item does
     * nothing.
     */
    private fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.navigation_home -> {

            }
            R.id.navigation_calendar -> {
                openSessionsAndAppointments()
            }
            R.id.navigation_message -> {
                // Opens chat only for the psychologist whose id matches the user's psychologistId.
                // With no match, the tap does nothing.
                chatManager.psychologists.firstOrNull {
                    it.id == userManager.user?.psychologistId
                }?.let { psy ->
                    openChatListActivity(psy, "")
                }


            }
            R.id.navigation_profile -> openProfile()
            R.id.navigation_sessions_psy -> openPsySessions()
            R.id.navigation_calendar_psy -> openPsyCalendar()
            else -> print("home")
        }
        // Returning true in every branch lets the navigation view highlight the tapped item.
        return true
    }
}
