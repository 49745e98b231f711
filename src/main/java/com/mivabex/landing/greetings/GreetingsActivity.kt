/*
 * Landing screen for a user who is not logged in, with one button to the log-in screen and one to
 * the language choice. The optional link arrives as the "uri" extra. It is read back through the
 * uri property, handed to openUri once in onCreate, and passed on again to the log-in screen when
 * log-in is tapped. The screen has no presenter logic, so its presenter is an empty BasePresenter.
 */
package com.mivabex.landing.greetings

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import analytics.PlaceholderModule
import app.base.view.AlertDialogView
import app.base.view.BaseActivity
import app.util.getMivabexApp
import com.mivabex.R
import com.mivabex.auth.login.LoginActivity
import com.mivabex.core.component.HWTextView
import com.mivabex.landing.language.ChangeLanguageActivity
import presenter.BasePresenter
import presenter.PresenterFactory

/**
 * The landing screen of a logged-out user: log in, or get started with the language choice. A
 * link the app was opened with is kept for after the log-in.
 */
class GreetingsActivity : BaseActivity<BasePresenter<AlertDialogView>, AlertDialogView>() {

    companion object {
        /**
         * A null uri is still stored under the "uri" key. The uri property treats null, empty text
         * and the literal text "null" all as no link.
         */
        fun createIntent(context: Context, uri: String?): Intent {
            val intent = Intent(context, GreetingsActivity::class.java)
            intent.putExtra("uri", uri)
            return intent
        }
    }

    /**
     * This is re-read from the intent on every access. For example, an extra of "null" or "" gives
     * null, so openUri is skipped and the log-in screen gets null.
     */
    private val uri: String?
        get() = intent?.getStringExtra("uri")?.takeIf { it != "null" && it.isNotEmpty() }

    override fun createPresenter(): PresenterFactory<BasePresenter<AlertDialogView>> =
        PresenterFactory {
            object : BasePresenter<AlertDialogView>(service) {
                override fun onStop() {}
            }
        }

    override fun initViews() {
        getMivabexApp().applicationComponent.createActivitySubcomponent(PlaceholderModule()).injectGreetingsActivity(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_greetings)
        hideTopBar()
        hideCustomerBottomNav()
        uri?.let { openUri(Uri.parse(it)) }

        findViewById<HWTextView>(R.id.loginButton).setOnClickListener {
            startActivityWithAnim(LoginActivity.createIntent(applicationContext, true, uri), R.anim.slide_in_left, R.anim.slide_out_left)
        }
        findViewById<HWTextView>(R.id.getStartedButton).setOnClickListener {
            startActivityWithAnim(ChangeLanguageActivity.newIntent(applicationContext), R.anim.slide_in_left, R.anim.slide_out_left)
        }
    }
}
