/*
 * Shows one contract, either as styled text or, when a URL is given, in a WebView that loads the
 * document through an embedded web viewer. Callers build the launch intent with createIntent, and
 * createPresenter later reads the contract type back from it to build the ContractPresenter. The
 * presenter then calls showContract, which fills the text view and passes the URL on to
 * loadContractUrl. Adjust session tracking follows the activity's pause and resume.
 */
package com.mivabex.settings.contract

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.graphics.Color
import android.os.Bundle
import android.text.Spanned
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.webkit.WebView
import android.webkit.WebViewClient
import app.base.view.BaseActivity
import com.adjust.sdk.Adjust
import com.mivabex.R
import consent.popup.ContractPresenter
import consent.popup.ContractView
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import kotlinx.android.synthetic.main.activity_privacy_policy.*
import presenter.PresenterFactory
import app.util.getMivabexApp
import analytics.PlaceholderModule

class ContractActivity : BaseActivity<ContractPresenter, ContractView>(), ContractView {
    companion object {
        /**
         * The type travels as a Serializable extra under the key "contractType", and
         * createPresenter must read it back with the same key.
         */
        fun createIntent(context: Context, contractType: ContractPresenter.ContractType): Intent {
            val intent = Intent(context, ContractActivity::class.java)
            intent.putExtra("contractType", contractType)
            return intent
        }
    }

    public override fun createPresenter(): PresenterFactory<ContractPresenter> {

        return object : PresenterFactory<ContractPresenter> {
            override fun create(): ContractPresenter {
                // If the extra is missing or of another type, the screen falls back to
                // TermsAndConditions instead of failing.
                val contractType = intent.getSerializableExtra("contractType") as? ContractPresenter.ContractType
                    ?: ContractPresenter.ContractType.TermsAndConditions

                return ContractPresenter(service, sharedPreferences, contractType)
            }
        }
    }

    override fun initViews() {
        getMivabexApp().applicationComponent.createActivitySubcomponent(PlaceholderModule()).injectContractActivity(this)
    }


    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupFullscreen()
        val window: Window = window
        // The status bar color set below only takes effect when the window draws system bar
        // backgrounds and the translucent status flag is cleared.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

        // finally change the color
        window.statusBarColor = resources.getColor(R.color.colorText30Trans)
        setContentView(R.layout.activity_privacy_policy)

        hideCustomerBottomNav()
    }

    override fun onPause() {
        super.onPause()
        // Adjust tracks sessions through these paired pause and resume calls, so both hooks must
        // stay in place.
        Adjust.onPause()
    }

    override fun onResume() {
        super.onResume()
        Adjust.onResume()
    }

    override fun showContract(title: String, content: Spanned, url: String) {
        setupBase(hasParent = true)
        // The content text is set on every call, so with an empty URL the text stays on screen and
        // no web page is loaded.
        activity_privacy_policy_toolbar_image_view.visibility = View.GONE
        activity_privacy_policy_content_text_view.text = content
        loadContractUrl(url)
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun loadContractUrl(url: String) {

        // An empty URL leaves the screen in text mode; otherwise the scroll view is hidden and the
        // WebView takes over.
        if (url != "") {
            scrollView.visibility = View.GONE
            try {

                // The address is percent-encoded so it survives as a single query parameter of the
                // viewer URL; for example, a slash becomes %2F.
                val urlEncoded: String = URLEncoder.encode(url, "UTF-8")
                actual_url_web_view.loadUrl("https://docs.google.com/viewerng/viewer?embedded=true&url=$urlEncoded")
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }


            hideKeyboard()
            // Remote debugging of web contents is turned on only when the application info carries
            // the debuggable flag.
            WebView.setWebContentsDebuggingEnabled((applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
            actual_url_web_view.settings.setSupportZoom(true)
            actual_url_web_view.settings.builtInZoomControls = true

            actual_url_web_view.settings.javaScriptEnabled = true
            actual_url_web_view.settings.domStorageEnabled = true
            supportActionBar?.setDisplayHomeAsUpEnabled(false)
            actual_url_web_view.webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)

                    finishView()
                    // The WebView becomes visible only after the page has finished loading.
                    actual_url_web_view.visibility = View.VISIBLE


                }

                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                    // Returning true stops the WebView from following navigations started from
                    // inside the viewer page.
                    return true
                }
            }
            actual_url_web_view.setBackgroundColor(Color.TRANSPARENT);

        }
    }
}
