/*
 * Drives the client home screen as the view half of HomePresenter. onCreate builds the layout and
 * wires the shortcut buttons. createPresenter hands the presenter the injected service,
 * sharedPreferences, userManager and chatManager, which initViews fills, together with three
 * intent extras. The presenter then calls the show, hide and open methods to fill in the session
 * count, appointments, banners and promotion, or to open the payment, review and settings screens.
 * bannerCount is shared state: showBanners sets it and setBannerVisible reads it.
 */
package com.mivabex.home

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import analytics.PlaceholderModule
import app.base.view.BaseActivity
import app.dialog.MessageDialog
import app.home.HomeView
import app.home2.HomePresenter
import app.ids.ViewIds
import app.model.AppointmentModelV2
import app.model.BannersResponseModel
import app.model.SelectedSubscriptionModel
import app.model.UserModel
import app.pridezo.AppointmentListItem
import app.pridezo.AppointmentsAdapter
import app.util.getMivabexApp
import app.util.setOnClickDebounced
import banner.BannerData
import banner.BannerSliderAdapter
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.mivabex.R
import com.mivabex.core.component.HWTextView
import com.mivabex.home.blogs.BlogPostsActivity
import com.mivabex.home.meditations.JourneysAndMeditationsActivity
import com.mivabex.home.notifications.NotificationsActivity
import com.mivabex.home.subscription.SubscriptionSelectionActivity
import com.mivabex.home.tests.PsychologicalTestsActivity
import com.mivabex.payment.PaymentActivity
import com.mivabex.payment.stripe.StripePaymentActivity
import com.mivabex.settings.psychologist.review.PsychologistReviewActivity
import com.smarteist.autoimageslider.SliderView
import presenter.PresenterFactory

/**
 * The client home: the remaining sessions, the banners, the coming appointments and the way to
 * the content screens, under the customer bottom bar.
 */
class HomeActivity : BaseActivity<HomePresenter, HomeView>(), HomeView {

    /**
     * Number of active banners from the latest showBanners call. It stays 0 until that call, which
     * keeps setBannerVisible from showing an empty slider.
     */
    private var bannerCount = 0

    override fun initViews() {
        // Fills the injected fields that this activity and its presenter factory read.
        getMivabexApp().applicationComponent.createActivitySubcomponent(PlaceholderModule()).injectHomeActivity(this)
    }

    override fun createPresenter(): PresenterFactory<HomePresenter> = object : PresenterFactory<HomePresenter> {
        // Each boolean extra falls back to false when the intent or the extra is absent; a missing
        // redirection URI is passed on as null.
        override fun create(): HomePresenter = HomePresenter(
            service,
            applicationContext,
            sharedPreferences,
            userManager,
            chatManager,
            intent?.getStringExtra(EXTRA_REDIRECTION_URI),
            intent?.getBooleanExtra(EXTRA_FIRST_OPEN, false) ?: false,
            intent?.getBooleanExtra(EXTRA_FROM_REGISTER, false) ?: false
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set and FLAG_TRANSLUCENT_STATUS cleared for
        // the statusBarColor assignment below to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = resources.getColor(R.color.colorText30Trans)
        setContentView(R.layout.activity_home)
        // Only the customer bottom bar is shown on this screen.
        hidePsyBottomNav()
        showCustomerBottomNav()
        findViewById<HWTextView>(R.id.homeWelcomeText).text = userManager.getCurrentUser().username + " 👋"
        // Each shortcut button opens its own content screen with the same pair of left-slide
        // animations.
        findViewById<View>(R.id.homeNotificationsButton).setOnClickDebounced {
            startActivityWithAnim(NotificationsActivity.createIntent(applicationContext), R.anim.slide_in_left, R.anim.slide_out_left)
        }
        findViewById<View>(R.id.homeMeditationsButton).setOnClickDebounced {
            startActivityWithAnim(JourneysAndMeditationsActivity.createIntent(applicationContext), R.anim.slide_in_left, R.anim.slide_out_left)
        }
        findViewById<View>(R.id.homeTestsButton).setOnClickDebounced {
            startActivityWithAnim(PsychologicalTestsActivity.createIntent(applicationContext), R.anim.slide_in_left, R.anim.slide_out_left)
        }
        findViewById<View>(R.id.homeBlogButton).setOnClickDebounced {
            startActivityWithAnim(BlogPostsActivity.createIntent(applicationContext), R.anim.slide_in_left, R.anim.slide_out_left)
        }
        findViewById<View>(R.id.homePackagesButton).setOnClickDebounced {
            startActivityWithAnim(SubscriptionSelectionActivity.createIntent(applicationContext, ""), R.anim.slide_in_left, R.anim.slide_out_left)
        }
    }

    override fun onResume() {
        super.onResume()
        // The listener is set again on every resume, so it points at this activity's handler
        // whenever the home comes back into view.
        findViewById<BottomNavigationView>(ViewIds.customerBottomNavigation).setOnNavigationItemSelectedListener {
            onBottomNavItemSelected(it)
        }
        // Reselecting the home tab runs the listener's home branch, which does nothing.
        selectCustomerTab(0)
    }

    /**
     * Calendar, messages and profile leave for their own screens; the home item and any unknown id
     * change nothing on screen. Returning true for every item lets the bar mark the tapped item as
     * selected.
     */
    private fun onBottomNavItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.navigation_home -> {
            }
            R.id.navigation_calendar -> openCalendar()
            R.id.navigation_message -> openMessages()
            R.id.navigation_profile -> openProfile()
            else -> print("home")
        }
        return true
    }

    /**
     * Back asks whether to leave the app in the background; the home is never finished by it.
     */
    override fun onBackPressed() {
        // Only the dialog's onNegative acts: it sends the whole task to the background, so coming
        // back shows the home exactly as it was. onPositive does nothing, and the user stays on
        // the home.
        showAlertDialogAction(
            "",
            resources.getString(R.string.background_alert_dialog_message),
            positiveButtonText = resources.getString(R.string.delete_message_dialog_negative_button),
            negativeButtonText = resources.getString(R.string.delete_message_dialog_positive_button),
            dialogActionListener = object : MessageDialog.MessageActionListener() {
                override fun onNegative() {
                    this@HomeActivity.moveTaskToBack(true)
                    // The hold and slide-down pair replaces the default transition for the move to
                    // the background.
                    this@HomeActivity.overridePendingTransition(R.anim.hold, R.anim.slide_out_down)
                }

                override fun onPositive() {
                }
            }
        )
    }

    /**
     * The presenter gets this activity as its Context; the getter never returns null.
     */
    override val context: Context?
        get() = this

    /**
     * The link the home was opened with goes through the redirection manager, as a deep link;
     * without one, a link the splash left pending there is followed. The pre-meeting marker is
     * not a link to follow.
     */
    override fun loadUrl(uri: String?) {
        // This marker returns at once, before the progress indicator is shown.
        if (uri == "showPreMeetScreen") return
        // A null, empty or literal "null" link opens nothing, but progress is still shown; for
        // example, a banner with no deep link reaches this point with null.
        if (!uri.isNullOrEmpty() && uri != "null") openUri(Uri.parse(uri))
        showProgress()
    }

    override fun openNotificationSettings() {
        // Opens the system app-details settings page for this app, addressed by a package URI
        // built from packageName.
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).also {
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            it.data = Uri.fromParts("package", packageName, null)
            startActivity(it)
        }
    }

    /**
     * Hiding the dialog is routed to the same settings page, so a hideDialog call from the
     * presenter opens it.
     */
    override fun hideDialog() = openNotificationSettings()

    /**
     * The content hides while the home is stopped and shows again when it starts.
     */
    override fun setVisible(visible: Boolean) {
        // The safe call leaves everything unchanged if the content view is not found.
        findViewById<View>(R.id.homeContentLayout)?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun showErrorView() {
        findViewById<View>(R.id.homeContentLayout).visibility = View.GONE
    }

    override fun showContent() {
        findViewById<View>(R.id.homeContentLayout).visibility = View.VISIBLE
    }

    override fun showSessionCount(remainingSessionCount: Int, appointments: ArrayList<AppointmentListItem>, isVisible: Boolean) {
        // Visibility and the count text are set separately, so the number is updated even while
        // the layout is hidden.
        findViewById<View>(R.id.homeSessionCountLayout).visibility = if (isVisible) View.VISIBLE else View.GONE
        findViewById<HWTextView>(R.id.homeSessionCountText).text = remainingSessionCount.toString()
        // A new layout manager and adapter are attached on every call, replacing the previous list
        // rather than updating it.
        findViewById<RecyclerView>(R.id.homeAppointmentsRecyclerView).apply {
            layoutManager = LinearLayoutManager(applicationContext)
            adapter = AppointmentsAdapter("home", appointments, object : AppointmentsAdapter.AppointmentClickListener {
                // The appointments themselves are handled on the sessions screen.
                override fun onOpen(appointmentModel: AppointmentModelV2) = openCalendar()

                override fun onCancel(appointmentModel: AppointmentModelV2) = openCalendar()
            })
        }
    }

    override fun showPackages() {
        findViewById<View>(R.id.homePackagesButton).visibility = View.VISIBLE
        findViewById<View>(R.id.homeSessionCountLayout).visibility = View.VISIBLE
    }

    override fun hideContent() {
        findViewById<View>(R.id.homePackagesButton).visibility = View.GONE
        findViewById<View>(R.id.homeSessionCountLayout).visibility = View.GONE
    }

    override fun setBannerVisible(visible: Boolean) {
        // Both conditions are needed: a request to show with bannerCount 0 still hides the slider,
        // for example after showBanners received only inactive banners.
        findViewById<SliderView>(R.id.bannerSlider).visibility = if (visible && bannerCount > 0) View.VISIBLE else View.GONE
    }

    override fun showBanners(banners: ArrayList<BannersResponseModel>) {
        // Only active banners become slides; for example, 4 banners with 1 inactive give 3 slides
        // and a bannerCount of 3.
        val slides = ArrayList(banners.filter { it.isActive }.map { BannerData(it) })
        bannerCount = slides.size
        findViewById<SliderView>(R.id.bannerSlider).setSliderAdapter(BannerSliderAdapter(slides, object : BannerSliderAdapter.BannerClickListener {
            override fun onBannerClick(bannerType: Int, coupon: String, deepLink: String?) {
                // A banner tap follows its deep link through the same path as the home's opening
                // link; the banner type and coupon are not used here.
                loadUrl(deepLink)
            }
        }))
        // The slider shows as soon as there is at least one slide, without waiting for
        // setBannerVisible.
        findViewById<SliderView>(R.id.bannerSlider).visibility = if (slides.isEmpty()) View.GONE else View.VISIBLE
    }

    override fun showPromotionApplied(promotionText: String) {
        findViewById<HWTextView>(R.id.homePromotionText).apply {
            text = promotionText
            // An empty promotion text hides the label instead of showing a blank line.
            visibility = if (promotionText.isEmpty()) View.GONE else View.VISIBLE
        }
    }

    /**
     * A psychologist waiting for the client's review opens the review screen.
     */
    override fun showCart() {
        startActivityWithAnim(PsychologistReviewActivity.createIntent(applicationContext), R.anim.slide_in_left, R.anim.slide_out_left)
    }

    override fun showPaymentConfirmation(selectedSubscription: SelectedSubscriptionModel, promotionCode: String, pixEnabled: Boolean) {
        // The payment screen receives the subscription, the promotion code, the payment subtitle
        // string and the pix flag exactly as given.
        startActivityWithAnim(
            StripePaymentActivity.createIntent(applicationContext, selectedSubscription, promotionCode, resources.getString(R.string.payment_subtitle), false, pixEnabled),
            R.anim.slide_in_left,
            R.anim.slide_out_left
        )
    }

    override fun showSubscriptionDetails(selectedSubscription: SelectedSubscriptionModel, promotionCode: String) {
        startActivityWithAnim(PaymentActivity.createIntent(applicationContext, selectedSubscription, promotionCode, false), R.anim.slide_in_left, R.anim.slide_out_left)
    }

    override fun updateUserProfile(userModel: UserModel) {
        updateAndStoreUserManager(userModel)
    }

    /**
     * The extra keys must match the ones createPresenter reads. The first flag marks a return to
     * the home from inside the app; the second a sign-in, the third a registration.
     */
    companion object {
        private const val EXTRA_FROM_APP = "fromApp"
        private const val EXTRA_FIRST_OPEN = "firstOpen"
        private const val EXTRA_FROM_REGISTER = "fromRegister"
        private const val EXTRA_REDIRECTION_URI = "redirectionUri"

        /**
         * Returns the companion itself, so callers can reach createIntent and newIntent through
         * this property.
         */
        val intentFactory: Companion
            get() = this

        /**
         * All four extras are always written, including a null redirectionUri; createPresenter
         * reads three of them back.
         */
        fun createIntent(
            context: Context,
            fromApp: Boolean,
            firstOpen: Boolean,
            fromRegister: Boolean,
            redirectionUri: String?
        ): Intent = Intent(context, HomeActivity::class.java)
            .putExtra(EXTRA_FROM_APP, fromApp)
            .putExtra(EXTRA_FIRST_OPEN, firstOpen)
            .putExtra(EXTRA_FROM_REGISTER, fromRegister)
            .putExtra(EXTRA_REDIRECTION_URI, redirectionUri)

        /**
         * Builds the same intent as createIntent, with the arguments passed through unchanged.
         */
        fun newIntent(
            context: Context,
            fromApp: Boolean,
            firstOpen: Boolean,
            fromRegister: Boolean,
            redirectionUri: String?
        ): Intent = createIntent(context, fromApp, firstOpen, fromRegister, redirectionUri)
    }
}
