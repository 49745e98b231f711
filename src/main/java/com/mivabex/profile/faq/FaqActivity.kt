/*
 * Help centre screen. It injects its dependencies, builds a FaqPresenter from the injected
 * service, user, chat and preference objects, and lays out an empty screen. The list appears only
 * when the presenter calls showFaqItems with the items.
 */
package com.mivabex.profile.faq

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import analytics.PlaceholderModule
import app.base.view.BaseActivity
import app.model.FaqModel
import app.util.getMivabexApp
import com.mivabex.R
import faq.FaqAdapter
import faq.FaqItemDetail
import faq.FaqPresenter
import faq.FaqView
import presenter.PresenterFactory

/**
 * The help centre: the questions and answers the server gives, one answer open at a time.
 */
class FaqActivity : BaseActivity<FaqPresenter, FaqView>(), FaqView {

    companion object {
        fun createIntent(context: Context): Intent = Intent(context, FaqActivity::class.java)
    }

    override fun initViews() {
        getMivabexApp().applicationComponent.createActivitySubcomponent(PlaceholderModule()).injectFaqActivity(this)
    }

    override fun createPresenter() = object : PresenterFactory<FaqPresenter> {
        override fun create() = FaqPresenter(service, userManager, chatManager, sharedPreferences)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_faq)
        setupBase(title = getString(R.string.profile_help_center_text), hasParent = true)
        hideCustomerBottomNav()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // This runs after super so that the slide-right animation replaces the default exit
        // animation of the finishing activity.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right)
    }

    /**
     * A new layout manager and adapter are built on every call, so a second call replaces the list
     * instead of adding to it. Item taps reach the empty listener and do nothing in this activity.
     */
    override fun showFaqItems(faqItemsDetail: ArrayList<FaqItemDetail>) {
        findViewById<RecyclerView>(R.id.faqRecyclerView).apply {
            layoutManager = LinearLayoutManager(this@FaqActivity)
            adapter = FaqAdapter(faqItemsDetail, object : FaqAdapter.FaqClickListener {
                override fun onItemSelected(faqModel: FaqModel) {}
            })
        }
    }
}
