/*
 * Shows the signed-in user's profile screen and acts as the DialogView for a ProfilePresenter,
 * which createPresenter builds from the base activity's service, user manager, chat manager and
 * shared preferences. onCreate sets the layout before anything looks up views, then fills the
 * header. onResume reattaches the bottom bar, live support and menu row listeners on each visit.
 * Row clicks go to presenter methods, and the presenter answers by calling the overrides below,
 * most of which start another activity with a slide animation whatever the override's name. Logout
 * runs from the logout text through presenter.logout, and closeScreen signs out of Google,
 * registers Facebook callbacks and opens the greetings screen.
 */
package com.mivabex.profile

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.UnderlineSpan
import android.util.Log
import android.view.Menu
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookAuthorizationException
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.textfield.TextInputLayout
import com.mivabex.R
import com.mivabex.chat.ChatActivity
import com.mivabex.core.component.HWEditText
import com.mivabex.core.component.HWTextInputLayout
import com.mivabex.core.component.HWTextView
import com.mivabex.home.HomeActivity
import com.mivabex.home.mivabexPlus.MivabexPlusInformActivity
import com.mivabex.landing.greetings.GreetingsActivity
import com.mivabex.profile.faq.FaqActivity
import com.mivabex.profile.friendInvite.FriendInviteActivity
import com.mivabex.profile.gift.GiftActivity
import com.mivabex.profile.promocodes.PromoCodesActivity
import com.mivabex.profile.update.EmailUpdateActivity
import com.mivabex.profile.update.PasswordUpdateActivity
import com.mivabex.profile.update.UsernameUpdateActivity
import com.mivabex.settings.SettingsActivity
import com.mivabex.settings.psychologist.matchHistory.MatchHistoryActivity
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.useinsider.insider.Insider

import app.base.view.BaseActivity
import app.util.getMivabexApp
import app.util.setOnClickDebounced
import app.model.LocalReceiver
import app.profile.ProfilePresenter
import app.profile.DialogView
import app.dialog2.ItemSelectionDialog
import app.dialog2.BottomSheetItem
import app.ids.ViewIds
import app.analytics.Analytics
import analytics.PlaceholderModule
import presenter.PresenterFactory

/**
 * The activity passes itself as the view type, so every DialogView override here is a callback the
 * presenter can invoke. Several of them only navigate, for example showRetry opens
 * PromoCodesActivity and hideContent opens SettingsActivity.
 */
class ProfileActivity : BaseActivity<ProfilePresenter, DialogView>(), DialogView {

    /**
     * Assigned only in showOptions. showContent dismisses it, so calling showContent before any
     * showOptions call throws UninitializedPropertyAccessException on this lateinit.
     */
    lateinit private var profileSettingsDialog: ItemSelectionDialog

    companion object {
        /**
         * Builds a plain explicit intent with no extras or flags. Callers choose how to start it.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, ProfileActivity::class.java)
        }
    }

    /**
     * Created once in setupGoogleSignIn from onCreate and used by closeScreen to sign out.
     */
    private lateinit var googleSignInClient: GoogleSignInClient

    /**
     * Both Facebook fields are assigned only in setupFacebookLogin, which runs from closeScreen,
     * so they stay uninitialized until the first logout.
     */
    private lateinit var facebookLoginManager: LoginManager

    private lateinit var callbackManager: CallbackManager

    // App link handling; the built content URI is not used further.
    private fun handleIntent(intent: Intent) {
        intent.let {
            val appLinkAction: String? = it.action
            val appLinkData: Uri? = it.data
            // Intents whose action is not VIEW, or that have no data or no last path segment, pass
            // through without effect. For data ending in "/42", "42" is the segment appended.
            if (Intent.ACTION_VIEW == appLinkAction) {
                appLinkData?.lastPathSegment?.also { recipeId ->
                    Uri.parse("content://com.recipe_app/recipe/").buildUpon()
                        .appendPath(recipeId)
                        .build().also { appData ->
                        }
                }
            }
        }
    }


    /**
     * Each call creates a new CallbackManager and registers a fresh callback on the shared
     * LoginManager singleton. Because closeScreen calls it on every logout, the newest callback is
     * the one tied to the new manager.
     */
    private fun setupFacebookLogin() {
        facebookLoginManager = LoginManager.getInstance()
        callbackManager = CallbackManager.Factory.create()
        facebookLoginManager.registerCallback(callbackManager, object : FacebookCallback<LoginResult> {

            override fun onSuccess(loginResult: LoginResult) {
                // Success does not finish the screen. It only logs out when the current token is
                // still active.
                if (AccessToken.isCurrentAccessTokenActive()) {
                    facebookLoginManager.logOut()
                }
            }

            override fun onCancel() {
                finishView()
            }

            override fun onError(exception: FacebookException) {
                // finishView runs before the type check, so the screen finishes for every error.
                // Only a FacebookAuthorizationException with an active token also logs and logs
                // out.
                finishView()
                when (exception) {
                    is FacebookAuthorizationException -> {
                        if (AccessToken.isCurrentAccessTokenActive()) {
                            Log.d("Facebook_Sign_In", "login error message: ${exception.message}")
                            facebookLoginManager.logOut()
                        }
                    }
                }
            }
        })

    }

    private fun setupGoogleSignIn() {
        // The isInitialized check on the lateinit field makes repeated calls reuse the first
        // client instead of building a new one.
        if (!::googleSignInClient.isInitialized) {
            // Requests the default sign-in profile plus the email address.
            val googleSignInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build()
            googleSignInClient = GoogleSignIn.getClient(this, googleSignInOptions)
        }
    }

    private fun setupNavigation() {
        // Called on every onResume, so the listener is replaced each time rather than stacked.
        findViewById<BottomNavigationView>(ViewIds.NAVIGATION_BOTTOM_BAR).setOnNavigationItemSelectedListener { item ->
            when (item.itemId) {
                R.id.navigation_calendar -> {
                    // The calendar, home and message items each first run onBackPressed, which
                    // starts HomeActivity and finishes this activity. Only then do they call their
                    // own navigate method.
                    onBackPressed()
                    navigateToCalendar()
                }
                R.id.navigation_home -> {
                    onBackPressed()
                    navigateToHome()
                }
                R.id.navigation_message -> {
                    onBackPressed()
                    navigateToMessages()
                    // The message item also reports the click to Analytics and Insider, with
                    // "message_navbar_clicked" as the source.
                    Analytics.messageButtonClicked("message_navbar_clicked")
                    Insider.Instance.tagEvent("message_button_clicked")
                        .addParameterWithString("from", "message_navbar_clicked").build()
                }
                // Selecting the profile item runs no action but still falls through to the true
                // below.
                R.id.navigation_profile -> {
                }
                else -> print("home")
            }
            // Returning true marks the tapped item as selected for every id, including ids handled
            // by the else branch.
            true
        }
    }

    /**
     * Forwards the entered text unchanged to presenter.claimGift. The safe call makes this a no-op
     * while the presenter is null.
     */
    private fun saveProfileField(text: String) {
        presenter?.claimGift(text)
    }


    override fun setMivabexPlus(isMivabexPlus: Boolean) {
        // There are four states. With isPlusAvailable set and no plus, the upgrade button shows.
        // With plus, the underlined return link shows in both branches. With neither flag, both
        // views are hidden.
        if (userManager.user.isPlusAvailable) {
            // The upgrade button click opens the plus info screen first, then logs the same event
            // to Analytics, Insider and Mixpanel.
            if (!isMivabexPlus) {
                (findViewById<HWTextView>(ViewIds.TOP_RIGHT_MENU_MIVABEX_PLUS)).visibility = View.VISIBLE
                (findViewById<HWTextView>(ViewIds.TOP_RIGHT_MENU_MIVABEX_PLUS_PROMO)).visibility = View.GONE
                (findViewById<HWTextView>(ViewIds.TOP_RIGHT_MENU_MIVABEX_PLUS)).setText(
                    this@ProfileActivity.resources.getString(
                        R.string.upgrade_to_plus_button_text
                    )
                )
                (findViewById<HWTextView>(ViewIds.TOP_RIGHT_MENU_MIVABEX_PLUS)).setOnClickListener {
                    openMivabexPlusInfo()
                    Analytics.profilePlusClicked()
                    Insider.Instance.tagEvent("profile_plus_clicked").build()
                    MixpanelAPI.getInstance(applicationContext, "YOUR_MIXPANEL_TOKEN", true)
                        .track("profile_plus_clicked")
                }
            } else {
                // The transparent colour goes on the hidden upgrade view's background, and the
                // header gets the plus logo and frame drawable.
                val color = this@ProfileActivity.resources.getColor(R.color.colorTransparent)
                (findViewById<HWTextView>(ViewIds.TOP_RIGHT_MENU_MIVABEX_PLUS_PROMO)).visibility = View.VISIBLE
                (findViewById<HWTextView>(ViewIds.TOP_RIGHT_MENU_MIVABEX_PLUS)).visibility = View.GONE
                (findViewById<ImageView>(ViewIds.MIVABEX_PLUS_LOGO)).setImageDrawable(
                    ContextCompat.getDrawable(
                        this,
                        R.drawable.group_48096687__2_
                    )
                )
                (findViewById<LinearLayout>(ViewIds.PROFILE_HEADER_CONTAINER)).background = this@ProfileActivity.resources.getDrawable(
                    R.drawable.frame_48096990
                )

                (findViewById<HWTextView>(ViewIds.TOP_RIGHT_MENU_MIVABEX_PLUS)).setBackgroundColor(color)
                // The underline covers the whole string. A 12-character text gets a span from 0 to
                // 12 with flags 0.
                val length = this@ProfileActivity.resources.getString(R.string.return_from_plus_button_text).length
                val ss1 = SpannableString(
                    this@ProfileActivity.resources.getString(
                        R.string.return_from_plus_button_text
                    )
                )
                ss1.setSpan(UnderlineSpan(), 0, length, 0)
                (findViewById<HWTextView>(ViewIds.TOP_RIGHT_MENU_MIVABEX_PLUS_PROMO)).text = ss1
                (findViewById<HWTextView>(ViewIds.TOP_RIGHT_MENU_MIVABEX_PLUS_PROMO)).setOnClickListener {
                    // The return link logs to the three analytics sinks before asking the
                    // presenter to handle the switch back to standard.
                    Analytics.standardClicked()
                    Insider.Instance.tagEvent("standard_clicked").build()
                    MixpanelAPI.getInstance(applicationContext, "YOUR_MIXPANEL_TOKEN", true)
                        .track("standard_clicked")
                    presenter?.onStandardClicked()
                }
            }
        } else {
            (findViewById<HWTextView>(ViewIds.TOP_RIGHT_MENU_MIVABEX_PLUS)).visibility = View.GONE
            if (isMivabexPlus) {
                val color = this@ProfileActivity.resources.getColor(R.color.colorTransparent)
                (findViewById<HWTextView>(ViewIds.TOP_RIGHT_MENU_MIVABEX_PLUS_PROMO)).visibility = View.VISIBLE
                (findViewById<ImageView>(ViewIds.MIVABEX_PLUS_LOGO)).setImageDrawable(
                    ContextCompat.getDrawable(
                        this,
                        R.drawable.group_48096687__2_
                    )
                )
                (findViewById<LinearLayout>(ViewIds.PROFILE_HEADER_CONTAINER)).background = this@ProfileActivity.resources.getDrawable(
                    R.drawable.frame_48096990
                )
                (findViewById<HWTextView>(ViewIds.TOP_RIGHT_MENU_MIVABEX_PLUS)).setBackgroundColor(color)
                // Same underline setup as the available branch: the span runs from 0 to the full
                // string length.
                val length = this@ProfileActivity.resources.getString(R.string.return_from_plus_button_text).length
                val ss1 = SpannableString(
                    this@ProfileActivity.resources.getString(
                        R.string.return_from_plus_button_text
                    )
                )
                ss1.setSpan(UnderlineSpan(), 0, length, 0)
                (findViewById<HWTextView>(ViewIds.TOP_RIGHT_MENU_MIVABEX_PLUS_PROMO)).text = ss1
                (findViewById<HWTextView>(ViewIds.TOP_RIGHT_MENU_MIVABEX_PLUS_PROMO)).setOnClickListener {
                    // Identical click handling to the other branch, with analytics first and then
                    // presenter?.onStandardClicked.
                    Analytics.standardClicked()
                    Insider.Instance.tagEvent("standard_clicked").build()
                    MixpanelAPI.getInstance(applicationContext, "YOUR_MIXPANEL_TOKEN", true)
                        .track("standard_clicked")
                    presenter?.onStandardClicked()
                }
            } else {
                (findViewById<HWTextView>(ViewIds.TOP_RIGHT_MENU_MIVABEX_PLUS_PROMO)).visibility = View.GONE
            }
        }

        (findViewById<HWTextView>(ViewIds.USERNAME_TEXT_VIEW)).text = userManager.user.username
        (findViewById<HWTextView>(ViewIds.EMAIL_TEXT_VIEW)).text = userManager.user.email + "  "
    }

    /**
     * Opens MatchHistoryActivity using the left slide pair.
     */
    override fun openMatchHistory() {
        startActivityWithAnim(
            MatchHistoryActivity.createIntent(this.applicationContext), R.anim.slide_in_left,
            R.anim.slide_out_left
        )
    }

    /**
     * Builds a non-cancelable gift-code dialog, so only its two buttons close it. With an empty
     * refCode the field shows a hint and no error. With a non-empty refCode it is prefilled and
     * errorMessage shows beside a red stroke.
     */
    override fun showError(refCode: String, errorMessage: String) {
        val builder = AlertDialog.Builder(this)
        builder.create().apply {
            // The window background is set on the created dialog before show, so it applies on
            // first display.
            window?.setBackgroundDrawable(ContextCompat.getDrawable(this@ProfileActivity, R.drawable.activity_white_bg_inactive))
            val customLayout: View = this@ProfileActivity.layoutInflater.inflate(R.layout.alert_dialog_edit_layout, null)
            setView(customLayout)
            setCancelable(false)
            (customLayout.findViewById<HWTextView>(ViewIds.ALERT_DIALOG_EDIT_INPUT_DESCRIPTION)).visibility = View.VISIBLE
            (customLayout.findViewById<HWTextView>(ViewIds.ALERT_DIALOG_EDIT_INPUT_TITLE)).text =
                this@ProfileActivity.resources.getString(R.string.gift_session_claim_popup_title)
            (customLayout.findViewById<HWTextView>(ViewIds.ALERT_DIALOG_EDIT_INPUT_DESCRIPTION)).text =
                this@ProfileActivity.resources.getString(R.string.gift_session_claim_popup_text)
            // showEmpty passes "" for both arguments, which always takes the hint branch.
            if (refCode.isNotEmpty()) {
                (customLayout.findViewById<HWTextInputLayout>(ViewIds.ALERT_DIALOG_EDIT_INPUT)).setText(refCode)
                (customLayout.findViewById<HWTextView>(ViewIds.ALERT_DIALOG_EDIT_ERROR)).text = errorMessage
                (customLayout.findViewById<HWTextView>(ViewIds.ALERT_DIALOG_EDIT_ERROR)).visibility = View.VISIBLE
                // The red stroke is applied to the inner TextInputLayout found through
                // findCachedView, not to the outer HWTextInputLayout.
                val editTextLayout = (customLayout.findViewById<HWTextInputLayout>(ViewIds.ALERT_DIALOG_EDIT_INPUT)).findCachedView(
                    ViewIds.TEXT_INPUT_LAYOUT
                ) as TextInputLayout
                editTextLayout.background = this@ProfileActivity.resources.getDrawable(R.drawable.activity_error_bg_red_stroke_text_view)
            } else {
                (customLayout.findViewById<HWTextInputLayout>(ViewIds.ALERT_DIALOG_EDIT_INPUT)).setHintText(this@ProfileActivity.resources.getString(R.string.gift_session_code_2))
            }
            ((customLayout.findViewById<HWTextInputLayout>(ViewIds.ALERT_DIALOG_EDIT_INPUT)).findCachedView(ViewIds.HW_EDIT_TEXT) as HWEditText).setOnFocusChangeListener { v, hasFocus ->
                if (!hasFocus) {
                    (customLayout.findViewById<HWTextInputLayout>(ViewIds.ALERT_DIALOG_EDIT_INPUT)).hideKeyboard()
                } else {
                    (customLayout.findViewById<HWTextInputLayout>(ViewIds.ALERT_DIALOG_EDIT_INPUT)).showKeyboard()
                    (customLayout.findViewById<HWTextInputLayout>(ViewIds.ALERT_DIALOG_EDIT_INPUT)).addTextWatcher(object :
                        TextWatcher {
                        // Each focus gain adds another watcher. Non-empty text hides the error and
                        // restores the gray stroke, while clearing the text leaves the current
                        // state unchanged.
                        override fun afterTextChanged(s: Editable) {
                            val editText = (customLayout.findViewById<HWTextInputLayout>(ViewIds.ALERT_DIALOG_EDIT_INPUT)).findCachedView(
                                ViewIds.HW_EDIT_TEXT
                            ) as HWEditText
                            // Reads the text from the cached edit text rather than from the
                            // Editable passed in.
                            val text = editText.text.toString()
                            if (text.isNotEmpty()) {
                                (customLayout.findViewById<HWTextView>(ViewIds.ALERT_DIALOG_EDIT_ERROR)).visibility =
                                    View.GONE
                                val editTextLayout = (customLayout.findViewById<HWTextInputLayout>(ViewIds.ALERT_DIALOG_EDIT_INPUT)).findCachedView(
                                    ViewIds.TEXT_INPUT_LAYOUT
                                ) as TextInputLayout
                                editTextLayout.background = this@ProfileActivity.resources.getDrawable(R.drawable.activity_white_bg_gray_stroke_text_view)
                            }
                        }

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
                        ) {
                        }

                    })
                }
            }
            (customLayout.findViewById<HWTextView>(ViewIds.ALERT_DIALOG_EDIT_POSITIVE_BUTTON)).text =
                this@ProfileActivity.resources.getString(
                    R.string.payment_promotion_code_button_text
                )
            (customLayout.findViewById<HWTextView>(ViewIds.ALERT_DIALOG_EDIT_NEGATIVE_BUTTON)).text =
                this@ProfileActivity.resources.getString(
                    R.string.home_trial_item_alert_dialog_negative_button_text
                )
            (customLayout.findViewById<HWTextView>(ViewIds.ALERT_DIALOG_EDIT_POSITIVE_BUTTON)).setOnClickListener {
                val inputLayout = customLayout.findViewById<HWTextInputLayout>(R.id.alertDialogEditInput)
                // Empty input shows errorMessage, which is empty when opened from showEmpty, and
                // the red stroke, and the dialog stays open. Whitespace such as " " counts as
                // non-empty and is sent on.
                if ((inputLayout.findCachedView(ViewIds.HW_EDIT_TEXT) as HWEditText).text.toString().isEmpty()) {
                    (customLayout.findViewById<HWTextView>(ViewIds.ALERT_DIALOG_EDIT_ERROR)).text = errorMessage
                    (customLayout.findViewById<HWTextView>(ViewIds.ALERT_DIALOG_EDIT_ERROR)).visibility = View.VISIBLE
                    val editTextLayout = (customLayout.findViewById<HWTextInputLayout>(ViewIds.ALERT_DIALOG_EDIT_INPUT)).findCachedView(
                        ViewIds.TEXT_INPUT_LAYOUT
                    ) as TextInputLayout
                    editTextLayout.background = this@ProfileActivity.resources.getDrawable(R.drawable.activity_error_bg_red_stroke_text_view)
                } else {
                    // The code is handed to presenter.claimGift through saveProfileField, and the
                    // dialog is dismissed at once without waiting for the claim's outcome.
                    saveProfileField((inputLayout.findCachedView(ViewIds.HW_EDIT_TEXT) as HWEditText).text.toString())
                    this@apply.dismiss()
                }
            }
            (customLayout.findViewById<HWTextView>(ViewIds.ALERT_DIALOG_EDIT_NEGATIVE_BUTTON)).setOnClickListener {
                // The negative button only dismisses, with no presenter call.
                this@apply.dismiss()
            }
        }.show()
    }

    /**
     * Opens EmailUpdateActivity with the left slide animations.
     */
    override fun openEmailUpdate() {
        startActivityWithAnim(
            EmailUpdateActivity.createIntent(this.applicationContext), R.anim.slide_in_left,
            R.anim.slide_out_left
        )
    }

    /**
     * Opens PromoCodesActivity with the left slide pair.
     */
    override fun showRetry() {
        startActivityWithAnim(
            PromoCodesActivity.createIntent(this.applicationContext), R.anim.slide_in_left,
            R.anim.slide_out_left
        )
    }

    /**
     * Injects this activity through a subcomponent built with a new PlaceholderModule on each
     * call.
     */
    override fun initViews() {
        getMivabexApp().applicationComponent.createActivitySubcomponent(PlaceholderModule()).injectProfileActivity(this)
    }

    override fun registerReceiver(localReceiver: LocalReceiver, automatedMessage: String) {
        // The receiver's id is converted with toInt before being passed as the chat id.
        val id = localReceiver.id.toInt()
        val name = localReceiver.name
        val imageUrl = localReceiver.imageUrl
        val experienceType = localReceiver.priority
        // Arguments are positional: priority goes in the experienceType slot and a null imageUrl
        // becomes "". Five false flags, an empty string and null follow.
        startActivityWithAnim(
            ChatActivity.createIntent(
                this.applicationContext,
                id,
                name,
                imageUrl ?: "",
                experienceType,
                automatedMessage,
                false,
                false,
                false,
                false,
                false,
                "",
                null

            ), R.anim.slide_in_left, R.anim.slide_out_left
        )
    }

    /**
     * Uses slide_in_up with hold, unlike the left slides used for most other screens.
     */
    fun openMivabexPlusInfo() {
        startActivityWithAnim(
            MivabexPlusInformActivity.createIntent(this.applicationContext), R.anim.slide_in_up,
            R.anim.hold
        )
    }

    /**
     * Only attaches click listeners, and runs on every onResume, replacing earlier listeners each
     * time.
     */
    override fun showEmpty() {


        (findViewById<View>(ViewIds.PLANS_TITLE_CONTAINER)).findViewById<LinearLayout>(ViewIds.TERMS).setOnClickListener {
            presenter?.onTermsClicked()
        }
        (findViewById<View>(ViewIds.PLANS_TITLE_CONTAINER)).findViewById<LinearLayout>(ViewIds.MATCHING_HISTORY).setOnClickListener {
            // The MATCHING_HISTORY row opens the gift-code dialog through showError with empty
            // arguments, so it starts with the hint and no error text.
            showError("", "")
        }
        (findViewById<View>(ViewIds.PLANS_TITLE_CONTAINER)).findViewById<LinearLayout>(ViewIds.INVITE_FRIEND).setOnClickListener {
            presenter?.onInviteFriendClicked()
        }

        (findViewById<View>(ViewIds.SUPPORT_TITLE_CONTAINER)).findViewById<LinearLayout>(ViewIds.TODAY_SESSIONS).setOnClickListener {
            presenter?.onTodaySessionsClicked()
        }
        (findViewById<View>(ViewIds.SUPPORT_TITLE_CONTAINER)).findViewById<LinearLayout>(ViewIds.HELP_CENTER).setOnClickListener {
            presenter?.onHelpCenterClicked()
        }
        (findViewById<View>(ViewIds.SUPPORT_TITLE_CONTAINER)).findViewById<LinearLayout>(ViewIds.FRIEND_INVITE_CAMPAIGN).setOnClickListener {
            presenter?.onFriendInviteCampaignClicked()
        }


        (findViewById<View>(ViewIds.PLANS_TITLE_CONTAINER)).findViewById<LinearLayout>(ViewIds.SUPPORT).setOnClickListener {
            presenter?.onSupportClicked()
        }


    }

    /**
     * Opens SettingsActivity.
     */
    override fun hideContent() {
        startActivityWithAnim(
            SettingsActivity.createIntent(this.applicationContext), R.anim.slide_in_left,
            R.anim.slide_out_left
        )
    }

    /**
     * Opens UsernameUpdateActivity with the slide-up and hold pair.
     */
    override fun refreshView() {
        startActivityWithAnim(
            UsernameUpdateActivity.createIntent(this.applicationContext), R.anim.slide_in_up,
            R.anim.hold
        )
    }

    /**
     * Opens GiftActivity.
     */
    override fun resetState() {
        startActivityWithAnim(
            GiftActivity.createIntent(this.applicationContext), R.anim.slide_in_left,
            R.anim.slide_out_left
        )
    }

    /**
     * super is not called, so the framework does not pop this screen. Instead HomeActivity is
     * started with fixed arguments and this activity finishes itself.
     */
    override fun onBackPressed() {
        startActivityWithAnim(
            HomeActivity.createIntent(this.applicationContext, true, false, false, null), R.anim.slide_in_right,
            R.anim.slide_out_right
        )
        this@ProfileActivity.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // statusBarColor only takes effect with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and
        // FLAG_TRANSLUCENT_STATUS cleared, so both flag calls must come before the colour.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window?.statusBarColor = this@ProfileActivity.resources.getColor(R.color.colorText30Trans)
        // The layout must be set before setMivabexPlus, which looks up views and would hit null
        // views otherwise.
        setContentView(R.layout.activity_profile)
        setMivabexPlus(userManager.user.isMivabexPlus)
        // The Google client must exist before closeScreen can call signOut on it.
        setupGoogleSignIn()
        val action: String? = intent?.action
        val data: Uri? = intent?.data
        // Handles the launching intent here and later ones in onNewIntent.
        handleIntent(intent)

    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    /**
     * Clearing first keeps repeated menu preparations from stacking duplicate items.
     */
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        if (menu != null) {
            menu.clear()
        }
        menuInflater.inflate(R.menu.home_setting_menu, menu)
        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * Each resume re-reads userManager.user, so plus status changes made on other screens show up
     * here. It then rebinds the live support button and menu rows and passes 3 to
     * selectCustomerTab.
     */
    override fun onResume() {
        super.onResume()

        setupNavigation()
        setMivabexPlus(userManager.user.isMivabexPlus)
        onRetry()
        showEmpty()
        selectCustomerTab(3)
    }

    /**
     * Opens FaqActivity.
     */
    override fun showTitle() {
        startActivityWithAnim(
            FaqActivity.createIntent(this.applicationContext), R.anim.slide_in_left,
            R.anim.slide_out_left
        )
    }

    /**
     * Opens PasswordUpdateActivity through its newIntent factory with the slide-up and hold pair.
     */
    override fun dismiss() {
        startActivityWithAnim(
            PasswordUpdateActivity.newIntent(this.applicationContext), R.anim.slide_in_up,
            R.anim.hold
        )
    }

    override fun closeScreen() {
        // The sign-out result is not awaited before navigation continues. This activity is not
        // finished here.
        googleSignInClient.signOut()
        setupFacebookLogin()
        startActivityWithAnim(
            GreetingsActivity.createIntent(this.applicationContext, null), R.anim.slide_in_right,
            R.anim.slide_out_right
        )
    }

    /**
     * LinkMovementMethod is what lets clickable spans in the text respond to taps.
     */
    override fun showSpannable(spannableText: SpannableString) {
        (findViewById<HWTextView>(ViewIds.MIVABEX_TEXT_VIEW)).text = spannableText
        (findViewById<HWTextView>(ViewIds.MIVABEX_TEXT_VIEW)).movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Opens FriendInviteActivity.
     */
    override fun showDialogMessage() {
        startActivityWithAnim(
            FriendInviteActivity.createIntent(this.applicationContext), R.anim.slide_in_left,
            R.anim.slide_out_left
        )
    }

    override fun showLoading() {
    }

    /**
     * Builds and stores the selection dialog without showing it. A second call replaces the stored
     * reference without dismissing the earlier dialog.
     */
    override fun showOptions(
        options: List<BottomSheetItem>,
        optionSelectionListener: ItemSelectionDialog.SelectionCompleteListener
    ) {
        profileSettingsDialog = ItemSelectionDialog(
            activity = this,
            items = options,
            multipleChoiceEnabled = false,
            listener = optionSelectionListener
        )

    }

    /**
     * Sets the logout text back to the profile info colour, undoing the blue that showSpinner's
     * click applies.
     */
    override fun clearInput() {
        (findViewById<HWTextView>(ViewIds.LOGOUT_TEXT)).setTextColor(ContextCompat.getColor(this.applicationContext, R.color.profileInfoBgColor))
    }

    /**
     * Depends on an earlier showOptions call having assigned the dialog.
     */
    override fun showContent() {
        profileSettingsDialog.dismiss()
    }

    /**
     * Returns the application context, not the activity, to whoever asks the view for a context.
     */
    override fun getContext(): Context {
        return applicationContext
    }

    /**
     * Returns a factory rather than a presenter, so the presenter is only built when create is
     * called, using the base activity's injected dependencies.
     */
    override fun createPresenter(): PresenterFactory<ProfilePresenter> {
        return object : PresenterFactory<ProfilePresenter> {
            override fun create(): ProfilePresenter {
                return ProfilePresenter(this@ProfileActivity.service, this@ProfileActivity.applicationContext, userManager, chatManager, this@ProfileActivity.sharedPreferences)
            }
        }
    }

    /**
     * Only binds the live support button. Both analytics events fire before the presenter handles
     * the click.
     */
    override fun onRetry() {


        (findViewById<Button>(ViewIds.LIVE_SUPPORT_BUTTON)).setOnClickListener {
            Analytics.liveSupportClicked("profile")
            Insider.Instance.tagEvent("live_support_clicked").addParameterWithString("from", "profile").build()
            presenter?.onLiveSupportClicked()
        }
    }

    /**
     * Sets plain text and leaves any movement method set earlier by showSpannable in place.
     */
    override fun showText(spannableText: String) {
        (findViewById<HWTextView>(ViewIds.MIVABEX_TEXT_VIEW)).text = spannableText
    }

    /**
     * The debounced click turns the logout text blue and then asks the presenter to log out.
     * clearInput restores the colour.
     */
    override fun showSpinner() {
        findViewById<HWTextView>(ViewIds.LOGOUT_TEXT).setOnClickDebounced {
            findViewById<HWTextView>(ViewIds.LOGOUT_TEXT).setTextColor(
                ContextCompat.getColor(
                    this.applicationContext,
                    R.color.colorSeconderBlue
                )
            )
            presenter?.logout()
        }
    }

}
