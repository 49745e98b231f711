/*
 * Shows the user's provider match history: up to three cards for current providers and a
 * scrollable list of previous providers. Once injected through initViews, the activity implements
 * MatchHistoryView, and its show methods fill the cards and the list. The presenter comes from the
 * factory in createPresenter. A tap either opens a provider detail screen or shows a
 * VerifiedInfoDialog for the user's country and a provider type. Every view lookup goes through
 * findViewCached, so setContentView in onCreate must run before any of them.
 */
package com.mivabex.settings.psychologist.matchHistory

import analytics.PlaceholderModule
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.view.BaseActivity
import app.dialog2.VerifiedInfoDialog
import ids.ViewIds
import app.matchhistory.MatchHistoryPresenter
import app.matchhistory.MatchHistoryView
import app.model.PsychologistModelV2
import presenter.PresenterFactory
import app.pridezo.MatchHistoryAdapter
import app.pridezo.MatchHistoryItem
import app.analytics.Analytics as AnalyticsTracker
import com.adjust.sdk.Adjust
import com.mivabex.R
import com.mivabex.core.component.HWImageView
import com.mivabex.core.component.HWTextView
import com.mivabex.settings.psychologist.detail.PsychologistSelectDetailActivity
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.useinsider.insider.Insider
import app.util.getMivabexApp

class MatchHistoryActivity : BaseActivity<MatchHistoryPresenter,MatchHistoryView>(),MatchHistoryView {

    /**
     * Assigned only in showItems, so reading it before the first showItems call throws an
     * uninitialized-property error.
     */
    private lateinit var matchHistoryAdapter: MatchHistoryAdapter
    /**
     * Holds the dialog from the latest loadHistory call; each call replaces the reference without
     * touching the earlier dialog.
     */
    private var historyLoader: VerifiedInfoDialog? = null
    /**
     * The presenter is built from the base activity's service and managers and gets the
     * application context, not the activity, so it holds no reference to this screen's context.
     */
    override fun createPresenter(): PresenterFactory<MatchHistoryPresenter> {
        return object : PresenterFactory<MatchHistoryPresenter> {
            override fun create(): MatchHistoryPresenter {
                return MatchHistoryPresenter(
                    service,
                    applicationContext,
                    userManager,
                    chatManager,
                    sharedPreferences
                )
            }
        }
    }

    /***********************************************************************************************
     * onCreate.
     * */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Clearing the translucent flag and adding the draws-background flag lets the
        // statusBarColor assignment below take effect.
        val window = this.window
        // let the window draw the status bar background:
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // finally change the color
        window.statusBarColor = this.resources.getColor(R.color.colorText30Trans)
        // Must come before any findViewCached call, because until the layout is set findViewById
        // returns null and the casts below would throw.
        setContentView(R.layout.activity_match_history)


        setupBase(hasParent = true)
        hideCustomerBottomNav()
        (findViewCached(ViewIds.toolbarIcon) as AppCompatImageView).visibility = View.GONE
        (findViewCached(ViewIds.toolbarTitle) as HWTextView).visibility = View.VISIBLE
        (findViewCached(ViewIds.toolbarTitle) as HWTextView).text = resources.getString(R.string.matchHistoryTitle)


        // Only a user matched to a provider gets this title; otherwise the layout's own text stays.
        if(userManager.user.currentProviderId != 0L){
            (findViewCached(ViewIds.currentProvidersTitleText) as HWTextView).text = resources.getString(R.string.currentProvidersTitle)
        }

    }

    override fun initViews() {

        // Builds an activity subcomponent and injects this activity through it.
        getMivabexApp().applicationComponent.createActivitySubcomponent(PlaceholderModule()).injectMatchHistoryActivity(this)

    }

    override fun onPause() {
        super.onPause()
        // Forwards pause and resume to the attribution SDK, so each onPause is matched by an
        // onResume call.
        Adjust.onPause()
    }

    override fun onResume() {
        super.onResume()
        Adjust.onResume()
    }

    /**
     * Sets up the previous-providers section: header text, a vertical list, and an adapter holding
     * the items and the click handling. The scroll container stays hidden until this runs.
     */
    override fun showItems(items: ArrayList<MatchHistoryItem>) {

        (findViewCached(ViewIds.previousProvidersTitleText) as HWTextView).text = resources.getString(R.string.previousProvidersTitle)
        (findViewCached(ViewIds.previousProvidersTitleText) as HWTextView).visibility = View.VISIBLE
        (findViewCached(ViewIds.previousProvidersList) as RecyclerView).layoutManager = LinearLayoutManager(applicationContext)
        // The span covers the whole label. For a 12-character string it is applied to the range 0
        // to 12 with no flags, so the full text is underlined.
        val stringLength = resources.getString(R.string.view_profile_text_2).length
        val content = SpannableString(resources.getString(R.string.view_profile_text_2))
        content.setSpan(UnderlineSpan(), 0, stringLength, 0)
        matchHistoryAdapter =
            MatchHistoryAdapter(content, items, object : MatchHistoryAdapter.OnMatchHistoryClickListener {
                // A null model is ignored. Otherwise the tap is reported to three analytics
                // trackers and the provider's detail screen is opened.
                override fun onMatchHistoryClick(matchHistoryContentModel: PsychologistModelV2?) {
                        if (matchHistoryContentModel != null) {

                            AnalyticsTracker.matchHistoryProfileDetailClicked()
                            Insider.Instance.tagEvent("match_history_profile_detail_clicked")
                                .build()
                            val mixpanel = MixpanelAPI.getInstance(
                                applicationContext,
                                "YOUR_MIXPANEL_TOKEN",
                                true
                            )
                            mixpanel.track("match_history_profile_detail_clicked")

                            // The model's providerId is passed as the hash string that the detail
                            // screen is created with.
                            startProviderProfile(matchHistoryContentModel.providerId, matchHistoryContentModel.providerTypeId)

                    }
                }

                // The model may be null here. Its provider type then becomes null, and loadHistory
                // falls back to type 1.
                override fun onMatchHistoryDetailsClick(matchHistoryContentModel: PsychologistModelV2?) {
                        loadHistory(userManager.user.countryId.toInt(), matchHistoryContentModel?.providerTypeId)
                }

                })
        (findViewCached(ViewIds.previousProvidersList) as RecyclerView).adapter = matchHistoryAdapter

        (findViewCached(ViewIds.previousProvidersScroll) as ScrollView).visibility = View.VISIBLE

    }

    /**
     * Opens the provider detail screen tagged with the source "match". The slide-left animation
     * pairs with the slide-right used in onBackPressed.
     */
    private fun startProviderProfile(providerHash: String, providerTypeId: Int?) {

        val intent = PsychologistSelectDetailActivity.createIntent(
            applicationContext,
            providerHash,
            "match",
            providerTypeId
        )
        startActivityWithAnim(intent, R.anim.slide_in_left, R.anim.slide_out_left)
    }

    /**
     * Cancel listener for the history dialog. Cancelling does nothing on this screen.
     */
    private class NoOpLoaderCallback :
        VerifiedInfoDialog.CancelListener {
        override fun onCancel() {

        }

    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Runs after super, which finishes the activity, so the exit uses the slide-right
        // animation instead of the default.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right)
    }

    /**
     * Fills the first card: hides both icons, sets photo, title and name, and shows the end date.
     * Tapping the name opens history for provider type 1. This method does not set the card
     * container's own visibility, so it stays as the layout defines it.
     */
    override fun showFirstProfile(imageUrl: String, profileText: String, profileTitle: String) {
        if (userManager.psychologist != null) {
            findViewCached(ViewIds.profilePsychologistInfo)!!.findViewById<ImageView>(ViewIds.psychologistIcon).visibility = View.GONE
            findViewCached(ViewIds.profilePsychologistInfo)!!.findViewById<ImageView>(ViewIds.psychologistSecondIcon).visibility = View.GONE
        } else {
            findViewCached(ViewIds.profilePsychologistInfo)!!.findViewById<ImageView>(ViewIds.psychologistIcon).visibility = View.GONE
            findViewCached(ViewIds.profilePsychologistInfo)!!.findViewById<ImageView>(ViewIds.psychologistSecondIcon).visibility = View.GONE
        }

        // INVISIBLE keeps the row's space in the layout while hiding it.
        findViewCached(ViewIds.profilePsychologistInfo)!!.findViewById<LinearLayout>(ViewIds.matchItemLL).visibility = View.INVISIBLE
        findViewCached(ViewIds.profilePsychologistInfo)!!.findViewById<HWTextView>(ViewIds.tv_provider_name).setOnClickListener {
            onPsychologistClick(it)
        }
        findViewCached(ViewIds.profilePsychologistInfo)!!.findViewById<LinearLayout>(ViewIds.matchItemLL).setOnClickListener {
            onPsychologistContainerClick(it)
        }
        findViewCached(ViewIds.profilePsychologistInfo)!!.findViewById<HWImageView>(ViewIds.psychologistProfilePhoto)
            .loadImage(imageUrl)
        findViewCached(ViewIds.profilePsychologistInfo)!!.findViewById<HWTextView>(ViewIds.psychologistTitle).text =
            profileTitle
        findViewCached(ViewIds.profilePsychologistInfo)!!.findViewById<HWTextView>(ViewIds.tv_provider_name).text =
            profileText
        if (userManager.user.providers.size >= 2) {
            findViewCached(ViewIds.profilePsychologistInfo)!!.findViewById<HWTextView>(ViewIds.psychologist_end_date).visibility = View.VISIBLE
        } else {
            findViewCached(ViewIds.profilePsychologistInfo)!!.findViewById<HWTextView>(ViewIds.psychologist_end_date).visibility = View.VISIBLE
        }
    }

    /**
     * Fills the second card the same way and then makes the container visible. Tapping the name
     * opens history for provider type 2.
     */
    override fun showSecondProfile(imageUrl: String, profileText: String, profileTitle: String) {
        findViewCached(ViewIds.profileNutritionistInfo)!!.findViewById<ImageView>(ViewIds.pye).visibility = View.GONE
        findViewCached(ViewIds.profileNutritionistInfo)!!.findViewById<ImageView>(ViewIds.fye).visibility = View.GONE
        findViewCached(ViewIds.profileNutritionistInfo)!!.findViewById<HWTextView>(ViewIds.psyche_name).setOnClickListener {
            onNutritionistClick(it)
        }
        findViewCached(ViewIds.profileNutritionistInfo)!!.findViewById<LinearLayout>(ViewIds.nutritionistMatchItemLL).visibility = View.INVISIBLE
        findViewCached(ViewIds.profileNutritionistInfo)!!.findViewById<LinearLayout>(ViewIds.nutritionistMatchItemLL).setOnClickListener {
            onNutritionistContainerClick(it)
        }
        findViewCached(ViewIds.profileNutritionistInfo)!!.findViewById<HWImageView>(ViewIds.nutrituonist_profile_click)
            .loadImage(imageUrl)
        findViewCached(ViewIds.profileNutritionistInfo)!!.findViewById<HWTextView>(ViewIds.matchPsyche).text =
            profileTitle
        findViewCached(ViewIds.profileNutritionistInfo)!!.findViewById<HWTextView>(ViewIds.psyche_name).text =
            profileText
        findViewCached(ViewIds.profileNutritionistInfo)!!.findViewById<HWTextView>(ViewIds.nutrionist_end_date).visibility = View.VISIBLE
        findViewCached(ViewIds.profileNutritionistInfo)!!.visibility = View.VISIBLE
    }

    /**
     * Fills the third card and makes it visible, with its row kept INVISIBLE like the other cards.
     */
    override fun showThirdProfile(imageUrl: String, profileText: String, profileTitle: String) {
        findViewCached(ViewIds.profilePsikiyatrInfo)!!.findViewById<ImageView>(ViewIds.pysche).visibility = View.GONE
        findViewCached(ViewIds.profilePsikiyatrInfo)!!.findViewById<ImageView>(ViewIds.psychiatristSecondIcon).visibility = View.GONE
        // Tapping the name opens history for provider type 3.
        findViewCached(ViewIds.profilePsikiyatrInfo)!!.findViewById<HWTextView>(ViewIds.cot_name).setOnClickListener {
            onPsychiatristClick(it)
        }
        findViewCached(ViewIds.profilePsikiyatrInfo)!!.findViewById<LinearLayout>(ViewIds.psychiatristMatchItemLL).visibility = View.INVISIBLE
        findViewCached(ViewIds.profilePsikiyatrInfo)!!.findViewById<LinearLayout>(ViewIds.psychiatristMatchItemLL).setOnClickListener {
            onPsychiatristContainerClick(it)
        }
        findViewCached(ViewIds.profilePsikiyatrInfo)!!.findViewById<HWImageView>(ViewIds.cotrituonist_profile_click)
            .loadImage(imageUrl)
        findViewCached(ViewIds.profilePsikiyatrInfo)!!.findViewById<HWTextView>(ViewIds.matchycoach).text = profileTitle
        findViewCached(ViewIds.profilePsikiyatrInfo)!!.findViewById<HWTextView>(ViewIds.cot_name).text = profileText
        findViewCached(ViewIds.profilePsikiyatrInfo)!!.findViewById<HWTextView>(ViewIds.coach_end_date).visibility = View.VISIBLE
        findViewCached(ViewIds.profilePsikiyatrInfo)!!.visibility = View.VISIBLE


    }

    private fun onPsychologistClick(view: View) {

        // The country comes from the current user. Each card's name handler passes a fixed
        // provider type: 1 here, 2 for the nutritionist card and 3 for the psychiatrist card.
        loadHistory(userManager.user.countryId.toInt(),1)


    }
    private fun onPsychologistContainerClick(view: View) {

    }
    private fun onPsychiatristClick(view: View) {

        loadHistory(userManager.user.countryId.toInt(),3)

    }
    private fun onPsychiatristContainerClick(view: View) {

    }

    private fun onNutritionistClick(view: View) {

        loadHistory(userManager.user.countryId.toInt(),2)

    }
    private fun onNutritionistContainerClick(view: View) {

    }
    /**
     * A null country falls back to 0 and a null provider type to 1. For example, (90, null) shows
     * the dialog with country 90 and type 1.
     */
    private fun loadHistory(countryId:Int?,providerTypeId:Int?) {
        var counId = countryId?: 0
        var providerTypId = providerTypeId?: 1

        // A new dialog is built on every call; a cancel only reaches the no-op listener.
        historyLoader =  VerifiedInfoDialog(this, counId,
            NoOpLoaderCallback(), providerTypId
        )

        historyLoader?.show()
    }

    /**
     * Maps view ids to views found in the current layout. Only non-null results are stored.
     */
    private val viewCache: MutableMap<Int,View?> = mutableMapOf()


    /**
     * On a miss the view is looked up and cached if found. A second call for the same id returns
     * the stored view without searching. An id absent from the layout returns null and is searched
     * again on each call.
     */
    fun  findViewCached(id: Int):View? {

        var view = viewCache[id]

        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }

        return view
    }



    companion object {
        /**
         * Builds a plain intent with no extras; this activity reads nothing from it.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, MatchHistoryActivity::class.java)
        }
    }
}
