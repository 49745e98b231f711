/*
 * Shows a billing information screen from a fixed layout. It also sets up the window and status
 * bar, injects dependencies through the activity subcomponent, and reports resume and pause to
 * Adjust.
 */
package com.mivabex.profile.billing

import android.os.Bundle
import android.view.WindowManager
import app.base.view.AlertDialogView
import app.base.view.BaseActivity
import com.adjust.sdk.Adjust
import com.mivabex.R
import presenter.Presenter
import presenter.PresenterFactory
import app.util.getMivabexApp
import analytics.PlaceholderModule

/**
 * This screen has no view contract of its own and no presenter.
 */
class BillingInfoActivity : BaseActivity<Presenter<AlertDialogView>, AlertDialogView>() {

    companion object {}

    override fun initViews() {
        getMivabexApp().applicationComponent.createActivitySubcomponent(PlaceholderModule()).injectBillingInfoActivity(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The window flags and status bar colour below are applied after setupFullscreen, so they
        // are set on top of whatever it configured.
        setupFullscreen()
        window.apply {
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            statusBarColor = resources.getColor(R.color.colorText30Trans)
        }
        setContentView(R.layout.activity_billing_info)
        setupBase(hasParent = false)
    }

    /**
     * Adjust.onResume and Adjust.onPause are paired so the SDK sees when this screen comes to and
     * leaves the foreground.
     */
    override fun onResume() {
        super.onResume()
        Adjust.onResume()
    }

    override fun onPause() {
        super.onPause()
        Adjust.onPause()
    }

    override fun createPresenter(): PresenterFactory<Presenter<AlertDialogView>> {
        TODO("Not yet implemented")
    }
}
