/*
 * Shows one provider's profile for review or rematching, filled in by a ChangeProviderPresenter
 * through the ChangeProviderView callbacks showProfile and showSpecialityTags. createIntent packs
 * the extras "providerIdHash", "from" and "providerTypeId", which the presenter factory, onCreate
 * and the verified-info dialog read back. onCreate styles the window, picks the toolbar title and
 * next button by those extras, and hooks the scroll view so the first scroll to the very bottom is
 * reported once to Insider, Mixpanel and the app's analytics. Adjust session tracking is paired
 * across onResume and onPause.
 */
package com.mivabex.settings.psychologist.detail

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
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
import android.widget.ScrollView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager

import com.adjust.sdk.Adjust
import com.mivabex.R
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.useinsider.insider.Insider

import app.analytics.Analytics as AnalyticsTracker
import app.base.view.BaseActivity
import analytics.PlaceholderModule
import app.dialog2.VerifiedInfoDialog
import kotlinx.android.synthetic.main.activity_psychologist_detail_new.*
import app.match.ChangeProviderPresenter
import app.match.ChangeProviderView
import app.model.PsychologistModel
import presenter.PresenterFactory
import app.pridezo.SpecialityTagsAdapter
import app.pridezo.SpecialityTagsAdapter2
import app.util.getMivabexApp

/**
 * Acts as its own presenter view, touch listener and scroll listener, so one instance receives
 * profile data and scroll events alike.
 */
class PsychologistSelectDetailActivity : BaseActivity<ChangeProviderPresenter, ChangeProviderView>(),
    ChangeProviderView,
    View.OnTouchListener,
    ViewTreeObserver.OnScrollChangedListener
{


    private var specialityAdapter: SpecialityTagsAdapter? = null
    private var allTagsAdapter: SpecialityTagsAdapter2? = null
    // Assigned only in loadProviderDetails; reading it before the verified badge has been tapped
    // throws UninitializedPropertyAccessException.
    private lateinit var loader: VerifiedInfoDialog

    // Assigned in onCreate before the scroll listener is added, so onScrollChanged can rely on it.
    private lateinit var mScrollView: ScrollView
    // Latch that limits the scrolled-to-bottom event to one report per activity instance, even if
    // the user scrolls up and back down.
    private var bottomReached = false
    private var isFirstLoad = true
    companion object {
        /**
         * A null providerTypeId leaves no usable int, so every getIntExtra read of it in this
         * class falls back to 1.
         */
        fun createIntent(context: Context, providerIdHash: String?, from: String, providerTypeId:Int?): Intent {
            val intent = Intent(context, PsychologistSelectDetailActivity::class.java)
            intent.putExtra("providerIdHash", providerIdHash)
            intent.putExtra("from", from)
            intent.putExtra("providerTypeId", providerTypeId)
            return intent
        }
    }
    override fun createPresenter(): PresenterFactory<ChangeProviderPresenter> {
        return object : PresenterFactory<ChangeProviderPresenter> {

            override fun create(): ChangeProviderPresenter {
                // Both trailing arguments read the providerIdHash extra, each becoming an empty
                // string when the extra is absent.
                return ChangeProviderPresenter(service, applicationContext, userManager, intent?.getStringExtra("providerIdHash") ?: "", intent?.getStringExtra("providerIdHash") ?: "")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        var window = this.window
        // The system-bar flag must be set and the translucent flag cleared for the statusBarColor
        // assignment to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.statusBarColor = this.resources.getColor(R.color.colorText30Trans)
        setContentView(R.layout.activity_psychologist_detail_new)
        hideCustomerBottomNav()
        detail_button_layout.visibility = View.GONE
        Insider.Instance.tagEvent("therapist_selection_profile_view").build()

        MixpanelAPI.getInstance(getApplicationContext(), "YOUR_MIXPANEL_TOKEN", true)
            .track("therapist_selection_profile_view")

        AnalyticsTracker.trackTherapistSelectionProfileView()

        // Elvis binds tighter than ==, so a missing extra compares "" with "match". For "match"
        // the rematch button and the my-matches title are shown; any other source hides the button
        // and titles the screen by provider type.
        if (intent?.getStringExtra("from") ?: "" == "match"){
            var buttonBg: Drawable = resources2.getDrawable(R.drawable.activity_blue_gradient_bg_button)
            nextButton.setBackgroundDrawable(buttonBg)
            nextButton.setTextColor(resources2.getColor(R.color.colorWhite))
            nextButton.setText(resources2.getString(R.string.rematchTitle))
            nextButton.setPadding(-32,0,32,0)
            nextButton.visibility = View.VISIBLE
            toolbarTitle.setText(resources2.getString(R.string.myMatchesTitle))
        }else{
            nextButton.visibility = View.GONE

            // Type 1 or a missing extra gives candidatesProfileTitle, 2 gives the _2 variant and
            // any other value the _3 variant.
            if (intent?.getIntExtra("providerTypeId", 1) ?: 1 == 1){
                toolbarTitle.setText(resources2.getString(R.string.candidatesProfileTitle))
            }else if (intent?.getIntExtra("providerTypeId", 1) ?: 1 == 2){
                toolbarTitle.setText(resources2.getString(R.string.candidatesProfileTitle_2))
            }else{
                toolbarTitle.setText(resources2.getString(R.string.candidatesProfileTitle_3))
            }
        }

        toolbarActionsLayout.setVisibility(View.GONE)
        toolbarMenuLayout.setVisibility(View.GONE)

        mScrollView = findViewById(R.id.scrollView)

        mScrollView.setOnTouchListener(this)
        mScrollView.getViewTreeObserver().addOnScrollChangedListener(this)


    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // Clearing first keeps items from piling up, since this runs every time the menu is
        // prepared.
        menu?.clear()
        menuInflater.inflate(R.menu.home_setting_menu, menu)
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onResume() {
        super.onResume()
        Adjust.onResume()

    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        // Returning false leaves the event unconsumed, so the scroll view still scrolls normally.
        return false
    }
    override fun onPause() {
        super.onPause()
        Adjust.onPause()

    }

    override fun onScrollChanged() {

        // Bottom of the scroll content minus the bottom of the visible window. For example,
        // content bottom 2400, view height 800 and scrollY 1600 give 0, so the event fires; any
        // pixel short of that does not.
        val view = mScrollView.getChildAt(mScrollView.getChildCount() - 1)

        val scrollY = mScrollView.getScrollY()

        val diff = view.bottom - (mScrollView.height + mScrollView.getScrollY())


        if (diff == 0 && !bottomReached) {// if diff is zero, then the bottom has been reached

            Insider.Instance.tagEvent("therapist_page_scrolled").build()

            MixpanelAPI.getInstance(getApplicationContext(), "YOUR_MIXPANEL_TOKEN", true)
                .track("therapist_page_scrolled")

            AnalyticsTracker.trackTherapistPageScrolled()

            bottomReached = true
        }
    }


    private fun onVerifiedBadgeClicked(view: View) {
        // Passes the current psychologist's country id, which becomes 0 in the dialog when it is
        // missing.
        loadProviderDetails(userManager.psychologist?.countryId?.toInt())
        Insider.Instance.tagEvent("verified_badge_clicked").build()

        AnalyticsTracker.trackVerifiedBadgeClicked()

    }

    private fun onBackButtonClicked(view: View) {
        // Tints the icon as tap feedback; onBackPressed below also runs the slide-out transition
        // and finish.
        backButton.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimaryDark))

        onBackPressed()
    }

    private fun onNextButtonClicked(view: View) {
        presenter?.onProviderClicked()
    }

    private fun loadProviderDetails(countryId: Int?) {

        // Builds a fresh dialog on every tap and replaces the previous reference; its type also
        // defaults to 1.
        loader = VerifiedInfoDialog(
            this,
            countryId ?: 0, ProviderCallback(),
            intent?.getIntExtra("providerTypeId", 1) ?: 1
        )

        loader.show()
    }



    // Called by the presenter once profile data is ready. Text fields use empty strings for null
    // model values so no "null" text appears.
    override fun showProfile(imageUrl: String, profileText: String, psychologistModel: PsychologistModel) {

        // The favorite icon and its background follow the user's feature flag together.
        if (userManager.user.isFavoriteEnabled){
            favoriteIcon.setVisibility(View.VISIBLE)
            favoriteIconBackground.setVisibility(View.VISIBLE)
        }else{
            favoriteIcon.setVisibility(View.GONE)
            favoriteIconBackground.setVisibility(View.GONE)
        }
        psychologistProfilePhoto.loadUrl(imageUrl)
        psychologistTitle.setText(psychologistModel.title ?: "")
        psychologistName.setText(psychologistModel.fullName ?: "")
        showRemainingSessionCount()

        // The majors are inserted into format strings, and the results are rendered through
        // Html.fromHtml, so markup in the resources is honored.
        val education_school_undergrad = (resources).getString(R.string.education_school_undergrad, psychologistModel.details?.undergradMajor ?: "")

        val education_school_grad = (resources).getString(R.string.education_school_grad, psychologistModel.details?.gradMajor ?: "")


        psychologistAbout.setText(psychologistModel.details?.about ?: "")

        psychologistUndergradSchool.setText(psychologistModel.details?.undergradSchool ?: "")

        psychologistUndergradMajor.setText(Html.fromHtml(education_school_undergrad))

        psychologistGradSchool.setText(psychologistModel.details?.gradSchool ?: "")

        psychologistGradMajor.setText(Html.fromHtml(education_school_grad))

        psychologistConferences.setText(psychologistModel.details?.conferences ?: "")


        // A section heading is blanked when its body is empty, so no title appears above nothing.
        if (psychologistAbout.text != ""){
            psychologistAboutTitle.setText(resources.getString(R.string.about))
        }else{
            psychologistAboutTitle.setText("")
        }

        if (psychologistConferences.text != ""){
            psychologistConferencesTitle.setText(resources.getString(R.string.conferences))
        }else{
            psychologistConferencesTitle.setText("")
        }

        psychologistEducationTitle.setText(resources.getString(R.string.education))
        profileActionsLayout.setVisibility(View.GONE)


        // Listeners are attached here rather than in onCreate; repeating showProfile just replaces
        // them.
        psychologistName.setOnClickListener {
            onVerifiedBadgeClicked(it)
        }

        backButton.setOnClickListener {
            onBackButtonClicked(it)
        }

        // getOrNull lets a list with fewer than two stats leave the missing slots as empty
        // strings.
        firstStatName.setText(psychologistModel.providerStatsDetail?.getOrNull(0)?.name ?: "")
        firstStatDescription.setText(psychologistModel.providerStatsDetail?.getOrNull(0)?.description ?: "")
        secondStatName.setText(psychologistModel.providerStatsDetail?.getOrNull(1)?.name ?: "")
        secondStatDescription.setText(psychologistModel.providerStatsDetail?.getOrNull(1)?.description ?: "")

        if (psychologistModel.providerStatsDetail != null){
            // The stats block shows only for a non-null, non-empty list whose first element is
            // non-null. For example, [] and [null] hide it, while [stat] shows it.
            if (psychologistModel.providerStatsDetail?.isEmpty() != true && psychologistModel.providerStatsDetail?.get(0) != null && psychologistModel.providerStatsDetail != arrayListOf(null)){

            statsLayout.setVisibility(View.VISIBLE)
                }else
            statsLayout.setVisibility(View.GONE)
        }else
            statsLayout.setVisibility(View.GONE)


        nextButton.setOnClickListener {
            onNextButtonClicked(it)
        }

    }




    // Dismissing the dialog has no effect on this screen. Being a nested class and not an inner
    // one, it holds no reference to the activity.
    class ProviderCallback : VerifiedInfoDialog.CancelListener {
        override fun onCancel() {
        }
    }


    override fun initViews() {
        // Injects this activity through the application component's activity subcomponent.
        getMivabexApp().applicationComponent.createActivitySubcomponent(PlaceholderModule()).injectPsychologistSelectDetailActivity(this)
    }

    private fun showRemainingSessionCount() {
        // Four leading spaces give room for the icon span.
        val sidespalces = "    "
        val remaining_session = getString(R.string.remaining_session_count_text) + " : " + userManager.user.remainingSessionCount.toString()
        val s: SpannableString =
            SpannableString(sidespalces + remaining_session)
        val d: Drawable = ContextCompat.getDrawable(this, R.drawable.transparent_drawable)!!
        d.setBounds(0, 0, 60, 65)
        // The span covers indexes 0 to 2, swapping three spaces for a transparent 60 by 65 pixel
        // drawable and leaving one plain space before the text. For example, a count of 5 reads as
        // the label, " : 5".
        s.setSpan(ImageSpan(d, ImageSpan.ALIGN_CENTER), 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
    }


    override fun showSpecialityTags(specialityTags: ArrayList<String>, showAll: Boolean, specialityTagsAll: ArrayList<String>) {
        // Both adapters are null on the first call, so these updates do nothing until a later call
        // refreshes the existing adapters. Both are then rebuilt below.
        specialityAdapter?.replaceTags(specialityTags)
        allTagsAdapter?.updateItems(specialityTagsAll)
        specialityAdapter =
            SpecialityTagsAdapter(specialityTags, object : SpecialityTagsAdapter.OnAddClickListener {
                override fun onAddClick() {
                    val tagsHighlighed =
                        ArrayList(userManager.psychologist?.highlightedSkillTags.orEmpty())
                }
            })


        specialityRecyclerView.setAdapter(specialityAdapter)
        // Disabling nested scrolling lets the list move with the outer ScrollView, which keeps the
        // bottom detection in onScrollChanged meaningful.
        specialityRecyclerView.setNestedScrollingEnabled(false)
        specialityRecyclerView.setItemAnimator(DefaultItemAnimator())
        specialityRecyclerView.setLayoutManager(
            LinearLayoutManager(applicationContext, LinearLayoutManager.VERTICAL, false)
        )
        specialityLayout.setVisibility(View.VISIBLE)



        allTagsAdapter =

                SpecialityTagsAdapter2(
                    specialityTagsAll,
                    object : SpecialityTagsAdapter2.TagListener {

                    })



                allTagsRecyclerView.setAdapter(allTagsAdapter)
                allTagsRecyclerView.setNestedScrollingEnabled(false)
                allTagsRecyclerView.setItemAnimator(DefaultItemAnimator())
                allTagsRecyclerView.setLayoutManager(
                    LinearLayoutManager(applicationContext, LinearLayoutManager.VERTICAL, false)
                )

        // Only an empty list clears the title. A null psychologist or null skillTags makes the
        // comparison false, so the heading stays.
        if (userManager.psychologist?.skillTags?.size == 0){
            skillTagsTitle.setText("")
        }else{
            skillTagsTitle.setText(resources.getString(R.string.skillTagsTitle))
        }

    }

    override fun onBackPressed() {
        // The slide transition is applied after super so it replaces the default exit animation.
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right)
        finish()
    }
}
