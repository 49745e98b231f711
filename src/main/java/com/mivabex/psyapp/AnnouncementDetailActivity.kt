/*
 * Shows one announcement, picked by an id passed in the launch intent: a title, a formatted date,
 * and HTML body content in a WebView. The presenter is built with that id, loads the detail and
 * calls showAnnouncementDetail. It also handles the dismiss tap that the toolbar image sends, then
 * calls back onAnnouncementDismissed, which moves on to the notifications screen.
 */
package com.mivabex.psyapp

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import app.base.view.BaseActivity
import app.dashboard.AnnouncementPresenter
import app.dashboard.AnnouncementView
import app.ids.ViewIds
import app.model.AnnouncementDetailModel
import app.util.formatDate
import app.util.getMivabexApp
import app.util.setOnClickDebounced
import app.util.toLocalDate2
import com.mivabex.R
import com.mivabex.core.component.HWTextView
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneOffset
import analytics.PlaceholderModule
import presenter.PresenterFactory

class AnnouncementDetailActivity : BaseActivity<AnnouncementPresenter, AnnouncementView>(), AnnouncementView {
    companion object {
        /**
         * The extra key has to match the one read in createPresenter.
         */
        fun createIntent(context: Context, announcementId: Int): Intent {
            return Intent(context, AnnouncementDetailActivity::class.java).apply {
                putExtra("announcementId", announcementId)
            }
        }
    }

    class AnnouncementWebViewClient: WebViewClient() {

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
        }
    }

    /**
     * finish() removes this screen from the back stack, so Back does not return to a dismissed
     * announcement.
     */
    override fun onAnnouncementDismissed() {
        startActivityWithAnim(PsyNotificationsActivity.createIntent(applicationContext), R.anim.slide_in_left, R.anim.slide_out_left)
        finish()
    }

    override fun createPresenter(): PresenterFactory<AnnouncementPresenter> {
        return object : PresenterFactory<AnnouncementPresenter> {
            override fun create(): AnnouncementPresenter {
                // A missing extra or a null intent gives id 0.
                val announcementId = intent?.getIntExtra("announcementId", 0) ?: 0

                return AnnouncementPresenter(
                    service, userManager, chatManager, sharedPreferences, announcementId)
            }
        }
    }

    override fun injectDependencies() {
        getMivabexApp().applicationComponent.createActivitySubcomponent(PlaceholderModule()).injectAnnouncementDetailActivity(this)
    }

    override fun showAnnouncementDetail(announcementDetailModel: AnnouncementDetailModel, postContent: String) {
        // The stored date has no offset, so it is read as UTC before being turned into an Instant.
        // A string that is not in ISO local date-time form makes LocalDateTime.parse throw.
        val instant = LocalDateTime.parse(announcementDetailModel.announcementDate).atZone(ZoneOffset.UTC)
            .toInstant()

        findViewById<HWTextView>(ViewIds.announcementTitle).text = announcementDetailModel.title
        findViewById<TextView>(ViewIds.announcementDate).text = formatDate(instant.toLocalDate2())

        // The body is wrapped in a full page with a device-width viewport and the site
        // stylesheets, so the post keeps its styling. postContent is inserted as is.
        val html = "<HTML><HEAD>" +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, shrink-to-fit=no\">" +
                "<link rel='stylesheet' href='https://www.therapyapp.example/assets/css/style.css'>" +
                "<link rel='stylesheet' href='https://www.therapyapp.example/assets/vendors/bootstrap/css/bootstrap.min.css'>" +
                "</HEAD><BODY style = 'background-color: #F6F6F6;' >$postContent</body></HTML>"

        // JavaScript is switched on before loading so that scripts in the post can run.
        findViewById<WebView>(ViewIds.announcementWebView).settings.javaScriptEnabled = true
        findViewById<WebView>(ViewIds.announcementWebView).webViewClient = AnnouncementWebViewClient()
        findViewById<WebView>(ViewIds.announcementWebView).loadUrl(html)
        // A null base URL means the stylesheet links must be absolute, as they are in the page
        // built above.
        findViewById<WebView>(ViewIds.announcementWebView).loadDataWithBaseURL(
            null,
            html,
            "text/html",
            "UTF-8",
            null)

        // listener for dismiss announcement
        findViewById<AppCompatImageView>(ViewIds.toolbarImage).setOnClickDebounced {
            // The debounce keeps quick repeat taps from sending more than one dismiss request.
            presenter?.dismissAnnouncement()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()

        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // update the color of the status bar
        val window = window

        // Draw system bar backgrounds and clear FLAG_TRANSLUCENT_STATUS flag:
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

        // Finally change the color
        window.statusBarColor = resources.getColor(R.color.colorText30Trans)
        setContentView(R.layout.activity_announcement_detail)

        // update toolbar icons
        initToolbar()
        // The toolbar image becomes the close control that showAnnouncementDetail later wires to
        // dismissal. Icon and title are hidden so only that control shows.
        findViewById<AppCompatImageView>(ViewIds.toolbarImage).setImageResource(R.drawable.x__1_)
        findViewById<AppCompatImageView>(ViewIds.toolbarIcon).visibility = View.GONE
        findViewById<HWTextView>(ViewIds.toolbarTitle).visibility = View.GONE

        hideCustomerBottomNav()
    }

    override fun onResume() {
        super.onResume()

    }
}
