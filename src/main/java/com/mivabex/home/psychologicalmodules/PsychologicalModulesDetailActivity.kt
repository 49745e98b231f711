/*
 * Shows one CBT module's detail screen and switches it between a native summary and web content.
 * The presenter is built in createPresenter from the intent extras that createIntent sets. Its
 * data reaches showResponse, which fills the header, the progress, the next step and a
 * RecyclerView of day and section items. Tapping the bell or an item asks the presenter to open a
 * module or section, and loadUrl2 then hides the summary and loads the content in the WebView. The
 * web flow returns to the summary either by navigating to a "/icbt/success" path or through
 * closeView2. Both routes restore the toolbar and call presenter.loadModule. The readOnly flag
 * from the last loadUrl2 call and the WebView's visibility decide how back and exit behave.
 */
package com.mivabex.home.psychologicalmodules

import app.analytics.Analytics as EventTracker
import app.pridezo.PsychologicalModulesAdapter
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.view.BaseActivity
import cbt.detail.CbtModuleDetailPresenter
import cbt.detail.CbtModuleDetailView
import com.telnenix.sdk.Telnenix
import com.mivabex.R
import com.mivabex.core.component.HWBlogImageView
import com.mivabex.core.component.HWTextView
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.useinsider.insider.Insider
import analytics.PlaceholderModule
import app.model.AllCbtContentModel
import app.model.CbtModulesResponseModel
import app.model.SectionsContentModel
import org.json.JSONObject
import presenter.PresenterFactory
import app.util.setOnClickDebounced
import app.util.getMivabexApp

class PsychologicalModulesDetailActivity : BaseActivity<CbtModuleDetailPresenter, CbtModuleDetailView>(), CbtModuleDetailView {

    /**
     * Recorded by loadUrl2 and passed to presenter.confirmExit on back or on the toolbar's left
     * image; it stays false until web content has been loaded once.
     */
    private var readOnly: Boolean = false
    /**
     * Assigned in showResponse, so reading it before the first response arrives throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var psychologicalModulesAdapter: PsychologicalModulesAdapter

    @SuppressLint("SetJavaScriptEnabled")
    override fun loadUrl2(content: String, isReadOnly: Boolean) {
        readOnly = isReadOnly
        // Remote inspection of WebView contents is turned on only when the app's manifest marks it
        // debuggable.
        WebView.setWebContentsDebuggingEnabled((applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
        hideLoading()
        findViewById<HWTextView>(R.id.toolbarSideButtonText).visibility = View.GONE
        findViewById<AppCompatImageView>(R.id.toolbarLeftSideButtonImage).visibility = View.VISIBLE
        findViewById<ScrollView>(R.id.svMain).visibility = View.GONE
        showLoading()
        val webView = findViewById<WebView>(R.id.webview)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.loadUrl(content)
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
        // The WebView becomes visible only in onPageFinished, so the loading indicator covers the
        // page load instead of a blank view.
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                hideLoading()
                findViewById<WebView>(R.id.webview).visibility = View.VISIBLE
            }

            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                // The module flow reports completion by navigating to the success page
                if(request?.url?.path?.contains("/icbt/success") == true) {
                    // Returning true stops the WebView from loading the success page itself.
                    // Instead the native summary is rebuilt and reloaded. For example, a path such
                    // as "/a/icbt/success" matches, while a null request compares false and the
                    // WebView loads normally.
                    setupBase(hasParent = false)
                    presenter?.loadModule()
                    findViewById<WebView>(R.id.webview).visibility = View.GONE
                    findViewById<HWTextView>(R.id.toolbarSideButtonText).visibility = View.VISIBLE
                    findViewById<AppCompatImageView>(R.id.toolbarLeftSideButtonImage).visibility = View.GONE
                    return true
                }
                return false
            }
        }
    }

    /**
     * Leaves the web flow without waiting for the success navigation, using the same toolbar and
     * visibility changes. svMain stays INVISIBLE until setProgressVisible(true) is called again.
     */
    override fun closeView2() {
        setProgressVisible(false)
        setupBase(hasParent = false)
        hideLoading()
        presenter?.loadModule()
        findViewById<WebView>(R.id.webview).visibility = View.GONE
        findViewById<HWTextView>(R.id.toolbarSideButtonText).visibility = View.VISIBLE
        findViewById<AppCompatImageView>(R.id.toolbarLeftSideButtonImage).visibility = View.GONE
    }

    override fun initViews() {
        // Injects this activity's dependencies through an activity subcomponent built from the
        // application component.
        getMivabexApp().applicationComponent.createActivitySubcomponent(PlaceholderModule()).injectPsychologicalModulesDetailActivity(this)
    }

    override fun onBackPressed() {
        // While web content is showing, back does not close the activity but lets the presenter
        // confirm the exit with the current readOnly flag.
        if (findViewById<WebView>(R.id.webview).visibility == View.VISIBLE)
            presenter?.confirmExit(readOnly)
        else{
            super.onBackPressed()
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right)
        }
    }

    companion object Launcher {
        /**
         * The "moduleId" and "name" keys must match those read in createPresenter and onCreate.
         */
        fun createIntent(context: Context, moduleId: String, name: String): Intent {
            val intent = Intent(context, PsychologicalModulesDetailActivity::class.java)
            intent.putExtra("moduleId", moduleId)
            intent.putExtra("name", name)
            return intent
        }
    }

    override fun createPresenter(): PresenterFactory<CbtModuleDetailPresenter> {
        return object : PresenterFactory<CbtModuleDetailPresenter>{
            override fun create(): CbtModuleDetailPresenter {
                // A missing extra becomes an empty string, so the presenter never receives null
                // for the module id or the name.
                return CbtModuleDetailPresenter(
                    apiService,
                    userManager,
                    chatManager,
                    sharedPreferences,
                    applicationContext,
                    intent?.getStringExtra("moduleId") ?: "",
                    intent?.getStringExtra("name") ?: ""
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window = window

        with (window) {
            // The status bar background is drawn by the window and tinted with colorText30Trans,
            // not left translucent.
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            statusBarColor = resources.getColor(R.color.colorText30Trans)
        }
        setContentView(R.layout.activity_psychological_modules_detail)
        setupBase(hasParent = false)
        findViewById<AppCompatImageView>(R.id.toolbarLefButton).visibility = View.GONE
        findViewById<HWTextView>(R.id.toolbarTitle).visibility = View.VISIBLE
        // In summary mode the toolbar's side text becomes a red reset action, and loadUrl2 hides
        // it again for web mode.
        val hwTextView = findViewById<HWTextView>(R.id.toolbarSideButtonText)
        hwTextView.visibility = View.VISIBLE
        hwTextView.text = resources.getString(R.string.resetTitle)
        hwTextView.setTextColor(getColor(R.color.colorRed))
        hideLoading()
        // Debounced so that fast repeated taps do not open several reset confirmations.
        hwTextView.setOnClickDebounced{
            presenter?.confirmReset()
        }
        findViewById<AppCompatImageView>(R.id.toolbarLeftSideButtonImage).setOnClickDebounced {
            presenter?.confirmExit(readOnly)
        }
        val moduleName = intent?.getStringExtra("name") ?: ""
        // The same detail-viewed event goes to three analytics SDKs, each carrying the module name
        // under "name".
        EventTracker.trackIcbtDetailViewed(moduleName)
        Insider.Instance.tagEvent("icbt_detail_viewed")
            .addParameterWithString("name", moduleName)
            .build()
        val props = JSONObject()
        props.put("name", moduleName)
        val mixpanel =
            MixpanelAPI.getInstance(this.applicationContext, "YOUR_MIXPANEL_TOKEN", true)
        mixpanel.track("icbt_detail_viewed", props)
        Telnenix.setNavigation(this)
    }

    /**
     * true hides the loading indicator and shows the summary. false makes svMain INVISIBLE, which
     * unlike GONE keeps its layout space.
     */
    override fun setProgressVisible(isVisible: Boolean) {
        if (isVisible) {
            hideLoading()
            findViewById<ScrollView>(R.id.svMain).visibility = View.VISIBLE
        }
        else
            findViewById<ScrollView>(R.id.svMain).visibility = View.INVISIBLE
    }

    override fun showResponse(response: CbtModulesResponseModel, items: ArrayList<Any>) {
        findViewById<HWTextView>(R.id.toolbarTitle).text = response.name
        findViewById<HWTextView>(R.id.hwTxtScreenTitle).text = response.description
        // A null percentage sets the bar to 0.
        findViewById<ProgressBar>(R.id.pbView).progress =
            response.progressPercentage ?: 0
        // A null percentage matches neither 0 nor 100, so it falls to else, where the null coerces
        // to 0 and takes the in-progress branch. For example, 0 hides llStart and shows the video
        // and widgets, 40 shows all three with the progress title, and 100 or more hides the video
        // and widgets and shows the green completion text.
        when(response.progressPercentage){
            0 -> {
                findViewById<LinearLayout>(R.id.llStart).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llPlayLiveVideo).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.sectionWidgetsRootView).visibility = View.VISIBLE
            }
            100 -> {
                findViewById<HWTextView>(R.id.hwTvCommentTitle).setTextColor(getColor(R.color.colorSuccessGreen))
                findViewById<HWTextView>(R.id.hwTvCommentTitle).text = "Bu modülü başarıyla tamamladın 🎉"
                findViewById<LinearLayout>(R.id.llPlayLiveVideo).visibility = View.GONE
                findViewById<LinearLayout>(R.id.sectionWidgetsRootView).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llStart).visibility = View.VISIBLE
            }
            else -> when {
                (response.progressPercentage ?: 0) < 100 -> {
                    findViewById<LinearLayout>(R.id.llStart).visibility = View.VISIBLE
                    findViewById<HWTextView>(R.id.hwTvCommentTitle).text = "İlerleme Seviyen"
                    findViewById<LinearLayout>(R.id.llPlayLiveVideo).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.sectionWidgetsRootView).visibility = View.VISIBLE
                }
                else -> {
                    findViewById<HWTextView>(R.id.hwTvCommentTitle).setTextColor(getColor(R.color.colorSuccessGreen))
                    findViewById<LinearLayout>(R.id.llPlayLiveVideo).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.sectionWidgetsRootView).visibility = View.GONE
                    findViewById<HWTextView>(R.id.hwTvCommentTitle).text = "Bu modülü başarıyla tamamladın 🎉"
                    findViewById<LinearLayout>(R.id.llStart).visibility = View.VISIBLE
                }
            }
        }
        findViewById<HWTextView>(R.id.hwTvWeeklyProgress).text = "%" + response.progressPercentage.toString() + " Tamamlandı"
        // The day count comes from the size of the days list, not from the progress value.
        findViewById<HWTextView>(R.id.hwTvDayCount).text = "${response.days.size} Gün"
        // When nextStep is missing, the image gets an empty URL and both titles are cleared.
        findViewById<HWBlogImageView>(R.id.nextModuleImage).loadImage(response.nextStep?.imageUrl ?: "")
        findViewById<TextView>(R.id.tvNextUnitTitle).text = response.nextStep?.title ?: ""
        findViewById<TextView>(R.id.tvNextUnitDescription).text = response.nextStep?.subtitle ?: ""
        findViewById<ImageView>(R.id.bellDetailIcon).setOnClickDebounced {
            presenter?.openModule(response.id, response.environmentUrl)
        }
        //Widgetlar burada işleniyor.
        findViewById<RecyclerView>(R.id.rvModules).layoutManager =
            LinearLayoutManager(applicationContext)
        // A new adapter is built on every response, so the list always reflects the latest items
        // and the latest response's id and environmentUrl.
        psychologicalModulesAdapter = PsychologicalModulesAdapter(
            items = items,
            itemClickListener = object : PsychologicalModulesAdapter.ModuleClickListener {
                override fun onSectionClicked(
                    allCbtContentModel: AllCbtContentModel,
                    sectionsContentModel: SectionsContentModel
                ) {
                    // A null sectionId is sent as 0, together with the day number of the tapped
                    // item.
                    presenter?.openSection(response.id, allCbtContentModel.dayNumber, sectionsContentModel.sectionId ?:0, response.environmentUrl)
                }

                override fun onModuleDetailsClicked(allCbtContentModel: AllCbtContentModel) {
                    presenter?.openModule(response.id, response.environmentUrl)
                }
            }
        )
        findViewById<RecyclerView>(R.id.rvModules).adapter = psychologicalModulesAdapter
    }
}
