/*
 * Shows between one and three psychologist candidate cards, lets the user highlight one of them,
 * and submits that choice. The presenter is built from extras that createIntent writes, and it
 * drives the screen through the PsychologistView callbacks. The showPsychologistDetail,
 * showPsychologistPair and showPsychologistSelection callbacks bind models to three fixed card
 * views, reset the selection, and install click listeners on each card. Those listeners share
 * three selection flags that the submit listener reads, to send the chosen providerId to the
 * presenter or ask it to show an empty-selection alert. Views are looked up through a lazily
 * filled id-to-view cache, and page views, profile opens and badge taps are logged to
 * EventTracker, Insider and Mixpanel with the same event names.
 */
package com.mivabex.auth.registration.matchpsychologist

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import analytics.PlaceholderModule
import app.analytics.Analytics as EventTracker
import app.base.view.BaseActivity
import app.dialog2.VerifiedInfoDialog
import app.ids.ViewIds
import app.matching.PsychologistMatchPresenter
import app.matching.PsychologistView
import app.model.PsychologistModelV2
import app.util.setOnClickDebounced
import com.adjust.sdk.Adjust
import com.telnenix.sdk.Telnenix
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.mivabex.R
import com.mivabex.auth.registration.postpsychologistmatch.PostPsychologistMatchActivity
import com.mivabex.core.component.HWImageView
import com.mivabex.core.component.HWTextView
import com.mivabex.settings.psychologist.detail.PsychologistDetailActivity
import com.mivabex.settings.psychologist.detail.PsychologistSelectDetailActivity
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.useinsider.insider.Insider
import org.json.JSONObject
import presenter.PresenterFactory
import app.util.getMivabexApp

/**
 * Token passed to every MixpanelAPI.getInstance call in this activity, so all Mixpanel events
 * below go to the same project.
 */
private const val TRACKER_TOKEN = "YOUR_MIXPANEL_TOKEN"

/**
 * Acts as the PsychologistView for PsychologistMatchPresenter. The presenter decides what to show
 * and calls back into the show*, setPage and setSubmitEnabled methods, while this class only
 * renders and forwards taps.
 */
class SelectPsychologistActivity : BaseActivity<PsychologistMatchPresenter, PsychologistView>(), PsychologistView {
    companion object IntentBuilder {
        /**
         * Precondition: psychologistModel must hold at least one element, or psychologistModel[0]
         * throws IndexOutOfBoundsException. The keys written here must match the keys
         * createPresenter reads back. A null providerTypeId reads back as the default 1 in every
         * getIntExtra call in this class.
         */
        fun createIntent(context: Context, psychologistModel: ArrayList<PsychologistModelV2>, isChangePsychologist : Boolean, providerTypeId : Int?, showNextButton: Boolean): Intent {
            val intent = Intent(context, SelectPsychologistActivity::class.java).apply {
                putExtra("psychologistModel0", psychologistModel[0])
                putExtra("isChangePsychologist", isChangePsychologist)
                putExtra("showNextButton", showNextButton)
                // A second model is stored only when there are at least two, so a one-element list
                // leaves psychologistModel1 absent and the presenter receives null for it.
                if (psychologistModel.size >= 2) {
                    putExtra("psychologistModel1", psychologistModel[1])
                }
                // The third model is stored only when the list has exactly three elements. A list
                // of 4 therefore passes models 0 and 1 but drops model 2 along with the rest.
                if (psychologistModel.size == 3) {
                    putExtra("psychologistModel2", psychologistModel[2])
                }
                putExtra("providerTypeId", providerTypeId)
            }
            return intent
        }
    }

    /**
     * Selection flags for the three cards. Each card listener sets exactly one of them to true and
     * the other two to false, each show* method resets all three, and the submit listener reads
     * them to pick a providerId.
     */
    private var isFirstSelected: Boolean = false
    private var isSecondSelected: Boolean = false
    private var isThirdSelected: Boolean = false
    /**
     * Read by the profile-button listeners to choose the analytics card label: "card4"–"card6"
     * when true, "card1"–"card3" when false.
     */
    private var isChangeMode: Boolean = false

    /**
     * Opens the detail screen in "select" mode for one candidate with a left slide animation. The
     * intent is built with the application context, not the activity.
     */
    private fun openPsychologistSelectDetail(providerHash: String?, providerTypeId: Int?) {

        startActivityWithAnim(PsychologistSelectDetailActivity.createIntent(
            applicationContext,
            providerHash,
            "select",
            providerTypeId
        ),R.anim.slide_in_left, R.anim.slide_out_left)
    }

    /**
     * Cancel listener for VerifiedInfoDialog that does nothing, so dismissing the dialog leaves
     * the card screen and the selection flags unchanged.
     */
    class NoOpMatcherCallback : VerifiedInfoDialog.CancelListener {
        override fun onCancel() {
            // No-op
        }
    }

    /**
     * Holds the most recently shown VerifiedInfoDialog; each loadMatchingPsychologists call
     * replaces it with a new instance.
     */
    private var matcher : VerifiedInfoDialog? = null
    /**
     * Shows VerifiedInfoDialog for the given country and the intent's provider type. A null
     * countryId becomes 0 and a missing providerTypeId becomes 1, so the dialog always gets two
     * non-null ints. It is called from every card title's click listener.
     */
    private fun loadMatchingPsychologists(countryId: Int?) {
        val actualCountryId = countryId?:0
        val actualProviderTypeId = intent?.getIntExtra("providerTypeId", 1)?:1
        matcher = VerifiedInfoDialog(this, actualCountryId, NoOpMatcherCallback(), actualProviderTypeId)
        matcher?.show()
    }

    /**
     * Sets the header texts by provider type and shows the match text. It also shows the
     * previous/next page labels only when showNextButton is true, and uses GONE otherwise so they
     * take no space.
     */
    override fun showMatchText(initMatchByMivabexText: Spannable, showNextButton: Boolean) {
        (findViewCached(ViewIds.select_psychologist_candidates_info_text) as HWTextView).text = resources.getString(R.string.candidatesInfo)
        // The provider type picks the string set: 1 (also the default when the extra is missing)
        // uses the plain strings, 2 uses the _2 strings, and any other value, such as 3 or 0,
        // falls to the _3 strings.
        when {
            intent?.getIntExtra("providerTypeId", 1) == 1 -> {
                (findViewCached(ViewIds.select_psychologist_submit_text) as HWTextView).text = resources.getString(R.string.candidatesChoose)
                (findViewCached(ViewIds.select_psychologist_candidates_title_text) as HWTextView).text = resources.getString(R.string.candidatesTitle)
            }
            intent?.getIntExtra("providerTypeId", 1) == 2 -> {
                (findViewCached(ViewIds.select_psychologist_submit_text) as HWTextView).text = resources.getString(R.string.candidatesChoose_2)
                (findViewCached(ViewIds.select_psychologist_candidates_title_text) as HWTextView).text = resources.getString(R.string.candidatesTitle_2)
            }
            else -> {
                (findViewCached(ViewIds.select_psychologist_submit_text) as HWTextView).text = resources.getString(R.string.candidatesChoose_3)
                (findViewCached(ViewIds.select_psychologist_candidates_title_text) as HWTextView).text = resources.getString(R.string.candidatesTitle_3)
            }
        }

        val matchText = findViewCached(ViewIds.select_psychologist_candidates_psiholocisID_text) as HWTextView
        matchText.text = initMatchByMivabexText
        // LinkMovementMethod is needed for ClickableSpans inside the Spannable to receive taps.
        // Without it, links in the match text render but do nothing.
        matchText.movementMethod = LinkMovementMethod.getInstance()
        if(showNextButton) {
            (findViewCached(ViewIds.select_psychologist_previous_page_text) as HWTextView).visibility = View.VISIBLE
            (findViewCached(ViewIds.select_psychologist_next_page_text) as HWTextView).visibility = View.VISIBLE
        }
        else{
            (findViewCached(ViewIds.select_psychologist_previous_page_text) as HWTextView).visibility = View.GONE
            (findViewCached(ViewIds.select_psychologist_next_page_text) as HWTextView).visibility = View.GONE
        }
    }

    /**
     * Styles the paging labels for the current page. For pageNumber 1 (or 0), the back label is
     * greyed and no listener is attached. For 2 and above, it turns primary-coloured and goes to
     * the previous page. The next label is always styled active and wired to goToNextPage.
     */
    override fun setPage(pageNumber: Int) {
        if(pageNumber>1){
            val backButton = findViewCached(ViewIds.select_psychologist_previous_page_text) as HWTextView
            backButton.setTextColor(resources.getColor(R.color.colorPrimary))
            backButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon__37_, 0, 0, 0)
            // setOnClickDebounced wraps the presenter call so rapid repeated taps do not move
            // several pages at once.
            backButton.setOnClickDebounced {
                getPresenter()?.goToPreviousPage()
            }
        }
        else{
            val backButton = findViewCached(ViewIds.select_psychologist_previous_page_text) as HWTextView
            backButton.setTextColor(resources.getColor(R.color.colorSeconderBlue))
            backButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon__37_2, 0, 0, 0)
        }

        val nextButton = findViewCached(ViewIds.select_psychologist_next_page_text) as HWTextView
        nextButton.setTextColor(resources.getColor(R.color.colorPrimary))
        nextButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon__38_, 0, 0, 0)
        nextButton.setOnClickDebounced {
            getPresenter()?.goToNextPage()
        }
    }

    /**
     * Despite its name, this method only changes the next-page label. When active, it restores the
     * primary colour and icon but leaves the existing click handler alone. That handler comes from
     * setPage.
     */
    override fun setSubmitEnabled(isActive: Boolean) {
        if(isActive){
            val nextButton = findViewCached(ViewIds.select_psychologist_next_page_text) as HWTextView
            nextButton.setTextColor(resources.getColor(R.color.colorPrimary))
            nextButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon__38_, 0, 0, 0)
        }
        else{
            val nextButton = findViewCached(ViewIds.select_psychologist_next_page_text) as HWTextView
            nextButton.setTextColor(resources.getColor(R.color.colorSeconderBlue))
            nextButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon__38_2, 0, 0, 0)
            // An empty debounced handler replaces the goToNextPage listener, so taps on the greyed
            // label do nothing until setPage wires it again.
            nextButton.setOnClickDebounced {
            }
        }
    }

    /**
     * Renders two candidates in cards 1 and 2 and keeps card 3 hidden. The selection is cleared
     * first, so after a page change nothing is selected until the user taps a card again.
     */
    override fun showPsychologistPair(psychologistModel0: PsychologistModelV2, psychologistModel1: PsychologistModelV2) {
        isFirstSelected = false
        isSecondSelected = false
        isThirdSelected = false
        (findViewCached(ViewIds.container_45) as LinearLayout).visibility = View.VISIBLE
        // The !! makes a missing card view fail at once with a NullPointerException instead of
        // later. The three cards share one inner layout, so the same child ids are looked up
        // inside each card.
        val checkPsychologist1 = findViewCached(ViewIds.select_psychologist_check1)!!
        val checkPsychologist2 = findViewCached(ViewIds.select_psychologist_check2)!!
        val checkPsychologist3 = findViewCached(ViewIds.select_psychologist_check3)!!
        val title1 = checkPsychologist1.findViewById<HWTextView>(ViewIds.select_psychologist_title)
        val client1 = checkPsychologist1.findViewById<HWTextView>(ViewIds.select_psychologist_client)
        val goButton1 = checkPsychologist1.findViewById<HWTextView>(ViewIds.select_psychologist_gobutton_text)
        val title2 = checkPsychologist2.findViewById<HWTextView>(ViewIds.select_psychologist_title)
        val client2 = checkPsychologist2.findViewById<HWTextView>(ViewIds.select_psychologist_client)
        val goButton2 = checkPsychologist2.findViewById<HWTextView>(ViewIds.select_psychologist_gobutton_text)
        val title3 = checkPsychologist3.findViewById<HWTextView>(ViewIds.select_psychologist_title)
        val client3 = checkPsychologist3.findViewById<HWTextView>(ViewIds.select_psychologist_client)
        val goButton3 = checkPsychologist3.findViewById<HWTextView>(ViewIds.select_psychologist_gobutton_text)

        // Html.fromHtml renders the markup in the string resource, so the profile label can carry
        // formatting.
        goButton1.text = Html.fromHtml(getString(R.string.view_profile_text))
        goButton2.text = Html.fromHtml(getString(R.string.view_profile_text))
        // Resets cards 1 and 2 to the inactive background, so a highlight left from an earlier
        // page does not carry over to the new candidates.
        checkPsychologist1.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.activity_white_bg_inactive))
        checkPsychologist2.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.activity_white_bg_inactive))

        // The title's right-hand icon marks the unselected state (group_5881). The card listeners
        // swap it to group_5880 on the chosen card.
        title1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.group_5881, 0)
        title2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.group_5881, 0)
        title3.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.group_5881, 0)
        goButton1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_icon__15_, 0)
        goButton2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_icon__15_, 0)
        goButton3.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_icon__15_, 0)

        title1.setTextColor(resources.getColor(R.color.colorText))
        client1.setTextColor(resources.getColor(R.color.colorText))
        goButton1.setTextColor(resources.getColor(R.color.colorText))
        title2.setTextColor(resources.getColor(R.color.colorText))
        client2.setTextColor(resources.getColor(R.color.colorText))
        goButton2.setTextColor(resources.getColor(R.color.colorText))
        title3.setTextColor(resources.getColor(R.color.colorText))
        client3.setTextColor(resources.getColor(R.color.colorText))
        goButton3.setTextColor(resources.getColor(R.color.colorText))

        // A null imageUrl is passed to loadImage as an empty string so the call never receives
        // null.
        checkPsychologist1.findViewById<HWImageView>(ViewIds.select_psychologist_image).loadImage(psychologistModel0.imageUrl ?: "")
        checkPsychologist2.findViewById<HWImageView>(ViewIds.select_psychologist_image).loadImage(psychologistModel1.imageUrl ?: "")

        title1.text = psychologistModel0.fullName
        title2.text = psychologistModel1.fullName
        client1.text = psychologistModel0.title
        client2.text = psychologistModel1.title

        checkPsychologist1.visibility = View.VISIBLE
        checkPsychologist2.visibility = View.VISIBLE
        // INVISIBLE, unlike GONE, keeps card 3's space in the layout, so cards 1 and 2 stay where
        // they sit in the three-card view.
        checkPsychologist3.visibility = View.INVISIBLE

        // Opens the candidate's detail screen, then logs "therapist_profile" with the same card
        // label to EventTracker, Insider and Mixpanel, so all three trackers see matching data.
        // The label for this card is "card1", or "card4" when isChangeMode is true.
        goButton1.setOnClickListener {
            openPsychologistSelectDetail(psychologistModel0.providerId, intent?.getIntExtra("providerTypeId", 1) ?: 1)

            val cardNumber = if (isChangeMode) "card4" else "card1"
            EventTracker.trackTherapistProfile(cardNumber)

            // Track event to Insider
            Insider.Instance.tagEvent("therapist_profile")
                .addParameterWithString("card_number", cardNumber)
                .build()

            // Track event to Mixpanel
            val props = JSONObject()
            props.put("card_number", cardNumber)
            MixpanelAPI.getInstance(applicationContext, TRACKER_TOKEN, true)
                .track("therapist_profile", props)
        }

        // Tapping the name opens VerifiedInfoDialog for the current user's provider country,
        // converted with toInt(). A null user or country falls back to 0 in
        // loadMatchingPsychologists. The same badge event is then logged to all three trackers.
        title1.setOnClickListener {
            val userProfile = getUserManager().getCurrentUser()
            loadMatchingPsychologists(userProfile?.currentProviderCountryId?.toInt())

            Insider.Instance.tagEvent("verified_badge_clicked").build()
            MixpanelAPI.getInstance(applicationContext, TRACKER_TOKEN, true)
                .track("verified_badge_clicked")
            EventTracker.trackVerifiedBadgeClicked()
        }

        // Highlight the first card and dim the others
        checkPsychologist1.setOnClickListener {
            // Setting the flags exclusively keeps at most one card chosen, which the submit
            // listener's when relies on.
            isFirstSelected = true
            isSecondSelected = false
            isThirdSelected = false
            title1.setTextColor(resources.getColor(R.color.colorWhite))
            client1.setTextColor(resources.getColor(R.color.colorWhite))
            goButton1.setTextColor(resources.getColor(R.color.colorWhite))
            title1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.group_5880, 0)
            title2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.group_5881, 0)
            title3.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.group_5881, 0)
            goButton1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_icon__15_white, 0)
            goButton2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_icon__15_, 0)
            goButton3.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_icon__15_, 0)
            title2.setTextColor(resources.getColor(R.color.colorText))
            client2.setTextColor(resources.getColor(R.color.colorText))
            goButton2.setTextColor(resources.getColor(R.color.colorText))
            title3.setTextColor(resources.getColor(R.color.colorText))
            client3.setTextColor(resources.getColor(R.color.colorText))
            goButton3.setTextColor(resources.getColor(R.color.colorText))
            // The gradient background marks the chosen card, and the other two get the inactive
            // background, including the hidden third card.
            checkPsychologist1.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.activity_blue_gradient_bg))
            checkPsychologist2.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.activity_white_bg_inactive))
            checkPsychologist3.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.activity_white_bg_inactive))
        }

        goButton2.setOnClickListener {
            openPsychologistSelectDetail(psychologistModel1.providerId, intent?.getIntExtra("providerTypeId", 1) ?: 1)

            // The second card's label is "card2", or "card5" when isChangeMode is true.
            val cardNumber = if (isChangeMode) "card5" else "card2"
            EventTracker.trackTherapistProfile(cardNumber)

            // Track event to Insider
            Insider.Instance.tagEvent("therapist_profile")
                .addParameterWithString("card_number", cardNumber)
                .build()

            // Track event to Mixpanel
            val props = JSONObject()
            props.put("card_number", cardNumber)
            MixpanelAPI.getInstance(applicationContext, TRACKER_TOKEN, true)
                .track("therapist_profile", props)
        }

        title2.setOnClickListener {
            val userProfile = getUserManager().getCurrentUser()
            loadMatchingPsychologists(userProfile?.currentProviderCountryId?.toInt())

            Insider.Instance.tagEvent("verified_badge_clicked").build()
            MixpanelAPI.getInstance(applicationContext, TRACKER_TOKEN, true)
                .track("verified_badge_clicked")
            EventTracker.trackVerifiedBadgeClicked()
        }

        // Highlight the second card and dim the others
        checkPsychologist2.setOnClickListener {
            // Marks card 2 as the only selection, so submit sends psychologistModel1's providerId.
            isFirstSelected = false
            isSecondSelected = true
            isThirdSelected = false
            title2.setTextColor(resources.getColor(R.color.colorWhite))
            client2.setTextColor(resources.getColor(R.color.colorWhite))
            goButton2.setTextColor(resources.getColor(R.color.colorWhite))
            title2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.group_5880, 0)
            title1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.group_5881, 0)
            title3.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.group_5881, 0)
            goButton2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_icon__15_white, 0)
            goButton1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_icon__15_, 0)
            goButton3.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_icon__15_, 0)
            title1.setTextColor(resources.getColor(R.color.colorText))
            client1.setTextColor(resources.getColor(R.color.colorText))
            goButton1.setTextColor(resources.getColor(R.color.colorText))
            title3.setTextColor(resources.getColor(R.color.colorText))
            client3.setTextColor(resources.getColor(R.color.colorText))
            goButton3.setTextColor(resources.getColor(R.color.colorText))
            checkPsychologist2.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.activity_blue_gradient_bg))
            checkPsychologist1.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.activity_white_bg_inactive))
            checkPsychologist3.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.activity_white_bg_inactive))
        }

        (findViewCached(ViewIds.select_psychologist_submit_text) as HWTextView).setOnClickListener {
            // The submit listener sends the providerId of the flagged card plus all three flags.
            // For example, after tapping card 2, the flags are false/true/false and
            // psychologistModel1.providerId is sent. With no card tapped since this method ran,
            // the presenter shows the empty-selection alert.
            when {
                isFirstSelected -> getPresenter()?.selectPsychologist(psychologistModel0.providerId, isFirstSelected, isSecondSelected, isThirdSelected)
                isSecondSelected -> getPresenter()?.selectPsychologist(psychologistModel1.providerId, isFirstSelected, isSecondSelected, isThirdSelected)
                else -> getPresenter()?.showEmptySelectionAlert()
            }
        }
    }

    /**
     * Renders one candidate in card 1 and hides cards 2 and 3. Only card 1 gets a selection
     * listener here, so the submit listener can send only psychologistModel0 or ask for the
     * empty-selection alert.
     */
    override fun showPsychologistDetail(psychologistModel0: PsychologistModelV2) {
        isFirstSelected = false
        isSecondSelected = false
        isThirdSelected = false
        (findViewCached(ViewIds.container_45) as LinearLayout).visibility = View.VISIBLE
        val checkPsychologist1 = findViewCached(ViewIds.select_psychologist_check1)!!
        val checkPsychologist2 = findViewCached(ViewIds.select_psychologist_check2)!!
        val checkPsychologist3 = findViewCached(ViewIds.select_psychologist_check3)!!
        val title1 = checkPsychologist1.findViewById<HWTextView>(ViewIds.select_psychologist_title)
        val client1 = checkPsychologist1.findViewById<HWTextView>(ViewIds.select_psychologist_client)
        val goButton1 = checkPsychologist1.findViewById<HWTextView>(ViewIds.select_psychologist_gobutton_text)
        val title2 = checkPsychologist2.findViewById<HWTextView>(ViewIds.select_psychologist_title)
        val client2 = checkPsychologist2.findViewById<HWTextView>(ViewIds.select_psychologist_client)
        val goButton2 = checkPsychologist2.findViewById<HWTextView>(ViewIds.select_psychologist_gobutton_text)
        val title3 = checkPsychologist3.findViewById<HWTextView>(ViewIds.select_psychologist_title)
        val client3 = checkPsychologist3.findViewById<HWTextView>(ViewIds.select_psychologist_client)
        val goButton3 = checkPsychologist3.findViewById<HWTextView>(ViewIds.select_psychologist_gobutton_text)

        // Only card 1's background is reset here, because it is the only card shown.
        checkPsychologist1.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.activity_white_bg_inactive))

        goButton1.text = Html.fromHtml(getString(R.string.view_profile_text))

        title1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.group_5881, 0)
        title2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.group_5881, 0)
        title3.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.group_5881, 0)
        goButton1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_icon__15_, 0)
        goButton2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_icon__15_, 0)
        goButton3.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_icon__15_, 0)

        title1.setTextColor(resources.getColor(R.color.colorText))
        client1.setTextColor(resources.getColor(R.color.colorText))
        goButton1.setTextColor(resources.getColor(R.color.colorText))
        title2.setTextColor(resources.getColor(R.color.colorText))
        client2.setTextColor(resources.getColor(R.color.colorText))
        goButton2.setTextColor(resources.getColor(R.color.colorText))
        title3.setTextColor(resources.getColor(R.color.colorText))
        client3.setTextColor(resources.getColor(R.color.colorText))
        goButton3.setTextColor(resources.getColor(R.color.colorText))

        // A null imageUrl becomes an empty string before loadImage, as in the other show methods.
        checkPsychologist1.findViewById<HWImageView>(ViewIds.select_psychologist_image).loadImage(psychologistModel0.imageUrl ?: "")

        title1.text = psychologistModel0.fullName
        client1.text = psychologistModel0.title

        checkPsychologist1.visibility = View.VISIBLE
        // Cards 2 and 3 are INVISIBLE rather than GONE, so card 1 keeps the same position it has
        // in the multi-card layouts.
        checkPsychologist2.visibility = View.INVISIBLE
        checkPsychologist3.visibility = View.INVISIBLE

        // Profile button for the single card: it uses the same "card1"/"card4" label as the first
        // card in the other layouts.
        goButton1.setOnClickListener {
            openPsychologistSelectDetail(psychologistModel0.providerId, intent?.getIntExtra("providerTypeId", 1) ?: 1)

            val cardNumber = if (isChangeMode) "card4" else "card1"
            EventTracker.trackTherapistProfile(cardNumber)

            // Track event to Insider
            Insider.Instance.tagEvent("therapist_profile")
                .addParameterWithString("card_number", cardNumber)
                .build()

            // Track event to Mixpanel
            val props = JSONObject()
            props.put("card_number", cardNumber)
            MixpanelAPI.getInstance(applicationContext, TRACKER_TOKEN, true)
                .track("therapist_profile", props)
        }

        // Tapping the name opens the same VerifiedInfoDialog for the user's provider country as in
        // the other layouts, and logs the badge event to all three trackers.
        title1.setOnClickListener {
            val userProfile = getUserManager().getCurrentUser()
            loadMatchingPsychologists(userProfile?.currentProviderCountryId?.toInt())

            Insider.Instance.tagEvent("verified_badge_clicked").build()
            MixpanelAPI.getInstance(applicationContext, TRACKER_TOKEN, true)
                .track("verified_badge_clicked")
            EventTracker.trackVerifiedBadgeClicked()
        }

        // Highlight the first card and dim the others
        checkPsychologist1.setOnClickListener {
            // Selecting the only card sets the first flag and clears the others, which is what the
            // submit listener below checks.
            isFirstSelected = true
            isSecondSelected = false
            isThirdSelected = false
            title1.setTextColor(resources.getColor(R.color.colorWhite))
            client1.setTextColor(resources.getColor(R.color.colorWhite))
            goButton1.setTextColor(resources.getColor(R.color.colorWhite))
            title1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.group_5880, 0)
            title2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.group_5881, 0)
            title3.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.group_5881, 0)
            goButton1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_icon__15_white, 0)
            goButton2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_icon__15_, 0)
            goButton3.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_icon__15_, 0)
            title2.setTextColor(resources.getColor(R.color.colorText))
            client2.setTextColor(resources.getColor(R.color.colorText))
            goButton2.setTextColor(resources.getColor(R.color.colorText))
            title3.setTextColor(resources.getColor(R.color.colorText))
            client3.setTextColor(resources.getColor(R.color.colorText))
            goButton3.setTextColor(resources.getColor(R.color.colorText))
            checkPsychologist1.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.activity_blue_gradient_bg))
            checkPsychologist2.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.activity_white_bg_inactive))
            checkPsychologist3.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.activity_white_bg_inactive))
        }

        (findViewCached(ViewIds.select_psychologist_submit_text) as HWTextView).setOnClickListener {
            // With a single candidate, only the first flag leads to selectPsychologist, and every
            // other state shows the empty-selection alert.
            when {
                isFirstSelected -> getPresenter()?.selectPsychologist(psychologistModel0.providerId, isFirstSelected, isSecondSelected, isThirdSelected)
                else -> getPresenter()?.showEmptySelectionAlert()
            }
        }
    }

    /**
     * Leaves this screen for PsychologistDetailActivity, built with an empty string and false.
     * finish() removes this activity, so back from there does not return to the card list.
     */
    override fun showError() {
        startActivityWithAnim(PsychologistDetailActivity.createIntent(applicationContext, "", false),R.anim.slide_in_left, R.anim.slide_out_left)
        finish()
    }

    /**
     * When the presenter calls this, the activity moves on to PostPsychologistMatchActivity and
     * finishes itself. It does not just hide a loader, and the match screen cannot be returned to
     * with back.
     */
    override fun hideProgress() {
        startActivityWithAnim(
            PostPsychologistMatchActivity.createIntent(applicationContext),
            R.anim.slide_in_left, R.anim.slide_out_left
        )

        finish()
    }

    /**
     * Hands the presenter the application context rather than the activity, so what the presenter
     * does with it is not tied to this activity's lifetime.
     */
    override fun getContext(): Context {
        return applicationContext
    }

    /**
     * Renders all three candidates, with each card fully wired for profile, badge and selection
     * taps. The submit listener can then send any of the three providerIds.
     */
    override fun showPsychologistSelection(psychologistModel0: PsychologistModelV2, psychologistModel1: PsychologistModelV2, psychologistModel2: PsychologistModelV2) {
        isFirstSelected = false
        isSecondSelected = false
        isThirdSelected = false
        (findViewCached(ViewIds.container_45) as LinearLayout).visibility = View.VISIBLE
        val checkPsychologist1 = findViewCached(ViewIds.select_psychologist_check1)!!
        // All three cards are made VISIBLE here because an earlier one- or two-card render may
        // have left cards 2 or 3 INVISIBLE.
        checkPsychologist1.visibility = View.VISIBLE
        val checkPsychologist2 = findViewCached(ViewIds.select_psychologist_check2)!!
        checkPsychologist2.visibility = View.VISIBLE
        val checkPsychologist3 = findViewCached(ViewIds.select_psychologist_check3)!!
        checkPsychologist3.visibility = View.VISIBLE
        val title1 = checkPsychologist1.findViewById<HWTextView>(ViewIds.select_psychologist_title)
        val client1 = checkPsychologist1.findViewById<HWTextView>(ViewIds.select_psychologist_client)
        val goButton1 = checkPsychologist1.findViewById<HWTextView>(ViewIds.select_psychologist_gobutton_text)
        val title2 = checkPsychologist2.findViewById<HWTextView>(ViewIds.select_psychologist_title)
        val client2 = checkPsychologist2.findViewById<HWTextView>(ViewIds.select_psychologist_client)
        val goButton2 = checkPsychologist2.findViewById<HWTextView>(ViewIds.select_psychologist_gobutton_text)
        val title3 = checkPsychologist3.findViewById<HWTextView>(ViewIds.select_psychologist_title)
        val client3 = checkPsychologist3.findViewById<HWTextView>(ViewIds.select_psychologist_client)
        val goButton3 = checkPsychologist3.findViewById<HWTextView>(ViewIds.select_psychologist_gobutton_text)

        goButton1.text = Html.fromHtml(getString(R.string.view_profile_text))
        goButton2.text = Html.fromHtml(getString(R.string.view_profile_text))
        // Unlike the one- and two-card layouts, the third profile label also gets its text,
        // because card 3 is shown.
        goButton3.text = Html.fromHtml(getString(R.string.view_profile_text))

        title1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.group_5881, 0)
        title2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.group_5881, 0)
        title3.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.group_5881, 0)
        goButton1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_icon__15_, 0)
        goButton2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_icon__15_, 0)
        goButton3.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_icon__15_, 0)

        // All three backgrounds are reset to inactive, so no card looks selected while all three
        // flags are false.
        checkPsychologist1.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.activity_white_bg_inactive))
        checkPsychologist2.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.activity_white_bg_inactive))
        checkPsychologist3.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.activity_white_bg_inactive))

        title1.setTextColor(resources.getColor(R.color.colorText))
        client1.setTextColor(resources.getColor(R.color.colorText))
        goButton1.setTextColor(resources.getColor(R.color.colorText))
        title2.setTextColor(resources.getColor(R.color.colorText))
        client2.setTextColor(resources.getColor(R.color.colorText))
        goButton2.setTextColor(resources.getColor(R.color.colorText))
        title3.setTextColor(resources.getColor(R.color.colorText))
        client3.setTextColor(resources.getColor(R.color.colorText))
        goButton3.setTextColor(resources.getColor(R.color.colorText))

        checkPsychologist1.findViewById<HWImageView>(ViewIds.select_psychologist_image).loadImage(psychologistModel0.imageUrl ?: "")
        checkPsychologist2.findViewById<HWImageView>(ViewIds.select_psychologist_image).loadImage(psychologistModel1.imageUrl ?: "")
        // Each card loads its own model's image, and a null imageUrl is passed as an empty string.
        checkPsychologist3.findViewById<HWImageView>(ViewIds.select_psychologist_image).loadImage(psychologistModel2.imageUrl ?: "")

        title1.text = psychologistModel0.fullName
        title2.text = psychologistModel1.fullName
        title3.text = psychologistModel2.fullName
        client1.text = psychologistModel0.title
        client2.text = psychologistModel1.title
        client3.text = psychologistModel2.title

        // Logs the first card's profile open as "card1", or "card4" in change mode, to
        // EventTracker, Insider and Mixpanel.
        goButton1.setOnClickListener {
            openPsychologistSelectDetail(psychologistModel0.providerId, intent?.getIntExtra("providerTypeId", 1) ?: 1)

            val cardNumber = if (isChangeMode) "card4" else "card1"
            EventTracker.trackTherapistProfile(cardNumber)

            // Track event to Insider
            Insider.Instance.tagEvent("therapist_profile")
                .addParameterWithString("card_number", cardNumber)
                .build()

            // Track event to Mixpanel
            val props = JSONObject()
            props.put("card_number", cardNumber)
            MixpanelAPI.getInstance(applicationContext, TRACKER_TOKEN, true)
                .track("therapist_profile", props)
        }

        // Tapping the first card's name opens the verified-info dialog for the current user's
        // provider country and logs the badge event.
        title1.setOnClickListener {
            val userProfile = getUserManager().getCurrentUser()
            loadMatchingPsychologists(userProfile?.currentProviderCountryId?.toInt())

            Insider.Instance.tagEvent("verified_badge_clicked").build()
            MixpanelAPI.getInstance(applicationContext, TRACKER_TOKEN, true)
                .track("verified_badge_clicked")
            EventTracker.trackVerifiedBadgeClicked()
        }

        // Highlight the first card and dim the others
        checkPsychologist1.setOnClickListener {
            // The statements below set the same end state as the two-card listener, only in a
            // different order.
            isFirstSelected = true
            isSecondSelected = false
            isThirdSelected = false
            title1.setTextColor(resources.getColor(R.color.colorWhite))
            title1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.group_5880, 0)
            title2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.group_5881, 0)
            title3.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.group_5881, 0)
            client1.setTextColor(resources.getColor(R.color.colorWhite))
            goButton1.setTextColor(resources.getColor(R.color.colorWhite))
            goButton1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_icon__15_white, 0)
            goButton2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_icon__15_, 0)
            goButton3.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_icon__15_, 0)
            title2.setTextColor(resources.getColor(R.color.colorText))
            client2.setTextColor(resources.getColor(R.color.colorText))
            goButton2.setTextColor(resources.getColor(R.color.colorText))
            title3.setTextColor(resources.getColor(R.color.colorText))
            client3.setTextColor(resources.getColor(R.color.colorText))
            goButton3.setTextColor(resources.getColor(R.color.colorText))
            checkPsychologist1.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.activity_blue_gradient_bg))
            checkPsychologist2.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.activity_white_bg_inactive))
            checkPsychologist3.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.activity_white_bg_inactive))
        }

        // Logs the second card's profile open as "card2", or "card5" in change mode.
        goButton2.setOnClickListener {
            openPsychologistSelectDetail(psychologistModel1.providerId, intent?.getIntExtra("providerTypeId", 1) ?: 1)

            val cardNumber = if (isChangeMode) "card5" else "card2"
            EventTracker.trackTherapistProfile(cardNumber)

            // Track event to Insider
            Insider.Instance.tagEvent("therapist_profile")
                .addParameterWithString("card_number", cardNumber)
                .build()

            // Track event to Mixpanel
            val props = JSONObject()
            props.put("card_number", cardNumber)
            MixpanelAPI.getInstance(applicationContext, TRACKER_TOKEN, true)
                .track("therapist_profile", props)
        }

        // Badge tap on the second card's name, handled the same way as on the first card.
        title2.setOnClickListener {
            val userProfile = getUserManager().getCurrentUser()
            loadMatchingPsychologists(userProfile?.currentProviderCountryId?.toInt())

            Insider.Instance.tagEvent("verified_badge_clicked").build()
            MixpanelAPI.getInstance(applicationContext, TRACKER_TOKEN, true)
                .track("verified_badge_clicked")
            EventTracker.trackVerifiedBadgeClicked()
        }

        // Highlight the second card and dim the others
        checkPsychologist2.setOnClickListener {
            // Flags become false/true/false, so submit sends psychologistModel1's providerId.
            isFirstSelected = false
            isSecondSelected = true
            isThirdSelected = false
            title2.setTextColor(resources.getColor(R.color.colorWhite))
            client2.setTextColor(resources.getColor(R.color.colorWhite))
            goButton2.setTextColor(resources.getColor(R.color.colorWhite))
            title2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.group_5880, 0)
            title1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.group_5881, 0)
            title3.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.group_5881, 0)
            goButton2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_icon__15_white, 0)
            goButton1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_icon__15_, 0)
            goButton3.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_icon__15_, 0)
            title1.setTextColor(resources.getColor(R.color.colorText))
            client1.setTextColor(resources.getColor(R.color.colorText))
            goButton1.setTextColor(resources.getColor(R.color.colorText))
            title3.setTextColor(resources.getColor(R.color.colorText))
            client3.setTextColor(resources.getColor(R.color.colorText))
            goButton3.setTextColor(resources.getColor(R.color.colorText))
            checkPsychologist2.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.activity_blue_gradient_bg))
            checkPsychologist1.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.activity_white_bg_inactive))
            checkPsychologist3.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.activity_white_bg_inactive))
        }

        // The third profile button opens psychologistModel2's detail screen and labels the event
        // "card3", or "card6" in change mode.
        goButton3.setOnClickListener {
            openPsychologistSelectDetail(psychologistModel2.providerId, intent?.getIntExtra("providerTypeId", 1) ?: 1)

            val cardNumber = if (isChangeMode) "card6" else "card3"
            EventTracker.trackTherapistProfile(cardNumber)

            // Track event to Insider
            Insider.Instance.tagEvent("therapist_profile")
                .addParameterWithString("card_number", cardNumber)
                .build()

            // Track event to Mixpanel
            val props = JSONObject()
            props.put("card_number", cardNumber)
            MixpanelAPI.getInstance(applicationContext, TRACKER_TOKEN, true)
                .track("therapist_profile", props)
        }

        // Badge tap on the third card's name, handled the same way as on the other two cards.
        title3.setOnClickListener {
            val userProfile = getUserManager().getCurrentUser()
            loadMatchingPsychologists(userProfile?.currentProviderCountryId?.toInt())

            Insider.Instance.tagEvent("verified_badge_clicked").build()
            MixpanelAPI.getInstance(applicationContext, TRACKER_TOKEN, true)
                .track("verified_badge_clicked")
            EventTracker.trackVerifiedBadgeClicked()
        }

        // Highlight the third card and dim the others
        checkPsychologist3.setOnClickListener {
            // Flags become false/false/true, which is the only way the isThirdSelected branch in
            // the submit listener can be reached.
            isFirstSelected = false
            isSecondSelected = false
            isThirdSelected = true
            title3.setTextColor(resources.getColor(R.color.colorWhite))
            client3.setTextColor(resources.getColor(R.color.colorWhite))
            goButton3.setTextColor(resources.getColor(R.color.colorWhite))
            title3.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.group_5880, 0)
            title2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.group_5881, 0)
            title1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.group_5881, 0)
            goButton3.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_icon__15_white, 0)
            goButton2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_icon__15_, 0)
            goButton1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_icon__15_, 0)
            title1.setTextColor(resources.getColor(R.color.colorText))
            client1.setTextColor(resources.getColor(R.color.colorText))
            goButton1.setTextColor(resources.getColor(R.color.colorText))
            title2.setTextColor(resources.getColor(R.color.colorText))
            client2.setTextColor(resources.getColor(R.color.colorText))
            goButton2.setTextColor(resources.getColor(R.color.colorText))
            // Highlights card 3 and returns cards 1 and 2 to the inactive background.
            checkPsychologist3.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.activity_blue_gradient_bg))
            checkPsychologist1.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.activity_white_bg_inactive))
            checkPsychologist2.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.activity_white_bg_inactive))
        }

        (findViewCached(ViewIds.select_psychologist_submit_text) as HWTextView).setOnClickListener {
            // The checks run in card order and the flags are exclusive, so exactly one branch
            // matches once a card has been tapped. With none tapped, the else branch shows the
            // alert.
            when {
                isFirstSelected -> getPresenter()?.selectPsychologist(psychologistModel0.providerId, isFirstSelected, isSecondSelected, isThirdSelected)
                isSecondSelected -> getPresenter()?.selectPsychologist(psychologistModel1.providerId, isFirstSelected, isSecondSelected, isThirdSelected)
                isThirdSelected -> getPresenter()?.selectPsychologist(psychologistModel2.providerId, isFirstSelected, isSecondSelected, isThirdSelected)
                else -> getPresenter()?.showEmptySelectionAlert()
            }
        }
    }

    /**
     * Overrides without calling super, so the system back press does nothing on this screen and
     * the user must leave through the presenter-driven flows.
     */
    override fun onBackPressed() {

    }

    /**
     * The factory reads back the extras that createIntent writes. Missing booleans become false,
     * missing models become null (a one-element list gives null for models 1 and 2), and a missing
     * or null providerTypeId becomes 1.
     */
    override fun createPresenter(): PresenterFactory<PsychologistMatchPresenter> {
        return object : PresenterFactory<PsychologistMatchPresenter> {
            override fun create(): PsychologistMatchPresenter {
                val intentPresenter = intent
                return PsychologistMatchPresenter(
                      getService(),
                     applicationContext,
                     sharedPreferences,
                     getUserManager(),
                     getChatManager(),
                     intentPresenter?.getBooleanExtra("isChangePsychologist", false) ?: false,
                     intentPresenter?.getBooleanExtra("showNextButton", false) ?: false,
                     intentPresenter?.getParcelableExtra<PsychologistModelV2>("psychologistModel0"),
                     intentPresenter?.getParcelableExtra<PsychologistModelV2>("psychologistModel1"),
                     intentPresenter?.getParcelableExtra<PsychologistModelV2>("psychologistModel2"),
                    intent?.getIntExtra("providerTypeId", 1)?:1
                )
            }
        }
    }

    override fun injectDependencies() {
        // Builds an activity subcomponent from the application component and injects this
        // activity's dependencies through it.
        getMivabexApp().applicationComponent.createActivitySubcomponent(PlaceholderModule()).injectSelectPsychologistActivity(this)
    }

    /**
     * Window setup runs before setContentView. The views are then looked up through
     * findViewCached, which finds nothing before the layout is set. A missing loader view would
     * make the non-null cast on the loader throw.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupFullscreen()
        val window = this.window
        // Setting statusBarColor takes effect only when the window draws system bar backgrounds
        // and the status bar is not translucent, so both flag changes must come before the colour.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = resources.getColor(R.color.colorText30Trans)
        setContentView(R.layout.activity_select_psychologist)
        hideCustomerBottomNav()
        hideTopBar()
        (findViewCached(ViewIds.bottomMainNav) as BottomNavigationView?)?.visibility = View.GONE
        setupBase(null, null, null, false, false, false, false, false)
        (findViewCached(ViewIds.select_psychologist_loader) as AppCompatImageView).visibility = View.GONE

        // Logs "select_therapist_page_viewed" and then "sf_therapist_options" on each creation,
        // each to EventTracker, Insider and Mixpanel. A recreated activity, for example after
        // rotation, logs both again.
        EventTracker.trackSelectTherapistPageViewed()

        // Track event to Insider
        Insider.Instance.tagEvent("select_therapist_page_viewed").build()

        // Track event to Mixpanel
        MixpanelAPI.getInstance(applicationContext, TRACKER_TOKEN, true)
            .track("select_therapist_page_viewed")

        EventTracker.trackSfTherapistOptions()

        // Track event to Insider
        Insider.Instance.tagEvent("sf_therapist_options").build()

        // Track event to Mixpanel
        MixpanelAPI.getInstance(applicationContext, TRACKER_TOKEN, true)
            .track("sf_therapist_options")

        Telnenix.setNavigation(this)
    }
    override fun onResume() {
        super.onResume()
        // Tells the Adjust SDK when the activity comes to the foreground; Adjust uses these resume
        // and pause calls to track sessions.
        Adjust.onResume()
    }

    override fun onPause() {
        super.onPause()
        // Tells the Adjust SDK when the activity goes to the background, matching the onResume
        // call above.
        Adjust.onPause()
    }


    /**
     * Maps view ids to views found in this activity. It is filled lazily by findViewCached, stores
     * only views that were found, and is never cleared.
     */
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    /**
     * Returns the cached view if there is one. Otherwise it calls findViewById and caches the
     * result only when it is non-null. For example, a lookup that misses before the layout is set
     * returns null and leaves no entry, so a later call retries and then caches the view.
     */
    override fun findViewCached(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById<View>(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

}
