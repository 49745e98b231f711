/*
 * Supplies a shared base for the app's screens: it wraps each screen layout in a common frame with
 * toolbar and bottom bars, wires a presenter through a loader, applies the saved locale, and
 * offers dialogs, screen openers and tab helpers. The presenter comes from a PresenterLoader keyed
 * by a process-wide id, and the activity's lifecycle callbacks are forwarded to it once it is
 * available. If the presenter arrives after onStart, the attach and start calls are parked in two
 * atomic flags and replayed from onLoadFinished. The flags firstAttach, firstStart2 and the loader
 * id are saved in the instance state, so a recreated activity reconnects to the same loader and
 * tells the presenter it is not the first attach or start. User data, locale and country id are
 * written to the injected SharedPreferences, and onResume reads the locale from it again.
 */
package app.base.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Resources
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.SpannableString
import android.text.Spanned
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.core.app.NotificationManagerCompat
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import androidx.annotation.RequiresApi
import com.adjust.sdk.Adjust
import com.telnenix.sdk.Telnenix
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
import com.mivabex.R
import com.mivabex.chat.list.ChatListActivity
import com.mivabex.chat.list.ChatListPsyActivity
import com.mivabex.home.HomeActivity
import com.mivabex.home.appointment.list.SessionsAndAppointmentsActivity
import com.mivabex.inform.InformSuccessActivity
import com.mivabex.landing.greetings.GreetingsActivity
import com.mivabex.profile.ProfileActivity
import com.mivabex.psyapp.PsyAccountActivity
import com.mivabex.psyapp.PsyCalendarActivity
import com.mivabex.psyapp.PsyDashboardActivity
import com.mivabex.psyapp.PsySessionsActivity
import analytics.NetworkModule2
import presenter.Presenter
import presenter.PresenterFactory
import presenter.PresenterLoader
import app.analytics.ChatManager
import app.analytics.IntentResolver
import app.analytics.PhoneNumberValidator
import app.api.ApiService
import app.api.LoadingOverlay
import app.dialog.ChangePsychologistDialog
import app.dialog.ConfirmDialog
import app.dialog.FeedbackDialog
import app.dialog.MessageDialog
import app.dialog.MessageDialog2
import app.dialog.OpenNotificationsDialog
import app.dialog.RenewalDialog
import app.dialog.SpannedMessageDialog
import app.ids.ViewIds
import app.model.AppointmentModelV2
import app.model.CustomerService
import app.model.LocalReceiver
import app.model.PsychologistModel
import app.model.UserManager
import app.model.UserModel
import app.util.hide
import app.util.show
import java.security.MessageDigest
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import javax.inject.Inject

/**
 * Generic over the presenter type P and the view type V; the activity casts itself to V when
 * attaching, so a subclass must implement V.
 */
abstract class BaseActivity<P : Presenter<in V>, V> : AppCompatActivity(), AlertDialogView,
    LoaderManager.LoaderCallbacks<P> {

    // The getters of the injected fields and of presenter get other JVM names so that the
    // getService()-style functions below, which screens call, can stand beside them.
    @Inject
    @get:JvmName("injectedService")
    lateinit var service: ApiService

    /**
     * Injected like the other lateinit fields; any access before injection throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var messageDigest: MessageDigest

    /**
     * Holds the keys languageKey, countryKey, countryIdKey and userManagerKey that this class
     * reads and writes.
     */
    @Inject
    lateinit var sharedPreferences: SharedPreferences

    @Inject
    @get:JvmName("injectedUserManager")
    lateinit var userManager: UserManager

    @Inject
    lateinit var phoneNumberManager: PhoneNumberValidator

    @Inject
    lateinit var redirectionManager: IntentResolver

    @Inject
    @get:JvmName("injectedChatManager")
    lateinit var chatManager: ChatManager

    /**
     * Stays null until onLoadFinished delivers the loader's presenter, and is set back to null in
     * onLoaderReset; only this class can assign it.
     */
    @get:JvmName("currentPresenter")
    protected var presenter: P? = null
        private set
    /**
     * Assigned in onCreate, either from the shared counter or from the saved state, and used as
     * the id for initLoader.
     */
    private var loaderId: Int = 0
    /**
     * Passed to the presenter's onViewAttached and cleared after the first attach; it is saved and
     * restored, so after recreation it stays false.
     */
    private var firstAttach: Boolean = true
    /**
     * Passed to the presenter's onStart and cleared after the first start, and saved across
     * recreation in the same way as firstAttach.
     */
    private var firstStart2: Boolean = true
    /**
     * Starts true, so the first time a presenter is available it is attached once; compareAndSet
     * makes sure only one of onStart or dispatchPendingCallbacks does the attach.
     */
    private var attachPending: AtomicBoolean = AtomicBoolean(true)
    /**
     * Set only when onStart runs before the presenter exists; dispatchPendingCallbacks then
     * performs the start that was missed.
     */
    private var startPending: AtomicBoolean = AtomicBoolean(false)
    private val className: String = javaClass.simpleName

    /**
     * Companion state lives for the whole process and is shared by every BaseActivity subclass.
     */
    companion object LoaderIdGenerator {
        /**
         * getAndIncrement gives each newly created activity the next id, for example 0, 1, 2.
         */
        val loaderIdCounter = AtomicInteger(0)
        /**
         * Starts true and is flipped once by getAndSet(false), so only the first activity restored
         * from saved state in the process copies the saved headers back.
         */
        private val headersRestored = AtomicBoolean(true)

        /**
         * The process-wide loader id counter, shared with BaseMvpFragment so that no activity and
         * fragment loader ever get the same id.
         */
        fun counter(): AtomicInteger = loaderIdCounter
    }

    /**
     * Every screen layout is placed inside activity_layout, which holds the toolbar, app bar and
     * bottom bars that the helpers below look up by ViewIds.
     */
    override fun setContentView(layoutResID: Int) {
        super.setContentView(R.layout.activity_layout)

        // The container is cleared first, so calling setContentView again replaces the previous
        // screen layout instead of adding to it.
        findViewById<LinearLayout>(ViewIds.contentContainer).removeAllViews()
        LayoutInflater.from(this).inflate(layoutResID, findViewById<LinearLayout>(ViewIds.contentContainer))
    }

    /* ************************************************************************************************** */
    /* LIFECYCLE FUNCTIONS */
    /* ************************************************************************************************** */

    @RequiresApi(Build.VERSION_CODES.N)
    override fun onResume() {
        super.onResume()
        Adjust.onResume()
        // When no language has been saved (the key is missing or holds the text null), the
        // device's default language and country are applied to the base resources again.
        if(sharedPreferences.getString("languageKey","null") == "null") {
            var locale = Locale(java.util.Locale.getDefault().language, java.util.Locale.getDefault().country)
            val config = baseContext.resources.configuration
            if(java.util.Locale.getDefault().language == "pt") {
                java.util.Locale.setDefault(Locale(java.util.Locale.getDefault().language, java.util.Locale.getDefault().country))
                config.locale = Locale(java.util.Locale.getDefault().language, java.util.Locale.getDefault().country)

            }else{
                java.util.Locale.setDefault(locale)
                config.locale = locale
            }
            baseContext.resources.updateConfiguration(config, baseContext.resources.displayMetrics)
        }else{
            // When a language has been saved, it is applied together with the saved country; the
            // getString defaults en and US only matter if a key is missing.
            var locale = Locale(sharedPreferences.getString("languageKey","en"), sharedPreferences.getString("countryKey","US"))
            val config = baseContext.resources.configuration
            java.util.Locale.setDefault(locale)
            config.locale = locale
            baseContext.resources.updateConfiguration(config, baseContext.resources.displayMetrics)
        }
    }

    override fun onPause() {
        super.onPause()
        Adjust.onPause()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d("onCreate", "$className - onCreate()")
        // The injected fields must be set before the screen sets itself up and before onResume
        // reads sharedPreferences.
        injectDependencies()
        // initViews runs after injectDependencies and before the loader starts, so a screen can
        // use the injected fields while it builds its views.
        initViews()
        // A fresh start takes a new loader id and resets the first-attach and first-start flags; a
        // recreation restores all three, so LoaderManager hands back the loader it kept and its
        // existing presenter.
        if (savedInstanceState == null) {
            firstAttach = true
            firstStart2 = true
            loaderId = loaderIdCounter.getAndIncrement()
        } else {
            firstAttach = savedInstanceState.getBoolean("FIRST_ATTACH")
            firstStart2 = savedInstanceState.getBoolean("FIRST_START")
            loaderId = savedInstanceState.getInt("LOADER_ID_KEY")
            //Restore headers
            if (headersRestored.getAndSet(false)) {
                (savedInstanceState.getSerializable("HEADERS") as? HashMap<*, *>)?.forEach {
                    // Restored keys and values are stored as strings in NetworkModule2's shared
                    // header map and overwrite any entries with the same key.
                    NetworkModule2.headerStore.headerMap[it.key.toString()] = it.value.toString()
                }
            }
        }
        // initLoader either creates the loader through onCreateLoader or reuses the one with this
        // id, and its result arrives in onLoadFinished.
        LoaderManager.getInstance(this).initLoader(loaderId, Bundle.EMPTY, this).startLoading()
        //General set navigation
        Telnenix.setNavigation(this@BaseActivity)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        //Fixing bug 19917
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE")
        super.onSaveInstanceState(outState)
        // These three entries are the ones onCreate reads back, so the key names in both places
        // have to stay the same.
        outState.putBoolean("FIRST_ATTACH", firstAttach)
        outState.putBoolean("FIRST_START", firstStart2)
        outState.putInt("LOADER_ID_KEY", loaderId)
        // The whole shared header map is saved with every activity's state, but only the first
        // restore in the process puts it back.
        outState.putSerializable("HEADERS", NetworkModule2.headerStore.headerMap)
    }

    /**
     * The presenter may not be loaded yet when the activity starts; in that case the start is only
     * flagged, and onLoadFinished replays it.
     */
    override fun onStart() {
        super.onStart()
        if (presenter == null) {
            startPending.set(true)
        } else {
            // The attach happens at most once for each pending flag, and always before onStart, so
            // the presenter gets its view before it is started.
            if (attachPending.compareAndSet(true, false)) {
                attachPresenter()
            }
            startPresenter()
        }
    }

    override fun onStop() {
        // The presenter is notified before the activity's own onStop runs.
        presenter?.onStop()
        super.onStop()
    }

    /**
     * finishView hides the loading overlay first, then the presenter is told that its view is
     * gone.
     */
    override fun onDestroy() {
        finishView()
        presenter?.onDestroyView()
        // Reset to true so the presenter is attached again when a view becomes available after
        // this one is destroyed.
        attachPending.set(true)
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        // The toolbar's up arrow acts like the back button, and true marks the item as handled.
        android.R.id.home -> onBackPressed().let { true }
        else -> super.onOptionsItemSelected(item)
    }

    /**
     * Declared final, so screens cannot override it; results reach screens only through the
     * presenter's onActivityResult.
     */
    final override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        presenter?.onActivityResult(requestCode, resultCode, data)
    }

    override fun hideKeyboard() {
        LoadingOverlay.showProgress(window, applicationContext)
    }

    /* ************************************************************************************************** */
    /*  PRESENTER FUNCTIONS  */
    /* ************************************************************************************************** */

    private fun attachPresenter() {
        // This unchecked cast relies on the subclass implementing V; if it does not, the error
        // shows up in the presenter when it uses the view.
        presenter?.onViewAttached(this as V, firstAttach)
        firstAttach = false
    }

    private fun startPresenter() {
        // firstStart2 is read before it is cleared, so the presenter sees true only on its very
        // first start.
        presenter?.onStart(firstStart2)
        firstStart2 = false
    }

    /**
     * Stored under countryIdKey; only updateAndStoreUserManager calls it.
     */
    private fun saveCountryId(countryId: Int){
        sharedPreferences.edit().putInt("countryIdKey", countryId).apply()
    }

    /**
     * Called through a posted runnable after the presenter arrives; each flag is consumed with
     * compareAndSet, so each pending callback runs once. The attach is checked before the start.
     */
    private fun dispatchPendingCallbacks() {
        if (attachPending.compareAndSet(true, false)) {
            attachPresenter()
        }
        if (startPending.compareAndSet(true, false)) {
            startPresenter()
        }
    }

    /* ************************************************************************************************** */
    /* VIEW CALLBACKS */
    /* ************************************************************************************************** */

    override fun showAlertDialogAction(
        title: String?,
        message: String,
        input: String?,
        positiveButtonText: String?,
        negativeButtonText: String?,
        dialogActionListener: MessageDialog.MessageActionListener,
        isCancelable: Boolean
    ) {
        // Each dialog method builds a new dialog bound to this activity and shows it at once,
        // passing the listener and the cancelable flag through unchanged.
        MessageDialog(this, title, message, input, positiveButtonText, negativeButtonText, dialogActionListener, isCancelable).show()
    }
    override fun showAlertDialogInfo(
        title: String?,
        message: String,
        input: String?,
        positiveButtonText: String?,
        negativeButtonText: String?,
        dialogActionListener: MessageDialog2.DialogActionListener,
        isCancelable: Boolean
    ) {
        // MessageDialog2 takes only the title, message, positive text, listener and cancelable
        // flag; the other arguments are not passed on.
        MessageDialog2(this, title, message, positiveButtonText, dialogActionListener, isCancelable).show()
    }
    override fun showAlertDialogDelete(
        title: String?,
        message: String,
        input: String?,
        positiveButtonText: String?,
        negativeButtonText: String?,
        dialogActionListener: ConfirmDialog.ConfirmDialogListener,
        isCancelable: Boolean
    ) {
        ConfirmDialog(this, title, message, input, positiveButtonText, negativeButtonText, dialogActionListener, isCancelable).show()
    }
    override fun showAlertDialog2(
        title: String?,
        message: Spanned,
        input: String?,
        positiveButtonText: String?,
        negativeButtonText: String?,
        dialogActionListener: SpannedMessageDialog.DialogActionListener,
        isCancelable: Boolean
    ) {
        SpannedMessageDialog(this, title, message, input, positiveButtonText, negativeButtonText, dialogActionListener, isCancelable).show()
    }
    override fun showFeedbackAlertDialog(
        type: Int,
        title: String?,
        message: String,
        promoCode: String?,
        positiveButtonText: String?,
        negativeButtonText: String?,
        dialogActionListener: FeedbackDialog.FeedbackDialogListener,
        isCancelable: Boolean
    ) {
        FeedbackDialog(
            this,
            type,
            title,
            message,
            promoCode,
            positiveButtonText,
            negativeButtonText,
            dialogActionListener,
            isCancelable
        ).show()
    }

    override fun showRenewalAlertDialog(
        title: String?,
        message: String,
        positiveButtonText: String?,
        negativeButtonText: String?,
        dialogActionListener: RenewalDialog.RenewalDialogListener,
        isCancelable: Boolean,
        lastPurchasePackageSize: String?
    ) {
        RenewalDialog(this, title, message, positiveButtonText, negativeButtonText, dialogActionListener, isCancelable, lastPurchasePackageSize).show()
    }

    override fun showPsyChangeAlertDialog(
        title: String?,
        message: String,
        remainingRight: String?,
        positiveButtonText: String?,
        negativeButtonText: String?,
        liveButtonText: String?,
        cancelButtonText: String?,
        dialogActionListener: ChangePsychologistDialog.ChangePsychologistActionListener,
        isCancelable: Boolean,
        upgradeToPlusButtonText: String?,
        matchHistoryButton: SpannableString?
    ) {
        ChangePsychologistDialog(this, title, message, remainingRight, positiveButtonText, negativeButtonText, liveButtonText, cancelButtonText, dialogActionListener, isCancelable, upgradeToPlusButtonText, matchHistoryButton).show()
    }

    override fun showOpenNotificationsAlertDialog(
        title: String?,
        message: String,
        positiveButtonText: String?,
        negativeButtonText: String?,
        dialogActionListener: OpenNotificationsDialog.NotificationDialogListener,
        isCancelable: Boolean
    ) {
        OpenNotificationsDialog(this, title, message, positiveButtonText, negativeButtonText, dialogActionListener, isCancelable).show()
    }

    /**
     * Hides the loading overlay that showLoading added to this window.
     */
    override fun finishView() {
        LoadingOverlay.hideProgress(window)
    }

    /* ************************************************************************************************** */
    /* LOADER CALLBACKS */
    /* ************************************************************************************************** */

    abstract fun createPresenter(): PresenterFactory<P>

    /**
     * Called by LoaderManager only when no loader with this id exists yet, so createPresenter runs
     * once per loader and not again on recreation.
     */
    override fun onCreateLoader(id: Int, args: Bundle?): Loader<P> =
        PresenterLoader(this, createPresenter())

    /**
     * The presenter is stored right away, but the pending attach and start are posted to the main
     * looper, so they run after this loader callback has returned.
     */
    override fun onLoadFinished(loader: Loader<P>, data: P) {
        presenter = data
        // Handler() with no arguments uses the current thread's looper, which for loader callbacks
        // is the main thread.
        Handler().post { dispatchPendingCallbacks() }
    }

    /**
     * Clearing the reference keeps the activity from calling a presenter whose loader has been
     * reset.
     */
    override fun onLoaderReset(loader: Loader<P>) {
        presenter = null
    }


    /* ************************************************************************************************** */
    /*  STARTERS  */
    /* ************************************************************************************************** */

    //Starter for new activity results
    fun startActivityForResultWithAnim(intent: Intent, enterAnim: Int, exitAnim: Int, resultId: Int) {
        // FLAG_ACTIVITY_SINGLE_TOP reuses the target if it is already at the top of the task,
        // delivering the intent to its onNewIntent instead of starting a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        startActivityForResult(intent, resultId)
        overridePendingTransition(enterAnim, exitAnim)
    }

    /**
     * Without the single-top flag, a new instance is started even when the same activity is
     * already on top.
     */
    fun startSameActivityForResult(intent: Intent, enterAnim: Int, exitAnim: Int, resultId: Int) {
        startActivityForResult(intent, resultId)
        overridePendingTransition(enterAnim, exitAnim)
    }

    //Starter for new activities
    fun openActivity(intent: Intent, enterAnim: Int = 0, exitAnim: Int = 0) {
        // The default of 0 for both animations means no transition animation is played.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        startActivity(intent)
        overridePendingTransition(enterAnim, exitAnim)
    }

    /**
     * Used by the tab and screen openers below, so selecting a tab always starts a new instance of
     * the target activity.
     */
    fun openSameActivity(intent: Intent, enterAnim: Int = 0, exitAnim: Int = 0) {
        startActivity(intent)
        overridePendingTransition(enterAnim, exitAnim)
    }

    // The names below are the ones screens call; each starts the activity as the starter above
    // that does the same thing.
    fun startActivityWithAnim(intent: Intent, enterAnim: Int = 0, exitAnim: Int = 0) =
        openActivity(intent, enterAnim, exitAnim)

    fun startActivityWithAnimation(intent: Intent, enterAnim: Int = 0, exitAnim: Int = 0) =
        openActivity(intent, enterAnim, exitAnim)

    fun startActivityWithTransition(intent: Intent, enterAnim: Int = 0, exitAnim: Int = 0) =
        openActivity(intent, enterAnim, exitAnim)

    fun launchActivity(intent: Intent) = openActivity(intent)

    fun startNewActivity(intent: Intent) = openActivity(intent)

    fun startActivityForResultWithAnimation(intent: Intent, enterAnim: Int, exitAnim: Int, resultId: Int) =
        startActivityForResultWithAnim(intent, enterAnim, exitAnim, resultId)

    fun startActivityAndSlideRightToLeft(intent: Intent, enterAnim: Int, exitAnim: Int, resultId: Int) =
        startActivityForResultWithAnim(intent, enterAnim, exitAnim, resultId)

    fun overrideActivityResult(intent: Intent, enterAnim: Int, exitAnim: Int, resultId: Int) =
        startActivityForResultWithAnim(intent, enterAnim, exitAnim, resultId)

    /**
     * Sets the result code with no data intent and closes the activity.
     */
    fun closeWithResult(resultCode: Int) {
        setResult(resultCode)
        finish()
    }

    override fun showProgress() {
        // Nothing is opened if redirectionManager returns no intent; otherwise the screen slides
        // up over a held background.
        redirectionManager.createIntent(applicationContext)?.let {
            openActivity(it, R.anim.slide_in_up, R.anim.hold)
        }
    }

    // Setting language of application
    fun setLocale(language: String, country:String) {
        // Locale.setDefault changes the JVM-wide default, and updateConfiguration changes this
        // base context's resources, so later lookups of strings and formats use the new locale.
        val locale = Locale(language, country)
        Locale.setDefault(locale)

        val config = baseContext.resources.configuration
        config.locale = locale

        baseContext.resources.updateConfiguration(config, baseContext.resources.displayMetrics)
        // Saving the pair means that each later onResume in any BaseActivity applies this locale
        // again.
        sharedPreferences.edit().putString("languageKey", language).putString("countryKey", country).apply()
    }

    // Setting full screen state
    fun setupFullscreen() {
        // requestWindowFeature only takes effect when it is called before content is added, so
        // this must run before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
    }

    /* ************************************************************************************************** */
    /*  USER MANAGER FUNCTIONS  */
    /* ************************************************************************************************** */

    // Updates the user manager with the user's details
    override fun updateAndStoreUserManager(
        userModel: UserModel,
        psychologist: PsychologistModel?,
        currentAppointments: ArrayList<AppointmentModelV2>,
        jwt: String?,
        pinCodeSet: Boolean?,
        customerService: CustomerService?
    ) {
        // The user is always replaced, but psychologist, jwt, pinCodeSet and customerService are
        // only overwritten when non-null; a null keeps the value already held.
        userManager.user = userModel
        userModel.language?.let {
            // The language tag is split on dashes: pt-BR gives the language pt and the country BR.
            // A tag without a dash passes the same string as both language and country.
            val parts = it.split("-").toTypedArray()
            setLocale(parts.first(), parts.last())
        }
        userManager.user?.let {
            // The country id is read back from userManager.user, which was just set to userModel,
            // and is stored under countryIdKey.
            saveCountryId(it.countryId.toInt())
        }
        if (psychologist != null) {
            userManager.psychologist = psychologist
        }
        if (jwt != null) {
            userManager.jwt = jwt
        }
        if (pinCodeSet != null) {
            userManager.pinCodeSet = pinCodeSet
        }
        if(customerService != null){
            userManager.customerService = customerService
        }
        // The whole UserManager object, including the values kept from earlier calls, is
        // serialized by Gson and saved under userManagerKey.
        val json: String = Gson().toJson(userManager)
        // Store the user's details in the shared preferences
        sharedPreferences.edit().putString("userManagerKey", json).apply()
    }

    override fun dismissProgress() {
        // Clears the in-memory user manager and removes its saved JSON, so neither state holds the
        // user data after this call.
        userManager.reset()
        this.sharedPreferences.edit().remove("userManagerKey").apply()
    }

    /* ************************************************************************************************** */
    /*  TOOLBAR FUNCTIONS  */
    /* ************************************************************************************************** */

    fun initToolbar(
        title: String? = getString(R.string.app_name),
        @DrawableRes  titleIconResId: Int? = null,
        titleIconUrl: String? = null,
        hasParent:Boolean = false,
        isExpandClosable:Boolean = false,
        whiteToolbarColor:Boolean = false,
        showMenuIcon: Boolean = false,
        showCloseIcon: Boolean = false
    ) {
        // The toolbar is looked up inside the toolbar container that comes from activity_layout,
        // so this only works after setContentView.
        val toolbar: Toolbar = findViewById<View>(ViewIds.toolbarContainer).findViewById(ViewIds.toolbar)
        setSupportActionBar(toolbar)
        // Makes the app bar visible again even if an earlier call hid it, and the default title is
        // switched off.
        setToolbarVisible(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        supportActionBar?.apply {
            // The up arrow is shown when either flag is set, and isExpandClosable decides the
            // icon: with both flags true, the close-style icon is used.
            if (isExpandClosable or hasParent) {
                setHomeAsUpIndicator(if(isExpandClosable) R.drawable.icon__32_ else R.drawable.back_icon_drawable )
                setDisplayHomeAsUpEnabled(true)
            }
            // The menu icon is looked up from the activity's views, and it is hidden whenever
            // showMenuIcon is false.
            findViewById<AppCompatImageView>(ViewIds.menuIcon).visibility=  if (showMenuIcon) View.VISIBLE else View.GONE
        }

        window.apply {
            // Drawing the system bar backgrounds and clearing the translucent flag are both needed
            // for the statusBarColor set below to show.
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            statusBarColor = resources.getColor(R.color.colorText30Trans)
        }
    }

    /**
     * The toolbar set-up that screens call as setupBase; the same parameters as initToolbar.
     */
    fun setupBase(
        title: String? = getString(R.string.app_name),
        @DrawableRes titleIconResId: Int? = null,
        titleIconUrl: String? = null,
        hasParent: Boolean = false,
        isExpandClosable: Boolean = false,
        whiteToolbarColor: Boolean = false,
        showMenuIcon: Boolean = false,
        showCloseIcon: Boolean = false
    ) = initToolbar(title, titleIconResId, titleIconUrl, hasParent, isExpandClosable, whiteToolbarColor, showMenuIcon, showCloseIcon)

    /**
     * Only the back arrow is controlled by isBackEnabled here; the other toolbar options keep
     * their defaults.
     */
    fun setupToolbar(isBackEnabled: Boolean = false, isCloseEnabled: Boolean = false) =
        initToolbar(hasParent = isBackEnabled, showCloseIcon = isCloseEnabled)

    fun setScreenHeader(isBackVisible: Boolean = false, isRightButtonVisible: Boolean = false) =
        initToolbar(hasParent = isBackVisible, showMenuIcon = isRightButtonVisible)

    /* ***************************************************************************
     *  VIEW FINDERS
     **************************************************************************** */
    fun setToolbarVisible(visible: Boolean) {
        // GONE also removes the app bar from the layout, so the content takes up the space it
        // used.
        findViewById<AppBarLayout>(ViewIds.appBarLayout).visibility = if (visible) View.VISIBLE else View.GONE
    }
    /* ************************************************************************************************** */
    /* OPENERS FOR SCREENS */
    /* ************************************************************************************************** */

    fun openProfile() {
        openSameActivity(ProfileActivity.createIntent(this.applicationContext))
    }

    override fun refreshScreen() {
        // Opens the greetings screen and then removes every notification this app has posted.
        openActivity(GreetingsActivity.createIntent(this.applicationContext, null))
        NotificationManagerCompat.from(applicationContext).cancelAll()
    }

    fun openChatListActivity(localReceiver: LocalReceiver, automatedMessage: String) {
        openActivity(
            ChatListActivity.createIntent(this.applicationContext, false),
            R.anim.slide_in_left, R.anim.slide_out_left
        )
    }

    fun openMatchingChat() {
        // Looks through the chat manager's receivers for the one whose id matches the user's
        // current provider id; only the first match opens the chat list, and if none matches
        // nothing opens.
        for (agent in this.chatManager.localReceivers) {
            if (agent.id == userManager.user?.currentProviderId?.toLong()) {
                openChatListActivity(agent, "")
                break
            }
        }
    }

    override fun openInformSuccessActivity(enterAnim: Int, exitAnim: Int, resultId: Int, transactionAnim: InformSuccessActivity.SlideDirection, text: String?, iconResId: Int?) {
        // The slide direction, icon and text go into the intent of the inform screen, and the
        // screen's result comes back with resultId.
        startActivityForResultWithAnim(
            InformSuccessActivity.createIntent(applicationContext, transactionAnim, iconResId, text),
            enterAnim,
            exitAnim,
            resultId
        )
    }

    override fun showEmptyState() {
        // The caller receives RESULT_OK, then this screen closes with a fade-out over a held
        // background.
        setResult(Activity.RESULT_OK)
        finish()
        overridePendingTransition(R.anim.hold, R.anim.fade_out)
    }

    /* ***************************************************************************
     *  CREATE VIEW, VIEW REFERENCES, CLOSE VIEW
     **************************************************************************** */

    override fun addContentView(view: View?, params: ViewGroup.LayoutParams?) {
        // The view is added to the content container inside activity_layout; the params given to
        // this method are not passed on.
        findViewById<LinearLayout>(ViewIds.contentContainer).addView(view)
    }

    /**
     * Screens inject their fields here, or in injectDependencies, which runs just before; a screen
     * that uses that hook need not override this one.
     */
    open fun initViews() {}

    /**
     * Screens that take their injected fields here rather than in initViews override this hook.
     */
    open fun injectDependencies() {}

    /**
     * Returns null until the loader has delivered the presenter, and again after the loader is
     * reset.
     */
    fun getPresenter(): P? = presenter

    fun getService(): ApiService = service

    val apiService: ApiService
        get() = service

    fun getUserManager(): UserManager = userManager

    fun getChatManager(): ChatManager = chatManager

    fun getResource(): Resources = resources

    /**
     * onResume and setLocale apply the chosen locale to this context's resources, so the
     * activity itself is the localized context.
     */
    fun localizedContext(): Context = this

    val localizedResources: Resources
        get() = resources

    open fun showLoading() {
        LoadingOverlay.showProgress(window, applicationContext)
    }

    open fun hideLoading() {
        LoadingOverlay.hideProgress(window)
    }


    override val resources2: Resources
        get() = resources

    override fun isPinCodeEnabled(): Boolean {
        // Returns true only when an active network exists and reports itself connected; a missing
        // service or no active network gives false.
        val connManager = applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return connManager?.activeNetworkInfo?.isConnected ?: false
    }

    override fun closeView() {
        onBackPressed()
    }

    override fun openUri(uri: Uri?) {
        redirectionManager.setUri(uri)
    }

    /* ***************************************************************************
     *  APPOINTMENTS MANAGER
     **************************************************************************** */

    fun openSessionsAndAppointments() {
        openSameActivity(
            SessionsAndAppointmentsActivity.createIntent(applicationContext)
        )
    }

    /* ***************************************************************************
     *  BOTTOM NAVIGATION BAR MANAGER
     **************************************************************************** */

    fun selectCustomerTab(id: Int) {
        // Tab ids 0 to 3 set the selected item, which also calls the bar's item-selected listener.
        when (id) {
            0 -> {
                findViewById<BottomNavigationView>(ViewIds.customerBottomNavigation).selectedItemId = R.id.navigation_home
            }
            1 -> {
                findViewById<BottomNavigationView>(ViewIds.customerBottomNavigation).selectedItemId = R.id.navigation_calendar
            }
            2 -> {
                findViewById<BottomNavigationView>(ViewIds.customerBottomNavigation).selectedItemId = R.id.navigation_message
            }
            3 -> {
                findViewById<BottomNavigationView>(ViewIds.customerBottomNavigation).selectedItemId = R.id.navigation_profile
            }
            // Id 8 checks the fourth menu item (index 3) directly, which changes the highlight
            // without calling the selection listener.
            8 -> {
                findViewById<BottomNavigationView>(ViewIds.customerBottomNavigation).menu.getItem(3).isChecked = true
            }
            -1 -> {
                // Id -1 makes every item uncheckable, so no tab is shown as selected; any other id
                // only prints to standard output.
                for (i in 0 until findViewById<BottomNavigationView>(ViewIds.customerBottomNavigation).menu.size()) {
                    findViewById<BottomNavigationView>(ViewIds.customerBottomNavigation).menu.getItem(i).isCheckable = false
                }
            }
            else -> {
                print("home")
            }
        }
    }
    fun selectPsyTab(id: Int) {
        // The psychologist bar has the ids 0, 1, 2, 4 and 5; id 3 is not mapped here and goes to
        // the else branch.
        when (id) {
            0 -> {
                findViewById<BottomNavigationView>(ViewIds.psyBottomNavigation).selectedItemId = R.id.navigation_home_psy
            }
            1 -> {
                findViewById<BottomNavigationView>(ViewIds.psyBottomNavigation).selectedItemId = R.id.navigation_calendar_psy
            }
            2 -> {
                findViewById<BottomNavigationView>(ViewIds.psyBottomNavigation).selectedItemId = R.id.navigation_message_psy
            }
            4 -> {
                findViewById<BottomNavigationView>(ViewIds.psyBottomNavigation).selectedItemId = R.id.navigation_sessions_psy
            }
            5 -> {
                findViewById<BottomNavigationView>(ViewIds.psyBottomNavigation).selectedItemId = R.id.navigation_clients_psy
            }
            -1 -> {
                // As for the customer bar, -1 turns off checking on every item of the psychologist
                // bar.
                for (i in 0 until findViewById<BottomNavigationView>(ViewIds.psyBottomNavigation).menu.size()) {
                    findViewById<BottomNavigationView>(ViewIds.psyBottomNavigation).menu.getItem(i).isCheckable = false
                }
            }
            else -> {
                print("home")
            }
        }
    }

    fun hideCustomerBottomNav() {
        // The safe call means nothing happens when the current layout has no customer bar.
        findViewById<BottomNavigationView>(ViewIds.customerBottomNavigation)?.apply {
            this.hide()
        }
    }
    fun hidePsyBottomNav() {
        findViewById<BottomNavigationView>(ViewIds.psyBottomNavigation)?.apply {
            this.hide()
        }
    }
    fun hideTopBar() {
        findViewById<View>(ViewIds.toolbarContainer)?.apply {
            this.hide()
        }
    }

    fun showCustomerBottomNav() {
        findViewById<BottomNavigationView>(ViewIds.customerBottomNavigation)?.apply {
            this.show()
        }
    }
    fun showPsyBottomNav() {
        findViewById<BottomNavigationView>(ViewIds.psyBottomNavigation)?.apply {
            this.show()
        }
    }

    // The tab actions under the names the screens' own bottom bar listeners call; open where a
    // screen's view interface declares the same action.
    open fun openHome() = openHome2()

    open fun navigateToHome() = openHome2()

    fun openCalendar() = openSessionsAndAppointments()

    fun navigateToCalendar() = openSessionsAndAppointments()

    open fun openMessages() = openMatchingChat()

    fun navigateToMessages() = openMatchingChat()

    fun selectNavigationItem(id: Int) = selectCustomerTab(id)

    fun updateBottomNavigation(id: Int) = selectCustomerTab(id)

    fun selectBottomNavItem(id: Int) = selectPsyTab(id)

    fun setBottomBarVisibility(visibility: Int) {
        // Takes a View visibility constant such as View.GONE and applies it only to the customer
        // bar.
        findViewById<BottomNavigationView>(ViewIds.customerBottomNavigation)?.visibility = visibility
    }

    fun setBottomNavigationVisibility(visibility: Int) = setBottomBarVisibility(visibility)

    /**
     * Opens the home screen with fixed arguments true, false, false and null, and always starts a
     * new instance.
     */
    fun openHome2() {
        openSameActivity(HomeActivity.createIntent(this.applicationContext, true, false, false, null))
    }

    fun openPsyCalendar() {
        openSameActivity(PsyCalendarActivity.createIntent(this.applicationContext))
    }

    fun openPsyDashboard() {
        // Every psychologist opener starts its screen through openSameActivity with no transition
        // animation.
        openSameActivity(PsyDashboardActivity.createIntent(this.applicationContext, false, false))
    }

    fun openPsySessions() {
        openSameActivity(PsySessionsActivity.createIntent(this.applicationContext))
    }

    fun openPsyAccount() {
        openSameActivity(PsyAccountActivity.createIntent(this.applicationContext))
    }

    fun openChatListPsy() {
        openSameActivity(ChatListPsyActivity.createIntent(this.applicationContext))
    }
}
