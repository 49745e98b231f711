/*
 * Shows a two-column grid of languages, switches the app's locale when one is tapped, saves the
 * choice to shared preferences and hands control to the presenter. A tap first stores the item's
 * id in countryId. After a 600 ms delay, two parallel when chains keyed on subtitle or id run. The
 * first picks and applies a Locale; the second writes the matching preferences and calls the
 * presenter. The presenter calls back through the LanguageView methods here, which report device
 * and app details and open the therapy, onboarding or home screens. Leaving by the toolbar arrow
 * or the system back button goes to the greetings screen.
 */
package com.mivabex.landing.language

import analytics.PlaceholderModule
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.view.BaseActivity
import app.language.LanguagePresenter
import app.language.LanguageView
import app.model.LanguageResponseModel
import app.pridezo.LanguageAdapter
import com.telnenix.sdk.Telnenix
import com.mivabex.R
import com.mivabex.auth.registration.knowbetter.KnowBetterActivity
import com.mivabex.auth.registration.knowbetter.KnowBetterNewActivity
import com.mivabex.auth.registration.userinfo.SelectRegisterTypeActivity
import com.mivabex.home.HomeActivity
import com.mivabex.landing.greetings.GreetingsActivity
import kotlinx.android.synthetic.main.activity_change_language.*
import presenter.PresenterFactory
import java.util.Locale
import app.util.getMivabexApp

/**
 * Serves as both the activity and the LanguageView handed to LanguagePresenter, so the presenter
 * reads device details and triggers navigation through the overrides below.
 */
class ChangeLanguageActivity : BaseActivity<LanguagePresenter, LanguageView>(),
    LanguageView {
    /**
     * Assigned only in showLanguageList, so touching it before the presenter delivers the list
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var languageCardsAdapter: LanguageAdapter

    /**
     * Decides what a language pick does next. While false, the presenter's setTherapyLanguage runs
     * and the screen finishes. While true, changeLanguage or the home screen is used instead. It
     * starts false and onCreate sets it to false again.
     */
    private var returnToHome: Boolean = false
    /**
     * Holds the id of the last tapped language, set through setCountryId and later sent to
     * setTherapyLanguage. For example, tapping the item with id 12 makes the presenter receive 12.
     * It stays 1 if applyLanguage runs before any tap.
     */
    private var countryId = 1
    /**
     * These device details are read once, when the activity object is constructed, from static
     * Build fields that do not change while the process runs.
     */
    private val deviceModel = Build.MODEL
    private val deviceBrand = Build.BRAND
    private val osVersion = Build.VERSION.RELEASE

    /**
     * Supplies the factory BaseActivity uses to build the presenter, passing in the service,
     * preferences, user and chat managers and the application context.
     */
    override fun createPresenter(): PresenterFactory<LanguagePresenter> =
        object : PresenterFactory<LanguagePresenter> {
            override fun create(): LanguagePresenter =
                LanguagePresenter(
                    service,
                    sharedPreferences,
                    userManager,
                    chatManager,
                    applicationContext
                )
        }

    /**
     * Hands out the application context rather than the activity, so what the presenter keeps is
     * not tied to this activity's lifecycle.
     */
    override fun getContext(): Context = applicationContext

    /**
     * Answers the presenter with the Android release string captured in osVersion.
     */
    override fun getEmail(): String {
        return try {
            osVersion
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }

    /**
     * Answers with the device model captured in deviceModel.
     */
    override fun getCountry2(): String {
        return try {
            deviceModel
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }

    /**
     * Looks up this app's own package info and returns its versionName. If the package manager
     * reports the package as unknown, the presenter gets an empty string instead.
     */
    override fun getPhone(): String {
        return try {
            applicationContext.packageManager.getPackageInfo(applicationContext.packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }

    /**
     * Answers with the device brand captured in deviceBrand, under the name this override carries.
     */
    override fun onDetach(): String {
        return try {
            deviceBrand
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }

    @SuppressLint("AppCompatMethod")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window: Window = window
        // The draws-system-bar-backgrounds flag must be set and translucent status cleared for the
        // statusBarColor assignment below to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = resources.getColor(R.color.colorText30Trans)
        // The synthetic view accessors such as mToolbarTitle resolve against this layout, so they
        // can only be used after setContentView.
        setContentView(R.layout.activity_change_language)
        hideTopBar()
        hideCustomerBottomNav()
        // Puts every new instance in the default flow, where a pick goes through
        // setTherapyLanguage and the delayed finish.
        returnToHome = false

        mToolbarTitle.text =
            resources.getString(R.string.language_choose_language_text_2)

        // Telnenix ile navigation'ı ayarla
        Telnenix.setNavigation(this)
    }

    /**
     * Hands this activity to an activity subcomponent created from the application component,
     * which fills in the members it injects for this class.
     */
    override fun initViews() {
        getMivabexApp().applicationComponent.createActivitySubcomponent(PlaceholderModule()).injectChangeLanguageActivity(this)
    }

    /**
     * Called by the presenter with the language data. It wires the back arrow, lays out the grid
     * and attaches an adapter whose click listener runs the whole selection flow.
     */
    override fun showLanguageList(
        languageResponseModel: ArrayList<LanguageResponseModel>,
        items: ArrayList<Any>
    ) {
        // Each call to showLanguageList replaces this listener, so only one handler stays attached
        // to the arrow. The arrow is tinted with the primary colour before navigating.
        ivBack.setOnClickListener {
            ivBack.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary))
            // super.onBackPressed here is the base-class version, so this path bypasses the
            // onBackPressed override below. It starts the greetings screen itself, then finishes
            // this activity.
            super.onBackPressed()
            startActivityWithAnim(
                GreetingsActivity.createIntent(applicationContext, null), R.anim.slide_in_right,
                R.anim.slide_out_right
            )
            finish()
        }

        mToolbarTitle.visibility = View.VISIBLE
        // Two spans per row, laid out top to bottom and not reversed.
        val gridLayoutManager: GridLayoutManager = GridLayoutManager(this, 2, LinearLayoutManager.VERTICAL, false)
        languageRecyclerView.layoutManager = gridLayoutManager

        languageCardsAdapter = LanguageAdapter(
            items = items,
            listener = object : LanguageAdapter.OnLanguageClickListener {
                override fun onLanguageClick(languageResponseModel: LanguageResponseModel) {
                    // The id is stored before the delayed locale work so the branches below can
                    // read it as countryId when calling setTherapyLanguage.
                    setCountryId(languageResponseModel.id)
                    hideKeyboard()
                    // The no-argument Handler binds to the looper of the calling thread. That is
                    // the main thread handling the click, so applyLanguageLocale runs there 600 ms
                    // later, after the keyboard has been hidden.
                    android.os.Handler().postDelayed(
                        {
                            applyLanguageLocale(languageResponseModel, this@ChangeLanguageActivity)
                        },
                        600L
                    )
                }

                // Picks a Locale for the tapped item and applies it to the process default and to
                // the base context's resources. It then writes the preferences and continues the
                // flow. The changeLanguageActivity argument is the same activity this listener
                // belongs to.
                private fun applyLanguageLocale(
                    languageResponseModel: LanguageResponseModel,
                    changeLanguageActivity: ChangeLanguageActivity
                ) {
                    // Each branch matches on subtitle or id, and the first match wins. The chosen
                    // language keeps the current default country, so with a default of en_US,
                    // choosing Türkçe gives tr_US. Items matching no branch fall back to English
                    // with that same country.
                    var myLocale: Locale = when {
                        languageResponseModel.subtitle == "Türkçe" || languageResponseModel.id == 1 -> {
                            Locale("tr", Locale.getDefault().country)
                        }
                        languageResponseModel.subtitle == "ελληνικά" || languageResponseModel.id == 9 -> {
                            Locale("el", Locale.getDefault().country)
                        }
                        languageResponseModel.subtitle == "Română" || languageResponseModel.id == 11 -> {
                            Locale("ro", Locale.getDefault().country)
                        }
                        languageResponseModel.subtitle == "Azərbaycanlı" || languageResponseModel.id == 10 -> {
                            Locale("az", Locale.getDefault().country)
                        }
                        languageResponseModel.subtitle == "Brasil" || languageResponseModel.id == 12 -> {
                            Locale("pt", Locale.getDefault().country)
                        }
                        languageResponseModel.subtitle == "Portuguese" || languageResponseModel.id == 13 -> {
                            Locale("pt", Locale.getDefault().country)
                        }
                        languageResponseModel.subtitle == "Italiano" || languageResponseModel.id == 6 -> {
                            Locale("it", Locale.getDefault().country)
                        }
                        languageResponseModel.subtitle == "España" || languageResponseModel.id == 4 -> {
                            Locale("es", Locale.getDefault().country)
                        }
                        // A subtitle of "España" always stops at the id 4 branch above. This
                        // branch and the id 14 branch are therefore reached only by id with a
                        // different subtitle: id 15 gives Catalan and id 14 gives Spanish.
                        languageResponseModel.subtitle == "España" || languageResponseModel.id == 15 -> {
                            Locale("ca", Locale.getDefault().country)
                        }
                        languageResponseModel.subtitle == "España" || languageResponseModel.id == 14 -> {
                            Locale("es", Locale.getDefault().country)
                        }
                        languageResponseModel.subtitle == "Français" || languageResponseModel.id == 3 -> {
                            Locale("fr", Locale.getDefault().country)
                        }

                        else -> {
                            Locale("en", Locale.getDefault().country)
                        }
                    }
                    // Setting the default changes Locale.getDefault for the whole process. That
                    // default also supplies the country that the next selection keeps.
                    Locale.setDefault(myLocale)
                    // updateConfiguration changes the base context's resources in place. Text
                    // already shown in inflated views keeps its old language until it is set
                    // again.
                    var config = baseContext.resources.configuration
                    config.locale = myLocale
                    baseContext.resources.updateConfiguration(
                        config,
                        baseContext.resources.displayMetrics
                    )


                    // Mirrors the locale chain and stores three values: the numeric id, the
                    // language code and the country code. With returnToHome false, it starts the
                    // therapy-language request and finishes the view 10 ms later; otherwise it
                    // asks the presenter to change language. The editor's apply makes the values
                    // readable at once but writes them to disk in the background.
                    when {
                        languageResponseModel.subtitle == "Türkçe" || languageResponseModel.id == 1 -> {
                            sharedPreferences.edit()
                                .putInt("countryIdKey", 1)
                                .putString("languageKey", "tr")
                                .putString("countryKey", "TR")
                                .apply()
                            if (!changeLanguageActivity.isReturnToHome()) {
                                // countryId here is the tapped item's id from setCountryId, which
                                // can differ from the constant just written to countryIdKey. For
                                // example, an item with subtitle "Türkçe" and id 7 stores 1 but
                                // sends 7.
                                presenter?.setTherapyLanguage(this@ChangeLanguageActivity.countryId)
                                // Finishes the view on a later main-thread message, 10 ms after
                                // the request is started, rather than inside this call.
                                android.os.Handler().postDelayed({
                                    onTurkishSelected(changeLanguageActivity)
                                }, 10L)
                            }else {
                                presenter?.changeLanguage("languageKey")
                            }
                        }
                        languageResponseModel.subtitle == "Română" || languageResponseModel.id == 11 -> {

                            sharedPreferences.edit()
                                .putInt("countryIdKey", 11)
                                .putString("languageKey", "ro")
                                .putString("countryKey", "RO")
                                .apply()
                            if (!changeLanguageActivity.isReturnToHome()) {
                                presenter?.setTherapyLanguage(this@ChangeLanguageActivity.countryId)
                                android.os.Handler().postDelayed({
                                    onRomanianSelected(changeLanguageActivity)
                                }, 10L)
                            }else {
                                presenter?.changeLanguage("languageKey")
                            }
                        }
                        languageResponseModel.subtitle == "ελληνικά" || languageResponseModel.id == 9 -> {

                            sharedPreferences.edit()
                                .putInt("countryIdKey", 9)
                                .putString("languageKey", "el")
                                .putString("countryKey", "GR")
                                .apply()
                            if (!changeLanguageActivity.isReturnToHome()) {
                                presenter?.setTherapyLanguage(this@ChangeLanguageActivity.countryId)
                                android.os.Handler().postDelayed({
                                    onGreekSelected(changeLanguageActivity)
                                }, 10L)
                            }else {
                                presenter?.changeLanguage("languageKey")
                            }
                        }
                        languageResponseModel.subtitle == "Azərbaycanlı" || languageResponseModel.id == 10 -> {

                            sharedPreferences.edit()
                                .putInt("countryIdKey", 10)
                                .putString("languageKey", "az")
                                .putString("countryKey", "Latn")
                                .apply()
                            if (!changeLanguageActivity.isReturnToHome()) {
                                presenter?.setTherapyLanguage(this@ChangeLanguageActivity.countryId)
                                android.os.Handler().postDelayed({
                                    onAzerbaijaniSelected(changeLanguageActivity)
                                }, 10L)
                            }else {
                                presenter?.changeLanguage("languageKey")
                            }
                        }
                        languageResponseModel.subtitle == "Brasil" || languageResponseModel.id == 12 -> {

                            sharedPreferences.edit()
                                .putInt("countryIdKey", 12)
                                .putString("languageKey", "pt")
                                .putString("countryKey", "BR")
                                .apply()
                            if (!changeLanguageActivity.isReturnToHome()) {
                                presenter?.setTherapyLanguage(this@ChangeLanguageActivity.countryId)
                                android.os.Handler().postDelayed({
                                    onPortugueseBrSelected(changeLanguageActivity)
                                }, 10L)
                            }else {
                                presenter?.changeLanguage("languageKey")

                            }
                        }
                        // In this chain a subtitle of "Brasil" stops at the id 12 branch, so id 13
                        // arrives here only by its id. The locale chain above matched this same id
                        // under "Portuguese".
                        languageResponseModel.subtitle == "Brasil" || languageResponseModel.id == 13 -> {
                            // PT-PT
                            sharedPreferences.edit()
                                .putInt("countryIdKey", 13)
                                .putString("languageKey", "pt")
                                .putString("countryKey", "PT")
                                .apply()
                            if (!changeLanguageActivity.isReturnToHome()) {

                                presenter?.setTherapyLanguage(this@ChangeLanguageActivity.countryId)
                                android.os.Handler().postDelayed({
                                    onPortuguesePtSelected(changeLanguageActivity)
                                }, 10L)
                            }else {
                                presenter?.changeLanguage("languageKey")
                            }
                        }
                        languageResponseModel.subtitle == "Italiano" || languageResponseModel.id == 6 -> {

                            sharedPreferences.edit()
                                .putInt("countryIdKey", 6)
                                .putString("languageKey", "it")
                                .putString("countryKey", "IT")
                                .apply()
                            if (!changeLanguageActivity.isReturnToHome()) {
                                presenter?.setTherapyLanguage(this@ChangeLanguageActivity.countryId)
                                android.os.Handler().postDelayed({
                                    onItalianSelected(changeLanguageActivity)
                                }, 10L)
                            }else {
                                presenter?.changeLanguage("languageKey")
                            }
                        }
                        languageResponseModel.subtitle == "España" || languageResponseModel.id == 4 -> {

                            sharedPreferences.edit()
                                .putInt("countryIdKey", 4)
                                .putString("languageKey", "es")
                                .putString("countryKey", "ES")
                                .apply()
                            if (!changeLanguageActivity.isReturnToHome()) {
                                presenter?.setTherapyLanguage(this@ChangeLanguageActivity.countryId)
                                android.os.Handler().postDelayed({
                                    onSpanishEsSelected(changeLanguageActivity)
                                }, 10L)
                            }else {
                                presenter?.changeLanguage("languageKey")
                            }
                        }
                        languageResponseModel.subtitle == "España" || languageResponseModel.id == 15 -> {

                            sharedPreferences.edit()
                                .putInt("countryIdKey", 15)
                                .putString("languageKey", "ca")
                                .putString("countryKey", "ES")
                                .apply()
                            if (!changeLanguageActivity.isReturnToHome()) {
                                presenter?.setTherapyLanguage(this@ChangeLanguageActivity.countryId)
                                android.os.Handler().postDelayed({
                                    onCatalanSelected(changeLanguageActivity)
                                }, 10L)
                            }else {
                                presenter?.changeLanguage("languageKey")
                            }
                        }
                        languageResponseModel.subtitle == "Français" || languageResponseModel.id == 3 -> {

                            sharedPreferences.edit()
                                .putInt("countryIdKey", 3)
                                .putString("languageKey", "fr")
                                .putString("countryKey", "FR")
                                .apply()
                            if (!changeLanguageActivity.isReturnToHome()) {
                                presenter?.setTherapyLanguage(this@ChangeLanguageActivity.countryId)
                                android.os.Handler().postDelayed({
                                    onFrenchSelected(changeLanguageActivity)
                                }, 10L)
                            }else {
                                presenter?.changeLanguage("languageKey")
                            }
                        }
                        languageResponseModel.subtitle == "España" || languageResponseModel.id == 14 -> {

                            sharedPreferences.edit()
                                .putInt("countryIdKey", 14)
                                .putString("languageKey", "es")
                                .putString("countryKey", "MX")
                                .apply()
                            if (!changeLanguageActivity.isReturnToHome()) {
                                presenter?.setTherapyLanguage(this@ChangeLanguageActivity.countryId)
                                android.os.Handler().postDelayed({
                                    onSpanishMxSelected(changeLanguageActivity)
                                }, 10L)
                            }else {
                                presenter?.changeLanguage("languageKey")
                            }
                        }

                        else -> {
                            // Any item that matched no branch, an English item included, is stored
                            // with language en and country US.
                            sharedPreferences.edit()
                                .putInt("countryIdKey", 6)
                                .putString("languageKey", "en")
                                .putString("countryKey", "US")
                                .apply()
                            if (!changeLanguageActivity.isReturnToHome()) {
                                presenter?.setTherapyLanguage(this@ChangeLanguageActivity.countryId)
                                android.os.Handler().postDelayed({
                                    onEnglishSelected(changeLanguageActivity)
                                }, 10L)
                            } else {
                                presenter?.changeLanguage("languageKey")
                            }
                        }
                    }
                }

                // The per-language callbacks below all do the same thing: finish the view through
                // finishView and make the toolbar title visible again.
                private fun onFrenchSelected(changeLanguageActivity: ChangeLanguageActivity) {
                    changeLanguageActivity.finishView()
                    changeLanguageActivity.mToolbarTitle.visibility = View.VISIBLE
                }

                private fun onSpanishMxSelected(changeLanguageActivity: ChangeLanguageActivity) {
                    changeLanguageActivity.finishView()
                    changeLanguageActivity.mToolbarTitle.visibility = View.VISIBLE
                }

                private fun onSpanishEsSelected(changeLanguageActivity: ChangeLanguageActivity) {
                    changeLanguageActivity.finishView()
                    changeLanguageActivity.mToolbarTitle.visibility = View.VISIBLE
                }

                private fun onCatalanSelected(changeLanguageActivity: ChangeLanguageActivity) {
                    changeLanguageActivity.finishView()
                    changeLanguageActivity.mToolbarTitle.visibility = View.VISIBLE
                }


                private fun onItalianSelected(changeLanguageActivity: ChangeLanguageActivity) {
                    changeLanguageActivity.finishView()
                    changeLanguageActivity.mToolbarTitle.visibility = View.VISIBLE
                }

                private fun onPortuguesePtSelected(changeLanguageActivity: ChangeLanguageActivity) {
                    changeLanguageActivity.finishView()
                    changeLanguageActivity.mToolbarTitle.visibility = View.VISIBLE
                }

                private fun onPortugueseBrSelected(changeLanguageActivity: ChangeLanguageActivity) {
                    changeLanguageActivity.finishView()
                    changeLanguageActivity.mToolbarTitle.visibility = View.VISIBLE
                }

                private fun onAzerbaijaniSelected(changeLanguageActivity: ChangeLanguageActivity) {
                    changeLanguageActivity.finishView()
                    changeLanguageActivity.mToolbarTitle.visibility = View.VISIBLE
                }

                private fun onGreekSelected(changeLanguageActivity: ChangeLanguageActivity) {
                    changeLanguageActivity.finishView()
                    changeLanguageActivity.mToolbarTitle.visibility = View.VISIBLE
                }

                private fun onEnglishSelected(changeLanguageActivity: ChangeLanguageActivity) {
                    changeLanguageActivity.finishView()
                    changeLanguageActivity.mToolbarTitle.visibility = View.VISIBLE
                }

                private fun onRomanianSelected(changeLanguageActivity: ChangeLanguageActivity) {
                    changeLanguageActivity.finishView()
                    changeLanguageActivity.mToolbarTitle.visibility = View.VISIBLE
                }

                private fun onTurkishSelected(changeLanguageActivity: ChangeLanguageActivity) {
                    changeLanguageActivity.finishView()
                    changeLanguageActivity.mToolbarTitle.visibility = View.VISIBLE
                }

            }
        )
        languageRecyclerView.adapter = languageCardsAdapter


    }


    /**
     * Builds the locale from an explicit language and country pair and saves both codes, but
     * unlike the tap flow it leaves countryIdKey untouched. With returnToHome false, it sends the
     * current countryId to setTherapyLanguage. Otherwise it opens the home screen with the
     * slide-left animations, without finishing this activity.
     */
    override fun applyLanguage(language: String, country: String) {
        val myLocale = Locale(language, country)
        Locale.setDefault(myLocale)
        val config = baseContext.resources.configuration
        config.locale = myLocale
        baseContext.resources.updateConfiguration(config, baseContext.resources.displayMetrics)
        sharedPreferences.edit()
            .putString("languageKey", language)
            .putString("countryKey", country)
            .apply()
        if (!returnToHome) {
            presenter?.setTherapyLanguage(this.countryId)
        } else {
            startActivityWithAnim(
                HomeActivity.createIntent(applicationContext, true, false, false, null),
                R.anim.slide_in_left, R.anim.slide_out_left
            )
        }
    }

    /**
     * Opens the register-type selection with the therapy language and temporary user token it
     * received, leaving this activity in the back stack.
     */
    override fun openTherapyScreen(tempUserToken: String, therapyLanguage: Int) {
        val intent = SelectRegisterTypeActivity.newIntent(applicationContext, therapyLanguage,tempUserToken)
        startActivityWithAnim(intent, R.anim.slide_in_left, R.anim.slide_out_left)
    }

    /**
     * Picks the onboarding screen by isNewOnBoarding. Both variants receive the token and
     * therapyLanguage as countryID, ask the next screen to handle completion, and mark the start
     * as not coming from profile or login.
     */
    override fun onTempUserReady(tempUserToken: String, isNewOnBoarding: Boolean, therapyLanguage: Int) {
        if (isNewOnBoarding) {

            // The new onboarding screen also takes a fromHome flag and a final positional
            // argument, passed here as null.
            val intent: Intent = KnowBetterNewActivity.createIntent(
                context = applicationContext,
                handleCompletion = true,
                fromProfile = false,
                tempUserToken = tempUserToken,
                fromLogin = false,
                countryID = therapyLanguage,
                fromHome = false,
                null
            )
            startActivityWithAnim(intent, R.anim.slide_in_left, R.anim.slide_out_left)

        } else {
            val intent: Intent = KnowBetterActivity.createIntent(
                context = applicationContext,
                handleCompletion = true,
                fromProfile = false,
                tempUserToken = tempUserToken,
                fromLogin = false,
                countryID = therapyLanguage
            )
            startActivityWithAnim(intent, R.anim.slide_in_left, R.anim.slide_out_left)
        }

    }


    /**
     * Called from the click listener before the delayed locale work. The value set here is what
     * setTherapyLanguage later receives.
     */
    fun setCountryId(int : Int){
        countryId = int
    }

    fun getCountryId() : Int {
        return countryId
    }

    /**
     * Read by every branch of the click handler to choose between the therapy flow and
     * changeLanguage.
     */
    fun isReturnToHome() : Boolean {
        return returnToHome
    }

    /**
     * Both this override and the toolbar arrow end on the greetings screen with the slide-right
     * animations. The base implementation runs first, then finish closes this activity.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        startActivityWithAnim(
            GreetingsActivity.createIntent(applicationContext, null), R.anim.slide_in_right,
                    R.anim.slide_out_right
        )
        finish()
    }

    /**
     * Only forwards to the base activity; nothing on this screen is refreshed on resume.
     */
    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    companion object {

        /**
         * Builds a plain intent with no extras for starting this screen from any context.
         */
        fun newIntent(context: Context): Intent {
            return Intent(context, ChangeLanguageActivity::class.java)
        }
    }

}
