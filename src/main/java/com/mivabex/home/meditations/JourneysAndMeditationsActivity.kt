/*
 * Shows a screen with three horizontal lists (breath exercises, meditations and psychological
 * modules) plus a header title and subtitle, all filled in when the ContentListPresenter calls
 * this activity's ContentListView methods. Each show method builds a fresh adapter for its list,
 * or hides that section's title and container when the list is null or empty. Taps on locked items
 * open a purchase dialog, whose positive button opens subscription selection and closes this
 * screen. Unlocked meditations and breath exercises go to the presenter, while unlocked modules
 * open their detail screen directly. Clicks and back navigation are recorded with EventTracker,
 * Insider and Mixpanel under the same event names.
 */
package com.mivabex.home.meditations

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.Analytics as EventTracker
import app.base.view.AlertDialogView
import app.base.view.BaseActivity
import app.dialog.FeedbackDialog
import ids.ViewIds
import app.model.CbtContentModel
import app.model.MeditationsContentModel
import app.model.MeditationsResponse
import app.pridezo.BreathExerciseAdapter
import app.pridezo.CbtModulesAdapter
import app.pridezo.MeditationsAdapter
import com.telnenix.sdk.Telnenix
import com.mivabex.R
import com.mivabex.core.component.HWTextView
import com.mivabex.home.psychologicalmodules.PsychologicalModulesDetailActivity
import com.mivabex.home.subscription.SubscriptionSelectionActivity
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.useinsider.insider.Insider
import content.ContentListPresenter
import content.ContentListView
import org.json.JSONObject
import presenter.PresenterFactory
import app.util.getMivabexApp
import analytics.PlaceholderModule

/**
 * The activity is both the view and the host of its presenter: BaseActivity gets the presenter
 * from createPresenter, and the presenter drives the UI through the overridden show methods below.
 */
class JourneysAndMeditationsActivity :
    BaseActivity<ContentListPresenter, ContentListView>(), ContentListView {

    /**
     * Assigned only when showMeditationItems gets a non-empty list, so reading it before then
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var meditationsAdapter: MeditationsAdapter
    /**
     * Assigned only in showBreathItems' non-empty branch; like the other adapters, it is replaced
     * by a new instance on each call with data.
     */
    private lateinit var breathExerciseAdapter: BreathExerciseAdapter
    /**
     * Assigned only when showCbtItems gets at least one module.
     */
    private lateinit var psychologicalModulesAdapter: CbtModulesAdapter

    // Injects this activity's dependencies.
    override fun initViews() {
        // A new PlaceholderModule is passed each time this runs, so each call builds its own
        // activity subcomponent.
        getMivabexApp().applicationComponent.createActivitySubcomponent(PlaceholderModule()).injectJourneysAndMeditationsActivity(this)
    }

    /**
     * Items arrive as ArrayList<Any>, so the adapter decides how each element is shown; the click
     * listener receives only MeditationsContentModel items.
     */
    override fun showBreathItems(breathExercises: ArrayList<Any>?) {
        // A null list and a list of size 0 both take the else branch and hide the whole section.
        if(breathExercises != null && breathExercises.size!= 0){
            findViewById<HWTextView>(ViewIds.breathExercisesTitle).text = resources.getString(R.string.breath_exercises)
            // Horizontal, not reversed, so the first item sits at the left edge.
            findViewById<RecyclerView>(ViewIds.breathExercisesRecyclerView).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            breathExerciseAdapter = BreathExerciseAdapter(breathExercises, object :
                BreathExerciseAdapter.OnBreathExerciseClickListener {
                override fun onBreathExerciseClick(meditationsContentModel: MeditationsContentModel) {
                    // A locked breath exercise never reaches the presenter; it logs the click with
                    // locked_status "true" and shows the purchase dialog instead.
                    if(meditationsContentModel.isLocked) {
                        // The id is sent as a string, so a null id is sent as the text "null".
                        EventTracker.trackMeditationDetailClicked(meditationsContentModel.id.toString(), "true")
                        Insider.Instance.tagEvent("medit_detail_clicked")
                            .addParameterWithString("id", meditationsContentModel.id.toString())
                            .addParameterWithString("locked_status", "true").build()
                        MixpanelAPI.getInstance(
                            applicationContext,
                            "YOUR_MIXPANEL_TOKEN",
                            true
                        )
                            .track("medit_detail_clicked", JSONObject().apply {
                                put("id", meditationsContentModel.id.toString())
                                put("locked_status", "true")
                            })
                        // The message is locked_feature_warning, with buy_pack as the positive
                        // button text and the logout dialog's negative text reused for the other
                        // button.
                        showFeedbackAlertDialog(
                            3,
                            resources.getString(R.string.alert_button_text),
                            resources.getString(R.string.locked_feature_warning),
                            null,
                            resources.getString(R.string.buy_pack),
                            resources.getString(R.string.logout_alert_dialog_negative_button_text),
                            object : FeedbackDialog.FeedbackDialogListener() {
                                // openSubscriptionSelection calls finish(), but finish only
                                // schedules the close, so the three tracking calls after it still
                                // run.
                                override fun onPositiveClick() {
                                    openSubscriptionSelection()
                                    EventTracker.trackMeditationLockedPurchaseClicked()
                                    Insider.Instance.tagEvent("medit_locked_purchase_clicked").build()
                                    MixpanelAPI.getInstance(
                                        applicationContext,
                                        "YOUR_MIXPANEL_TOKEN",
                                        true
                                    )
                                        .track("medit_locked_purchase_clicked")
                                }

                                // Declining does nothing here; whether the dialog closes is up to
                                // FeedbackDialog.
                                override fun onNegativeClick() = Unit
                            }
                        )
                    }else{
                        // If presenter is null the selection is dropped, yet the analytics below
                        // still record an unlocked click.
                        presenter?.onMeditationSelected(meditationsContentModel)
                        EventTracker.trackMeditationDetailClicked(meditationsContentModel.id.toString(), "false")
                        Insider.Instance.tagEvent("medit_detail_clicked")
                            .addParameterWithString("id", meditationsContentModel.id.toString())
                            .addParameterWithString("locked_status", "false").build()
                        MixpanelAPI.getInstance(
                            applicationContext,
                            "YOUR_MIXPANEL_TOKEN",
                            true
                        )
                            .track("medit_detail_clicked", JSONObject().apply {
                                put("id", meditationsContentModel.id.toString())
                                put("locked_status", "false")
                            })
                    }
                }
            })
            // The layout manager is set before the adapter, so the list lays out horizontally from
            // its first pass.
            findViewById<RecyclerView>(ViewIds.breathExercisesRecyclerView).adapter = breathExerciseAdapter
            // This branch also sets the psychological modules title and layout manager;
            // showCbtItems sets the same two values again when it has modules.
            findViewById<HWTextView>(ViewIds.psychologicalModulesTitle).text = resources.getString(R.string.psychological_modules)
            findViewById<RecyclerView>(ViewIds.psychologicalModulesRecyclerView).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        }else{
            // Both the title and its container are hidden; nothing here makes them visible again
            // on a later call with data.
            findViewById<HWTextView>(ViewIds.breathExercisesTitle).visibility = View.GONE
            findViewById<LinearLayout>(ViewIds.breathExercisesContainer).visibility = View.GONE
        }

    }

    /**
     * Follows the same flow as showBreathItems with the same locked and unlocked handling. The
     * difference is that it sets the title VISIBLE explicitly, so a title hidden by an earlier
     * empty call comes back.
     */
    override fun showMeditationItems(meditations: ArrayList<Any>?) {
        if(meditations != null && meditations.size != 0){
            findViewById<HWTextView>(ViewIds.meditationsTitle).text = resources.getString(R.string.meditations)
            findViewById<HWTextView>(ViewIds.meditationsTitle).visibility = View.VISIBLE
            findViewById<RecyclerView>(ViewIds.meditationsRecyclerView).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            meditationsAdapter = MeditationsAdapter(meditations, object: MeditationsAdapter.MeditationClickListener {
                override fun onMeditationSelected(meditationsContentModel: MeditationsContentModel) {
                    // Locked meditations produce the same "medit_detail_clicked" and purchase
                    // events as locked breath exercises, so the analytics cannot tell the two
                    // lists apart.
                    if(meditationsContentModel.isLocked){
                        EventTracker.trackMeditationDetailClicked(meditationsContentModel.id.toString(), "true")
                        Insider.Instance.tagEvent("medit_detail_clicked")
                            .addParameterWithString("id", meditationsContentModel.id.toString())
                            .addParameterWithString("locked_status", "true").build()
                        MixpanelAPI.getInstance(
                            applicationContext,
                            "YOUR_MIXPANEL_TOKEN",
                            true
                        )
                            .track("medit_detail_clicked", JSONObject().apply {
                                put("id", meditationsContentModel.id.toString())
                                put("locked_status", "true")
                            })
                        showFeedbackAlertDialog(
                            3,
                            resources.getString(R.string.alert_button_text),
                            resources.getString(R.string.locked_feature_warning),
                            null,
                            resources.getString(R.string.buy_pack),
                            resources.getString(R.string.logout_alert_dialog_negative_button_text),
                            object : FeedbackDialog.FeedbackDialogListener() {
                                // Leaving for subscription selection closes this screen, so the
                                // user returns to whatever was below it, not to this list.
                                override fun onPositiveClick() {
                                    openSubscriptionSelection()
                                    EventTracker.trackMeditationLockedPurchaseClicked()
                                    Insider.Instance.tagEvent("medit_locked_purchase_clicked").build()
                                    MixpanelAPI.getInstance(
                                        applicationContext,
                                        "YOUR_MIXPANEL_TOKEN",
                                        true
                                    )
                                        .track("medit_locked_purchase_clicked")
                                }

                                override fun onNegativeClick() = Unit
                            }
                        )
                    }else{
                        // The presenter decides what happens next; showMeditation is the view
                        // method that opens the player.
                        presenter?.onMeditationSelected(meditationsContentModel)
                        EventTracker.trackMeditationDetailClicked(meditationsContentModel.id.toString(), "false")
                        Insider.Instance.tagEvent("medit_detail_clicked")
                            .addParameterWithString("id", meditationsContentModel.id.toString())
                            .addParameterWithString("locked_status", "false").build()
                        MixpanelAPI.getInstance(
                            applicationContext,
                            "YOUR_MIXPANEL_TOKEN",
                            true
                        )
                            .track("medit_detail_clicked", JSONObject().apply {
                                put("id", meditationsContentModel.id.toString())
                                put("locked_status", "false")
                            })
                    }
                }
            })
            // Each call with data installs a new adapter, which replaces the previous one along
            // with its items.
            findViewById<RecyclerView>(ViewIds.meditationsRecyclerView).adapter = meditationsAdapter
        }else{
            // Hides both the meditations title and its container.
            findViewById<HWTextView>(ViewIds.meditationsTitle).visibility = View.GONE
            findViewById<LinearLayout>(ViewIds.meditationsContainer).visibility = View.GONE
        }
    }

    /**
     * Sets the header text straight from the response with no null or empty check, so whatever
     * HWTextView does with a null value applies.
     */
    override fun showMeditationsResponse(meditationsResponseModel: MeditationsResponse) {
        (findViewById<HWTextView>(ViewIds.headerTitle)).text = meditationsResponseModel.dashboardTitle
        (findViewById<HWTextView>(ViewIds.headerSubtitle)).text = meditationsResponseModel.dashboardSubTitle
    }

    /**
     * Unlike the other two lists, an unlocked module opens its detail screen here without going
     * through the presenter.
     */
    override fun showCbtItems(cbtModules: ArrayList<Any>?) {
        if(cbtModules != null && cbtModules.size != 0){
            findViewById<HWTextView>(ViewIds.psychologicalModulesTitle).text = resources.getString(R.string.psychological_modules)
            findViewById<RecyclerView>(ViewIds.psychologicalModulesRecyclerView).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            println("cbt: $cbtModules")
            psychologicalModulesAdapter = CbtModulesAdapter(cbtModules, object: CbtModulesAdapter.OnModuleClickListener{
                override fun onModuleSelected(cbtModulesContentModel: CbtContentModel) {
                    // A locked module records no detail-click event; only the purchase button
                    // sends "icbt_locked_purchase_clicked".
                    if(cbtModulesContentModel.isLocked){
                        showFeedbackAlertDialog(
                            3,
                            resources.getString(R.string.alert_button_text),
                            resources.getString(R.string.locked_feature_warning),
                            null,
                            resources.getString(R.string.buy_pack),
                            resources.getString(R.string.logout_alert_dialog_negative_button_text),
                            object : FeedbackDialog.FeedbackDialogListener() {
                                override fun onPositiveClick() {
                                    openSubscriptionSelection()
                                    // Module events use the "icbt_" prefix and a separate
                                    // EventTracker method, so they are kept apart from meditation
                                    // events.
                                    EventTracker.trackCbtLockedPurchaseClicked()
                                    Insider.Instance.tagEvent("icbt_locked_purchase_clicked").build()
                                    MixpanelAPI.getInstance(
                                        applicationContext,
                                        "YOUR_MIXPANEL_TOKEN",
                                        true
                                    )
                                        .track("icbt_locked_purchase_clicked")
                                }

                                override fun onNegativeClick() = Unit
                            }
                        )
                    }else {
                        // A null id becomes an empty string through ?.toString().orEmpty(), for
                        // example 42 gives "42" and null gives "".
                        openPsychologicalModuleDetail(
                            cbtModulesContentModel.id?.toString().orEmpty(),
                            cbtModulesContentModel.name
                        )
                        // Module clicks are keyed by name rather than id in all three trackers.
                        EventTracker.trackCbtDetailClicked(cbtModulesContentModel.name, "false")
                        Insider.Instance.tagEvent("icbt_detail_clicked")
                            .addParameterWithString("name", cbtModulesContentModel.name)
                            .addParameterWithString("locked_status", "false").build()
                        MixpanelAPI.getInstance(
                            applicationContext,
                            "YOUR_MIXPANEL_TOKEN",
                            true
                        )
                            .track("icbt_detail_clicked", JSONObject().apply {
                                put("name", cbtModulesContentModel.name)
                                put("locked_status", "false")
                            })
                    }
                }
            })
            findViewById<RecyclerView>(ViewIds.psychologicalModulesRecyclerView).adapter = psychologicalModulesAdapter

        }else{
            findViewById<HWTextView>(ViewIds.psychologicalModulesTitle).visibility = View.GONE
            findViewById<LinearLayout>(ViewIds.psychologicalModulesContainer).visibility = View.GONE
        }
    }

    /**
     * Null fields fall back to defaults before they reach the player intent: id to 0,
     * backgroundUrl to "" and contentDuration to 0.
     */
    override fun showMeditation(meditationsContentModel: MeditationsContentModel) {
        startActivityWithAnim(
            JourneysAndMeditationsPlayerActivity.createIntent(
                applicationContext,
                meditationsContentModel.name,
                meditationsContentModel.id?:0,
                meditationsContentModel.backgroundUrl?:"",
                meditationsContentModel.contentDuration?:0
            ),
            R.anim.slide_in_left,
            R.anim.slide_out_left
        )
    }

    /**
     * super.onBackPressed runs first, and the right-slide transition set right after it overrides
     * the default exit animation. The back click is then logged.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right)
        EventTracker.trackMeditationListingBackClicked()
        Insider.Instance.tagEvent("medit_listing_back_clicked").build()
        MixpanelAPI.getInstance(applicationContext, "YOUR_MIXPANEL_TOKEN", true)
            .track("medit_listing_back_clicked")
    }
    /**
     * The window flags and status bar color are set before the layout is inflated.
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set, and translucent status cleared, for
     * statusBarColor to take effect.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = resources.getColor(R.color.colorText30Trans)
        setContentView(R.layout.activity_journeys_and_meditations)
        setupBase(hasParent = true)
        // This lookup has to come after setContentView, since findViewById searches the inflated
        // layout.
        findViewById<AppCompatImageView>(ViewIds.toolbarIcon).visibility = View.GONE
        hideCustomerBottomNav()
        Telnenix.setNavigation(this)
    }

    /**
     * The factory delays building the presenter until create() is called, and then uses the
     * service, userManager, chatManager and sharedPreferences members it reads from this activity.
     */
    override fun createPresenter(): PresenterFactory<ContentListPresenter> {
        return object : PresenterFactory<ContentListPresenter> {
            override fun create(): ContentListPresenter {
                return ContentListPresenter(
                    service,
                    userManager,
                    chatManager,
                    sharedPreferences
                )
            }
        }
    }

    /**
     * Opens the module detail screen with a left-slide transition and keeps this activity on the
     * back stack, unlike openSubscriptionSelection.
     */
    fun openPsychologicalModuleDetail(moduleId: String, name: String){
        startActivityWithAnim(
            PsychologicalModulesDetailActivity
                .createIntent(applicationContext, moduleId, name),
            R.anim.slide_in_left,
            R.anim.slide_out_left
        )
    }

    /**
     * The empty string is passed as the second createIntent argument, and finish() then removes
     * this screen, so back from subscription selection does not return here.
     */
    fun openSubscriptionSelection() {
        startActivityWithAnim(
            SubscriptionSelectionActivity.createIntent(applicationContext,""),
            R.anim.slide_in_left,
            R.anim.slide_out_left
        )
        finish()
    }

    companion object {
        /**
         * Builds an intent with no extras; everything shown on this screen comes from the
         * presenter.
         */
        fun createIntent(context: Context): Intent = Intent(context,JourneysAndMeditationsActivity::class.java)
    }
}
