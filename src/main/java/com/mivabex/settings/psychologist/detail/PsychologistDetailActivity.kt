/*
 * Shows the profile of the user's currently matched provider and sends the user from it to
 * booking, chat, provider change and other screens. The activity is the MeetingView of a
 * ChangePsychologistPresenter built from the intent's providerIdHash and preMeetSet extras. The
 * presenter calls back showProfile, showSpecialityTags and showOptions to fill the layout, and
 * most other callbacks start another activity. Most click handlers forward to the presenter and
 * record one event to EventTracker, Insider and Mixpanel. A "preMeetSet" preference, written by
 * showProfile and read by the schedule button, decides whether that button opens the book-call
 * popup or requests a session.
 */
package com.mivabex.settings.psychologist.detail

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ImageSpan
import android.view.Menu
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.adjust.sdk.Adjust
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.mivabex.R
import com.mivabex.auth.registration.knowbetter.KnowBetterActivity
import com.mivabex.auth.registration.knowbetter.KnowBetterNewActivity
import com.mivabex.auth.registration.matchpsychologist.MatchPsychologistActivity
import com.mivabex.chat.ChatActivity
import com.mivabex.core.component.HWImageView
import com.mivabex.core.component.HWTextView
import com.mivabex.home.appointment.list.SessionsAndAppointmentsActivity
import com.mivabex.home.appointment.selection.AppointmentDateSelectionActivity
import com.mivabex.home.mivabexPlus.MivabexPlusInformActivity
import com.mivabex.home.subscription.SubscriptionSelectionActivity
import com.mivabex.settings.psychologist.matchHistory.MatchHistoryActivity
import com.mivabex.settings.psychologist.review.PsychologistReviewActivity
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.useinsider.insider.Insider

import app.base.view.BaseActivity
import app.analytics.Analytics as EventTracker
import analytics.PlaceholderModule
import ids.ViewIds
import app.model.LocalReceiver
import app.model.SessionType
import app.dialog2.BottomSheetItem
import app.dialog2.ItemSelectionDialog
import app.dialog2.VerifiedInfoDialog
import app.match.ChangePsychologistPresenter
import app.match.MeetingView
import app.pridezo.SpecialityTagsAdapter
import app.pridezo.SpecialityTagsAdapter2
import presenter.PresenterFactory

import org.json.JSONObject
import app.util.getMivabexApp

/**
 * Listens for both touch and scroll changes so that the scroll view created in onCreate can report
 * to this instance.
 */
class PsychologistDetailActivity : BaseActivity<ChangePsychologistPresenter, MeetingView>(), MeetingView,
    View.OnTouchListener, ViewTreeObserver.OnScrollChangedListener {
    /**
     * Both adapters stay null until the first showSpecialityTags call, which first passes new
     * lists to any existing adapters and then replaces them with new instances.
     */
    private var specialityTagsAdapter: SpecialityTagsAdapter? = null
    private var specialityTagsAllAdapter: SpecialityTagsAdapter2? = null

    /**
     * Assigned only in showCountryDialog, each time the provider's name is tapped.
     */
    private lateinit var countryDialog: VerifiedInfoDialog
    /**
     * Assigned in showOptions and dismissed in showRetry, so showOptions must run first or reading
     * it throws UninitializedPropertyAccessException.
     */
    private lateinit var psychologistUpdateOptionsDialog: ItemSelectionDialog
    private var isFirstLoad = true
    /**
     * Set once the end of the scroll view is reached and never reset, so the scroll event is sent
     * at most once per activity instance.
     */
    private var bottomReached = false
    /**
     * Set in onCreate before the scroll listener is added, because onScrollChanged reads it on
     * every scroll.
     */
    private lateinit var mScrollView: ScrollView


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS has to be set and translucency cleared for
        // statusBarColor to take effect.
        window.run {
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            statusBarColor = resources.getColor(R.color.colorText30Trans)
        }


        // The layout has to be set before any findViewById call below, or those lookups return
        // null.
        setContentView(R.layout.activity_psychologist_detail_new)
        val detailButtonLevel = findViewById<LinearLayout>(ViewIds.detail_button_layout)
        detailButtonLevel.visibility = View.GONE

        // The page-view event goes to all three trackers on every onCreate, including a recreation
        // after a configuration change.
        Insider.Instance.tagEvent("my_psychologist_profile_page_view").build()

        val mMixPanel = MixpanelAPI.getInstance(applicationContext, "YOUR_MIXPANEL_TOKEN", true)
        mMixPanel.track("my_psychologist_profile_page_view")
        EventTracker.trackMyPsychologistProfilePageViewed()

        hideCustomerBottomNav()

        mScrollView = findViewById(R.id.scrollView)

        // onTouch always returns false, so the scroll view still handles every touch itself.
        mScrollView.setOnTouchListener(this)

        mScrollView.viewTreeObserver.addOnScrollChangedListener(this)

        // The provider type falls back to 1 when the user or the id is missing. For example 2
        // selects specialistTitle_2, while 3 or any other value except 1 selects
        // specialistTitle_3.
        val providerTypeId = userManager?.user?.currentProviderTypeId?.toInt()?:1

        if(providerTypeId==1) {
            findViewById<HWTextView>(ViewIds.specialistTitle).text = resources2.getString(R.string.specialistTitle)

        } else if (providerTypeId==2) {
            findViewById<HWTextView>(ViewIds.specialistTitle).text = resources2.getString(R.string.specialistTitle_2)

        } else {
            findViewById<HWTextView>(ViewIds.specialistTitle).text = resources2.getString(R.string.specialistTitle_3)

        }
    }

    /**
     * The slide-right transition is set after the default back handling and before finish, so the
     * closing activity slides out to the right.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right)
        finish()
    }

    override fun onPause() {
        super.onPause()
        Adjust.onPause()
    }

    override fun onResume() {
        super.onResume()
        Adjust.onResume()
        // Setting the navigation listener again on each resume keeps it attached to the current
        // bottom navigation view.
        setupBottomNavigation()
    }

    companion object {
        /**
         * Both extras are read back in createPresenter. A providerIdHash of "matchHistory" also
         * hides the change button in showSpecialityTags.
         */
        fun createIntent(
                context: Context,
                providerIdHash: String,
                preMeetSet : Boolean
        ): Intent {
            val intent = Intent(context, PsychologistDetailActivity::class.java)
            intent.putExtra("providerIdHash", providerIdHash)
            intent.putExtra("preMeetSet", preMeetSet)
            return intent
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // Clearing before inflating keeps the menu items from being added again each time the menu
        // is prepared.
        menu?.clear()
        val inflater = menuInflater
        inflater.inflate(R.menu.home_setting_menu, menu)

        return super.onPrepareOptionsMenu(menu)
    }


    override fun onScrollChanged() {
        // The last child's bottom edge minus the visible bottom edge gives the distance left to
        // scroll. With a bottom of 2400, a height of 800 and scrollY 1600 the diff is 0 and the
        // event fires. At scrollY 1590 the diff is 10 and nothing is sent.
        val view = mScrollView.getChildAt(mScrollView.childCount - 1)
        val diff = (view.bottom - (mScrollView.height + mScrollView.scrollY))
        if (diff == 0 && !bottomReached) {
            Insider.Instance.tagEvent("therapist_page_scrolled").build()

            val mMixPanel = MixpanelAPI.getInstance(applicationContext, "YOUR_MIXPANEL_TOKEN", true)
            mMixPanel.track("therapist_page_scrolled")
            EventTracker.trackTherapistPageScrolled()

            bottomReached = true
        }
    }

    /**
     * Returning false leaves every touch unconsumed, so this listener never changes scrolling.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        return false
    }


    /**
     * The extras are read when the presenter is created. A missing hash becomes an empty string
     * and a missing preMeetSet becomes false.
     */
    override fun createPresenter(): PresenterFactory<ChangePsychologistPresenter> {

        return object : PresenterFactory<ChangePsychologistPresenter> {
            override fun create(): ChangePsychologistPresenter {

                val providerIdHash = intent?.getStringExtra("providerIdHash") ?: ""
                val preMeetSet = intent?.getBooleanExtra("preMeetSet", false) ?: false
                return ChangePsychologistPresenter(service, applicationContext, sharedPreferences, userManager, chatManager,
                        false, providerIdHash, preMeetSet)
            }
        }
    }

    override fun initViews() {
        getMivabexApp().applicationComponent.createActivitySubcomponent(PlaceholderModule()).injectPsychologistDetailActivity(this)
    }

    /**
     * The listener returns true for every item, so the tapped item is always shown as selected.
     */
    private fun setupBottomNavigation() {
        val navView = findViewById<BottomNavigationView>(ViewIds.bottomNavigation)
        navView.setOnNavigationItemSelectedListener(BottomNavigationView.OnNavigationItemSelectedListener { item ->
            when (item.itemId) {
                // Calendar opens the sessions screen and keeps this activity. Home, message and
                // profile call onBackPressed first, which finishes this activity before the target
                // opens.
                R.id.navigation_calendar -> {
                    openSessionsAndAppointments()
                }
                R.id.navigation_home -> {
                    onBackPressed()
                    openHome2()
                }
                R.id.navigation_message -> {
                    onBackPressed()
                    openMatchingChat()

                    EventTracker.trackMessageButtonClicked("message_navbar_clicked")
                    Insider.Instance.tagEvent("message_button_clicked").addParameterWithString("from", "message_navbar_clicked").build()

                    val mMixPanel = MixpanelAPI.getInstance(applicationContext, "YOUR_MIXPANEL_TOKEN", true)
                    val props = JSONObject()
                    props.put("from", "message_navbar_clicked")
                    mMixPanel.track("message_button_clicked", props)

                }
                R.id.navigation_profile -> {
                    onBackPressed()
                    openProfile()
                }
                else -> {
                    // Any other item only prints "home" to standard output and still counts as
                    // selected.
                    print("home")
                }
            }
            true
        })
    }

    private fun buildRemainingSessionText() {
        // Four leading spaces give the image span below characters to cover. The span covers
        // indexes 0 to 3, so three spaces become a transparent 60 by 65 pixel drawable before the
        // label and the remaining session count.
        val letter =  "    "+getString(R.string.remaining_session_count_text)+" : "+userManager.user.remainingSessionCount
        val spannableString = SpannableString(letter)
        val d = ContextCompat.getDrawable(this, R.drawable.transparent_drawable)
        // The non-null assertion throws if the drawable resource cannot be loaded.
        d!!.setBounds(0, 0, 60, 65)
        val span = ImageSpan(d, ImageSpan.ALIGN_CENTER)
        spannableString.setSpan(span, 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
    }


    private fun showCountryDialog(countryId: Int?) {

        // As in onCreate, a missing provider type becomes 1. A missing country id becomes 0 when
        // it is passed to the dialog.
        val providerTypeId = userManager?.user?.currentProviderTypeId?.toInt()?:1

        countryDialog = VerifiedInfoDialog(
                this, countryId?:0, SelectionCallback(), providerTypeId)



        countryDialog.show()
    }

    /**
     * The cancel callback is empty, so closing the verified info dialog triggers nothing here.
     */
    internal class SelectionCallback : VerifiedInfoDialog.CancelListener {


        override fun onCancel() {
        }
    }

    override fun showProgress14() {
        // Opens the sessions and appointments list and leaves this activity on the back stack.
        startActivityWithAnim(SessionsAndAppointmentsActivity.createIntent(applicationContext),
                R.anim.slide_in_left, R.anim.slide_out_left)
    }

    override fun hideProgress() {
        // The provider type may be null here, since there is no fallback to 1. This activity
        // finishes after the match screen starts.
        val providerTypeId = userManager.user?.currentProviderTypeId?.toInt()
        startActivityWithAnim(MatchPsychologistActivity.createIntent(applicationContext, true, providerTypeId, null),
                R.anim.slide_in_left, R.anim.slide_out_left)
        finish()
    }

    override fun showNoMatch() {
        startActivityWithAnim(MatchHistoryActivity.createIntent(applicationContext),
                R.anim.slide_in_left, R.anim.slide_out_left)
    }

    override fun showEmpty() {
        // Opened for a result under request code 16, with an empty string as its second argument.
        startActivityForResultWithAnim(SubscriptionSelectionActivity.createIntent(applicationContext, ""),
                R.anim.slide_in_left, R.anim.slide_out_left, 16)
    }

    override fun showProfile(imageUrl: String, profileText: String, setPreMeet :Boolean) {

        // The badge and icon depend on the signed-in user's isMivabexPlus flag, not on the
        // provider shown.
        if ( userManager.user.isMivabexPlus) {
            findViewById<ImageView>(ViewIds.mivabexPlusBadge).visibility = View.VISIBLE
            findViewById<ImageView>(ViewIds.mivabexPlusIcon).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(ViewIds.mivabexPlusBadge).visibility = View.GONE
            findViewById<ImageView>(ViewIds.mivabexPlusIcon).visibility = View.GONE
        }

        findViewById<HWImageView>(ViewIds.psychologistProfilePhoto).loadUrl(imageUrl)
        // Apart from the photo URL and setPreMeet, all texts come from userManager.psychologist.
        // Each missing field becomes an empty string.
        val providerUser = userManager.psychologist
        findViewById<HWTextView>(ViewIds.psychologistTitle).text = providerUser?.title ?: ""

        findViewById<HWTextView>(ViewIds.psychologistName).text = providerUser?.fullName ?: ""


        buildRemainingSessionText()

        // Each major is inserted into a string resource, and the result is parsed with
        // Html.fromHtml so that markup in the resource is rendered.
        val undergradTxt: String = resources.getString(R.string.education_school_undergrad, providerUser?.details?.undergradMajor ?: "")
        val gradTxt: String = resources.getString(R.string.education_school_grad, providerUser?.details?.gradMajor ?: "")

        findViewById<HWTextView>(ViewIds.aboutText).text = providerUser?.details?.about ?: ""
        findViewById<HWTextView>(ViewIds.undergradSchoolText).text = providerUser?.details?.undergradSchool ?: ""
        findViewById<HWTextView>(ViewIds.undergradMajorText).text = Html.fromHtml(undergradTxt)
        findViewById<HWTextView>(ViewIds.gradSchoolText).text = providerUser?.details?.gradSchool ?: ""
        findViewById<HWTextView>(ViewIds.gradMajorText).text = Html.fromHtml(gradTxt)
        findViewById<HWTextView>(ViewIds.conferencesText).text = providerUser?.details?.conferences ?: ""

        // Clearing a title when its body text is empty keeps a heading from showing above an empty
        // section. The education title is always set.
        if(findViewById<HWTextView>(ViewIds.aboutText).text != ""){
            findViewById<HWTextView>(ViewIds.aboutTitle).text = getResources().getString(R.string.about)
        }else{
            findViewById<HWTextView>(ViewIds.aboutTitle).text = ""
        }

        if(findViewById<HWTextView>(ViewIds.conferencesText).text != ""){
            findViewById<HWTextView>(ViewIds.conferencesTitle).text = getResources().getString(R.string.conferences)
        }else{
            findViewById<HWTextView>(ViewIds.conferencesTitle).text = ""
        }
        findViewById<HWTextView>(ViewIds.educationTitle).text = getResources().getString(R.string.education)


        // The button is visible on both branches. Only the stored flag differs: false only when
        // the trial is unused and setPreMeet is false, for example trialUsed false with setPreMeet
        // false stores false.
        if (!userManager.user.trialUsed && !setPreMeet) {
            findViewById<LinearLayout>(ViewIds.scheduleSessionButton).visibility = View.VISIBLE

            sharedPreferences.edit().putBoolean("preMeetSet" , false).apply()
        } else {
            findViewById<LinearLayout>(ViewIds.scheduleSessionButton).visibility = View.VISIBLE

            sharedPreferences.edit().putBoolean("preMeetSet" , true).apply()
        }

        val providerTypeId = userManager?.user?.currentProviderTypeId?.toInt()

        // Provider types 3 and 2 get their own labels. Null or any other value uses the default
        // label.
        when(providerTypeId){
            3 -> findViewById<Button>(ViewIds.changePsychologistButton).text = getResources().getString(R.string.reviewPopupPsyButton_3)
            2 -> findViewById<Button>(ViewIds.changePsychologistButton).text = getResources().getString(R.string.reviewPopupPsyButton_2)
            else -> findViewById<Button>(ViewIds.changePsychologistButton).text = getResources().getString(R.string.reviewPopupPsyButton)
        }

        // All three handlers call the presenter through a safe call, so a click does nothing while
        // the presenter is null.
        findViewById<Button>(ViewIds.changePsychologistButton).setOnClickListener { presenter?.refreshAndShowChangeDialog()}
        findViewById<HWTextView>(ViewIds.appointmentRequestsButton).setOnClickListener { presenter?.showSuggestedAppointments()}
        findViewById<LinearLayout>(ViewIds.scheduleSessionButton).setOnClickListener {

            // The schedule event is logged before the branch, once per click, with the remaining
            // session count as a string.
            EventTracker.trackMfScheduleSessionButton(userManager.user.remainingSessionCount.toString(), "therapist_detail")

            Insider.Instance.tagEvent("mf_schedule_session_btn").addParameterWithString("remained_session_count", userManager.user.remainingSessionCount.toString()).addParameterWithString("from", "therapist_detail").build()

            val mMixPanel = MixpanelAPI.getInstance(applicationContext, "YOUR_MIXPANEL_TOKEN", true)
            val props = JSONObject()
            props.put("remained_session_count", userManager.user.remainingSessionCount.toString())
            props.put("from", "therapist_detail")
            mMixPanel.track("mf_schedule_session_btn", props)

            // Reads the flag that the latest showProfile wrote, so the click follows the state of
            // the last profile shown.
            val preMeetSet = sharedPreferences.getBoolean("preMeetSet" , false)

            // The book-call popup opens only while the trial is unused and no pre-meeting is set.
            // Otherwise a regular session is requested.
            if (!userManager.user.trialUsed && !preMeetSet) {

                presenter?.showBookCallPopup()

                // On this branch trial_used is always logged as "false", and on the other branch
                // as "true", even when preMeetSet alone chose the branch.
                EventTracker.trackBookMeetingClicked("therapist_detail", "false")

                Insider.Instance.tagEvent("book_meeting_clicked").addParameterWithString("from", "therapist_detail").addParameterWithString("trial_used", "false").build()

                val mMixPanel = MixpanelAPI.getInstance(applicationContext, "YOUR_MIXPANEL_TOKEN", true)
                val props = JSONObject()
                props.put("from", "therapist_detail")
                props.put("trial_used", "false")
                mMixPanel.track("book_meeting_clicked", props)

            } else {
                presenter?.requestSession(SessionType.Session)

                EventTracker.trackBookMeetingClicked("therapist_detail", "true")

                Insider.Instance.tagEvent("book_meeting_clicked").addParameterWithString("from", "therapist_detail").addParameterWithString("trial_used", "true").build()

                val mMixPanel = MixpanelAPI.getInstance(applicationContext, "YOUR_MIXPANEL_TOKEN", true)
                val props = JSONObject()
                props.put("from", "therapist_detail")
                props.put("trial_used", "true")
                mMixPanel.track("book_meeting_clicked", props)
            }
        }
        findViewById<LinearLayout>(ViewIds.messageButton).setOnClickListener {
            // Opens the chat through the presenter first, then records the message click from the
            // therapist page.
            presenter?.openMatchingChat()
            EventTracker.trackMessageButtonClicked("therapist_page")

            Insider.Instance.tagEvent("message_button_clicked").addParameterWithString("from", "therapist_page").build()

            val mMixPanel = MixpanelAPI.getInstance(applicationContext, "YOUR_MIXPANEL_TOKEN", true)
            val props = JSONObject()
            props.put("from", "therapist_page")
            mMixPanel.track("message_button_clicked", props)

        }

        findViewById<ImageView>(ViewIds.backButton).setOnClickListener {
            // setColorFilter receives the resource id itself as a color value. The activity then
            // closes through onBackPressed with the slide-right transition.
            findViewById<ImageView>(ViewIds.backButton).setColorFilter(R.color.colorSeconderBlue)
            this.onBackPressed()
        }

        findViewById<HWTextView>(ViewIds.psychologistName).setOnClickListener {
            // Tapping the name opens the verified info dialog for the provider's country, with a
            // null country id passed on as 0.
            showCountryDialog(userManager.psychologist?.countryId?.toInt())

            Insider.Instance.tagEvent("verified_badge_clicked").build()

            val mMixPanel = MixpanelAPI.getInstance(applicationContext, "YOUR_MIXPANEL_TOKEN", true)
            mMixPanel.track("verified_badge_clicked")
            EventTracker.trackVerifiedBadgeClicked()
        }
    }

    override fun showOptions(options: List<BottomSheetItem>,
                             optionSelectionListener: ItemSelectionDialog.SelectionCompleteListener) {

        // Only an empty list hides the highlighted tag sections. A null list leaves their
        // visibility unchanged.
        val highlightedSkillTags = userManager.psychologist?.highlightedSkillTags

        if(highlightedSkillTags!=null) {
            if (highlightedSkillTags.size == 0) {
                findViewById<LinearLayout>(ViewIds.highlightedTagsTitleLayout).visibility = View.GONE
                findViewById<LinearLayout>(ViewIds.highlightedTagsLayout).visibility = View.GONE
            }
        }

        // The dialog is built but not shown here, and it keeps the presenter's selection listener.
        psychologistUpdateOptionsDialog = ItemSelectionDialog(this, options, false, listener = optionSelectionListener)
    }

    override fun showRetry() {
        // Closes the options dialog that the latest showOptions created.
        psychologistUpdateOptionsDialog.dismiss()
    }

    override fun showSpecialityTags(specialityTags: ArrayList<String>, showAll: Boolean, specialityTagsAll : ArrayList<String>) {
        val providerUser = userManager.psychologist


        // A missing entry leaves its two fields empty, and a null list leaves all four fields
        // empty.
        findViewById<HWTextView>(ViewIds.firstStatName).text = providerUser?.providerStatsDetail?.getOrNull(0)?.name ?: ""
        findViewById<HWTextView>(ViewIds.firstStatDescription).text = providerUser?.providerStatsDetail?.getOrNull(0)?.description ?: ""

        findViewById<HWTextView>(ViewIds.secondStatName).text = providerUser?.providerStatsDetail?.getOrNull(1)?.name ?: ""
        findViewById<HWTextView>(ViewIds.secondStatDescription).text = providerUser?.providerStatsDetail?.getOrNull(1)?.description ?: ""

        // The stats block shows only for a non-null, non-empty list whose first entry is not null.
        // For example [a] shows it, while [null, b] and an empty list hide it.
        if (providerUser?.providerStatsDetail != null &&
                providerUser?.providerStatsDetail?.isEmpty() != true &&
                providerUser?.providerStatsDetail?.get(0) != null &&
                providerUser?.providerStatsDetail != arrayListOf(null)) {
            findViewById<LinearLayout>(ViewIds.statsLayout).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(ViewIds.statsLayout).visibility = View.GONE
        }

        // Existing adapters get the new lists before new adapters replace them, so each call
        // leaves new adapter instances attached to both lists.
        specialityTagsAdapter?.replaceTags(specialityTags)
        specialityTagsAllAdapter?.updateItems(specialityTagsAll)

        specialityTagsAdapter = SpecialityTagsAdapter(specialityTags, object : SpecialityTagsAdapter.OnAddClickListener {
            override fun onAddClick() {
                ArrayList<String>(userManager.psychologist?.highlightedSkillTags.orEmpty())
            }
        })
        findViewById<RecyclerView>(ViewIds.specialityTagsList).adapter = specialityTagsAdapter
        // With nested scrolling off, the tag lists move with the outer scroll view instead of
        // scrolling on their own.
        findViewById<RecyclerView>(ViewIds.specialityTagsList).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(ViewIds.specialityTagsList).itemAnimator = DefaultItemAnimator()
        findViewById<RecyclerView>(ViewIds.specialityTagsList).layoutManager = LinearLayoutManager(applicationContext, RecyclerView.VERTICAL, false)

        specialityTagsAllAdapter = SpecialityTagsAdapter2(specialityTagsAll, object : SpecialityTagsAdapter2.TagListener {
        })
        findViewById<RecyclerView>(ViewIds.allSpecialityTagsList).adapter = specialityTagsAllAdapter
        findViewById<RecyclerView>(ViewIds.allSpecialityTagsList).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(ViewIds.allSpecialityTagsList).itemAnimator = DefaultItemAnimator()
        findViewById<RecyclerView>(ViewIds.allSpecialityTagsList).layoutManager = LinearLayoutManager(applicationContext, RecyclerView.VERTICAL, false)

        // A null skillTags makes the size null, which is not 0, so the title shows. Only an empty
        // list clears it.
        if(providerUser?.skillTags?.size != 0){
            findViewById<HWTextView>(ViewIds.skillTagsTitle).text = getResources().getString(R.string.skillTagsTitle)
        }else{
            findViewById<HWTextView>(ViewIds.skillTagsTitle).text = ""
        }

        // When the screen was opened with the "matchHistory" hash, the change button is hidden.
        if (intent?.getStringExtra("providerIdHash") == "matchHistory") {
            findViewById<Button>(ViewIds.changePsychologistButton).visibility = View.GONE
        }

        // The content layout becomes visible only here, after the stats and both tag lists are
        // filled.
        findViewById<LinearLayout>(ViewIds.contentLayout).visibility = View.VISIBLE

    }

    override fun showAutomatedMessage(localReceiver: LocalReceiver, automatedMessage: String) {

        // The receiver id is converted to Int and a missing image URL becomes an empty string. The
        // automated message is passed on to the chat screen.
        startActivityWithAnim(ChatActivity.createIntent(
                applicationContext,
                localReceiver.id.toInt(),
                localReceiver.name,
                localReceiver.imageUrl ?: "",
                localReceiver.priority,
                automatedMessage,
                false,
                true,
                false,
                false,
                false,
                "",
                null
        ), R.anim.slide_in_left, R.anim.slide_out_left)
    }

    override fun hideDialog() {
        // Slides the plus information screen up over this one, with a hold animation on this
        // activity.
        startActivityWithAnim(MivabexPlusInformActivity.createIntent(applicationContext), R.anim.slide_in_up, R.anim.hold)
    }

    override fun showAppointmentType(appointmentType: SessionType) {
        // Passes the session type chosen by the presenter on to date selection, with all three
        // flags false.
        startActivityWithAnim(AppointmentDateSelectionActivity.createIntent(applicationContext, appointmentType, false, false, false),
                R.anim.slide_in_left, R.anim.slide_out_left)
    }

    override fun showConfirm() {
        // Opens the review screen and keeps this activity on the back stack.
        startActivityWithAnim(PsychologistReviewActivity.createIntent(applicationContext), R.anim.slide_in_left, R.anim.slide_out_left)
    }

    override fun onOnBoardingResult(requestCode: Int, isNewOnBoarding: Boolean) {

        // The country id falls back to 1 when the preference has never been written.
        val countryId = sharedPreferences.getInt("countryIdKey", 1)

        if (isNewOnBoarding) {
            val providerTypeId = userManager.user?.currentProviderTypeId?.toInt()
            // New onboarding passes the user's provider type. The older flow receives the same
            // country id without it. This activity finishes right after either start.
            startActivityForResultWithAnim(KnowBetterNewActivity.createIntent(applicationContext, true, true, "", false,countryId, false, providerTypeId),
                    R.anim.slide_in_left, R.anim.slide_out_left, requestCode)
        } else {
            startActivityForResultWithAnim(KnowBetterActivity.createIntent(applicationContext, false, true, "", false, countryId),
                    R.anim.slide_in_left, R.anim.slide_out_left, requestCode)
        }

        finish()
    }

    override fun showClose() {
        // Opens the change reason screen and finishes this activity.
        startActivityWithAnim(PsychologistChangeReasonActivity.createIntent(applicationContext), R.anim.slide_in_left, R.anim.slide_out_left)
        finish()
    }
}
