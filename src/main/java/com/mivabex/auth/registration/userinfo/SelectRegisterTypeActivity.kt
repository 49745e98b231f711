/*
 * Lets a user choose how to register: the email row opens UserInfoEntranceActivity, the login
 * button opens LoginActivity, and the footer hosts an AuthFragment whose listeners arrive through
 * registerAuthCallbacks. The country id and temporary user token arrive as intent extras written
 * by newIntent. They default to 1 and an empty string when absent, and they are read again in
 * onCreate, saveTempUserToken and createPresenter. RegisterPresenter2 drives the screen through
 * AuthView callbacks that open the next activity: showLoader and saveTempUserToken finish this
 * screen, while dismiss and navigateWithToken leave it on the back stack. onCreate also records
 * sign-up-started events and stores whether notifications are permitted.
 */
package com.mivabex.auth.registration.userinfo

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import app.analytics.Analytics as EventTracker
import app.auth.AuthFragment
import app.auth.AuthType
import app.base.view.BaseActivity
import analytics.PlaceholderModule
import ids.ViewIds
import app.util.replaceFragment
import app.util.setOnClickDebounced
import com.telnenix.sdk.Telnenix
import com.mivabex.R
import com.mivabex.auth.login.BookNowPostLoginActivity
import com.mivabex.auth.login.LoginActivity
import com.mivabex.auth.registration.matchpsychologist.MatchPsychologistActivity
import com.mivabex.core.component.HWTextView
import com.mivabex.home.HomeActivity
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.useinsider.insider.Insider
import org.json.JSONObject
import presenter.PresenterFactory
import register.AuthView
import register.RegisterPresenter2
import app.util.getMivabexApp

class SelectRegisterTypeActivity : BaseActivity<RegisterPresenter2, AuthView>(), AuthView {

    companion object {

        /**
         * The two extra keys here must match the ones read back in onCreate, saveTempUserToken and
         * createPresenter.
         */
        fun newIntent(
            context: Context,
            countryID: Int,
            tempUserToken: String
        ): Intent = Intent(context, SelectRegisterTypeActivity::class.java).also {
            it.putExtra("countryID", countryID)
            it.putExtra("tempUserToken", tempUserToken)
        }
    }

    /**
     * These are set from android.os.Build when the activity is constructed, and getClientId,
     * getClientSecret and getRedirectUrl return them unchanged.
     */
    private var clientId: String = Build.MODEL
    private var clientSecret: String = Build.VERSION.RELEASE
    private var redirectUrl: String = Build.BRAND
    private var countryId2 = 1

    override fun registerAuthCallbacks(
        redirectionClickedListener: AuthFragment.RedirectionClickedListener,
        authCompletedListener: AuthFragment.AuthCompletedListener
    ) {
        // The fragment is created as AuthType.LOGIN and forwards the two listeners it is given; it
        // replaces whatever sits in the footer container, under the tag AuthFragment.
        val frag =
            AuthFragment.newInstance(
                type = AuthType.LOGIN,
                onRedirectionClickedListener = redirectionClickedListener,
                authCompletedListener = authCompletedListener
            )
        replaceFragment(frag, R.id.selectRegisterTypeFooterFragmentContainer, false, "AuthFragment", false)
    }

    override fun showLoader() {
        // Opens MatchPsychologistActivity and finishes, so Back from there does not return here.
        startActivityWithAnim(
            MatchPsychologistActivity.createIntent(this.applicationContext, false, null, null),
            R.anim.slide_in_left,
            R.anim.slide_out_left
        )
        finish()
    }

    override fun initViews() {
        getMivabexApp().applicationComponent.createActivitySubcomponent(PlaceholderModule()).injectSelectRegisterTypeActivity(this)
    }

    override fun dismiss() {
        // HomeActivity opens without finish(), so this screen stays below it on the back stack.
        this.startActivityWithAnim(
            HomeActivity.createIntent(
                this.applicationContext,
                false,
                true,
                true,
                null
            ),
            R.anim.slide_in_left,
            R.anim.slide_out_left
        )
    }

    override fun saveTempUserToken(tempUserToken: String) {
        this.startActivityWithAnim(
            UserInfoEntranceActivity.createIntent(this.applicationContext, intent?.getIntExtra("countryID", 1) ?: 1, tempUserToken),
            R.anim.slide_in_left,
            R.anim.slide_out_left
        )
        // Like showLoader, finishes after handing tempUserToken to UserInfoEntranceActivity with
        // the intent's country, defaulting to 1.
        finish()
    }

    override fun getAuthUrl(): String {
        return try {
            // Returns the app's versionName, or an empty string if the package lookup fails.
            this.applicationContext.packageManager.getPackageInfo(this.applicationContext.packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            return ""
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = resources.getColor(R.color.colorText30Trans)
        setContentView(R.layout.activity_select_register_type)
        hideTopBar()
        hideCustomerBottomNav()

        // Sign-up start is recorded with Insider, Mixpanel and the app tracker each time the
        // activity is created, recreation included.
        Insider.Instance.tagEvent("sign_up_started").build()
        val mp = MixpanelAPI.getInstance(this.applicationContext, "YOUR_MIXPANEL_TOKEN", true)
        mp.track("sign_up_started")
        EventTracker.trackSignUpStarted()

        // Falls back to 1 both when there is no intent and when the extra is missing.
        var countryID: Int = 1;
        if(intent != null ) {
            countryID = intent.getIntExtra("countryID", 1)
        }

        // A missing preference becomes the literal text null, which is what reaches the
        // registration_flow_type parameter.
        val regFlowType =
            sharedPreferences.getString("registrationFlowType", "null") ?: "null"

        findViewById<LinearLayout>(ViewIds.emailRegisterLayout)
            .setOnClickListener {
                // The token is forwarded as is, or as an empty string when absent; this screen is
                // not finished, so Back returns to it.
                this.startActivityWithAnim(
                    UserInfoEntranceActivity.createIntent(this.applicationContext, countryID, intent?.getStringExtra("tempUserToken") ?: ""),
                    R.anim.slide_in_left,
                    R.anim.slide_out_left
                )

                Insider.Instance.tagEvent("mail_signup_clicked").build()
                val mp = MixpanelAPI.getInstance(this.applicationContext, "YOUR_MIXPANEL_TOKEN", true)
                mp.track("mail_signup_clicked")
                EventTracker.trackMailSignupClicked()
                EventTracker.trackSf8RegistrationPage("email", regFlowType)
                Insider.Instance.tagEvent("sf_8_registration_page")
                    .addParameterWithString("registered_with", "email")
                    .addParameterWithString("registration_flow_type", regFlowType)
                    .build()
                mp.track("sf_8_registration_page", JSONObject().apply {
                    put("registered_with", "email")
                    put("registration_flow_type", regFlowType)
                })
            }

        findViewById<HWTextView>(ViewIds.loginButton).setOnClickListener {
            this.startActivityWithAnim(
                LoginActivity.createIntent(
                    this.applicationContext,
                    false,
                    null
                ),
                R.anim.slide_in_left,
                R.anim.slide_out_left
            )
        }

        // Elvis binds tighter than ==, so a missing token counts as empty: no token shows the back
        // icon, while a token such as abc hides it.
        if(intent?.getStringExtra("tempUserToken") ?: "" == "") {
            findViewById<ImageView>(ViewIds.backIconRegisterType).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(ViewIds.backIconRegisterType).visibility = View.GONE
        }

        findViewById<ImageView>(ViewIds.backIconRegisterType)
            .setOnClickDebounced { onBackPressed() }

        // 0 is PackageManager.PERMISSION_GRANTED, so the stored flag is true only when
        // POST_NOTIFICATIONS is granted at that moment; it is rewritten on each creation.
        sharedPreferences.edit().putBoolean("notifPermissionGaranted",
            ContextCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS) == 0).apply()
        EventTracker.trackScreenView("SelectRegisterType")
        Telnenix.setNavigation(this)
    }

    override fun navigateWithToken(jwt: String, path: String) {
        // Passes the JWT and path straight to BookNowPostLoginActivity and keeps this screen open.
        this.startActivityWithAnim(
           BookNowPostLoginActivity.createIntent(
                this.applicationContext,
                jwt,
                path
            ),
            R.anim.slide_in_left,
            R.anim.slide_out_left
        )
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Hands out the application context rather than the activity, so nothing that holds it keeps
     * this activity alive.
     */
    override fun getContext(): Context = this.applicationContext

    /**
     * Returns the Build.MODEL value captured in clientId.
     */
    override fun getClientId(): String = try {
        clientId
    } catch (e: PackageManager.NameNotFoundException) {
        ""
    }

    override fun getClientSecret(): String = try {
        clientSecret
    } catch (e: PackageManager.NameNotFoundException) {
        ""
    }

    override fun getRedirectUrl(): String = try {
        redirectUrl
    } catch (e: PackageManager.NameNotFoundException) {
        ""
    }

    override fun createPresenter(): PresenterFactory<RegisterPresenter2> {
        return object : PresenterFactory<RegisterPresenter2> {
            override fun create(): RegisterPresenter2 {
                // Reads country and token from the intent with the same defaults as onCreate, 1
                // and an empty string, so the presenter and the screen agree.
                return RegisterPresenter2(
                    service = service,
                    ctx = this@SelectRegisterTypeActivity.applicationContext,
                    sharedPreferences = sharedPreferences,
                    userManager = userManager,
                    chatManager = chatManager,
                    countryId = this@SelectRegisterTypeActivity.intent?.getIntExtra("countryID", 1) ?: 1,
                    tempUserToken = this@SelectRegisterTypeActivity.intent?.getStringExtra("tempUserToken") ?: ""
                )
            }
        }
    }
}
