/*
 * Shows one of three provider dashboard lists (today's sessions, new clients or waiting session
 * requests) on a single screen, with the "from" intent extra picking both the toolbar title and
 * the presenter's mode. The HomeSessionsPresenter gets that extra when it is created and calls
 * back through the DashboardListView methods. Each of showTransactions, showBankAccounts and
 * showCards fills the same RecyclerView and then reveals the container. Item taps go back to the
 * presenter, which may answer with showAutomatedMessage or showSessionDetails to open another
 * screen. Every back path runs through goToDashboard, which starts the dashboard again and
 * finishes this activity.
 */
package com.mivabex.psyapp

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.adjust.sdk.Adjust
import com.mivabex.R
import com.mivabex.chat.ChatActivity
import com.mivabex.core.component.HWTextView
import app.base.view.BaseActivity
import presenter.PresenterFactory
import app.util.setOnClickDebounced
import ids.ViewIds
import app.model.LocalReceiver
import app.model.TodaysSessionsResponseModel
import app.model.UnansweredRequestsItemsModel
import app.model.SelectedUnansweredRequestsItemsModel
import app.model.NewUsersResponseModel
import app.pridezo.NewClientsState
import app.pridezo.SessionsAdapter2
import app.pridezo.SessionState
import app.pridezo.DashboardDetailsAdapter
import app.pridezo.SessionRequestsState
import app.pridezo.DashboardAdapter
import app.dashboard.HomeSessionsPresenter
import app.dashboard.DashboardListView
import app.util.getMivabexApp
import analytics.PlaceholderModule

class PsyDashboardDetailsActivity : BaseActivity<HomeSessionsPresenter, DashboardListView>(), DashboardListView {

    private lateinit var newClientsAdapter: DashboardAdapter
    private lateinit var todaySessionsAdapter: SessionsAdapter2
    /**
     * Only the adapter for the list the presenter asks for is ever assigned, so reading either of
     * the other two lateinit fields would throw.
     */
    private lateinit var sessionRequestsAdapter: DashboardDetailsAdapter

    override fun initViews() {

        // Injects this activity through an activity subcomponent built from the application
        // component, using PlaceholderModule.
        getMivabexApp().applicationComponent.createActivitySubcomponent(PlaceholderModule()).injectPsyDashboardDetailsActivity(this)
    }

    override fun createPresenter(): PresenterFactory<HomeSessionsPresenter> {
        return object : PresenterFactory<HomeSessionsPresenter> {
            override fun create(): HomeSessionsPresenter {
                return HomeSessionsPresenter(
                    getService(),
                    sharedPreferences,
                    getUserManager(),
                    getChatManager(),
                    intent?.getStringExtra("from") ?: ""
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set and FLAG_TRANSLUCENT_STATUS cleared for
        // the statusBarColor set below to take effect.
        window.apply {
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            statusBarColor = resources.getColor(R.color.colorText30Trans)
        }

        setContentView(R.layout.activity_dashboard_details_psy)

        // Runs after setContentView because it and the findViewById calls below need the inflated
        // layout.
        setupBase()
        findViewById<AppCompatImageView>(ViewIds.toolbarLogo).visibility = View.GONE

        val tvTitle = findViewById<HWTextView>(ViewIds.toolbarTitle)
        tvTitle.visibility = View.VISIBLE


        val from = intent?.getStringExtra("from") ?: ""
        // Only two keys are matched, so "newClients" gives the new users title, while any other
        // value, including "" from a missing extra, gives the waiting requests title.
        val title = when (from) {
            "todaySessions" -> resources.getString(R.string.providerTodaysSessionTitle)
            "newClients" -> resources.getString(R.string.providerNewUsersTitle)
            else -> resources.getString(R.string.providerWaitingRequestsTitle)
        }
        tvTitle.text = title


        hideCustomerBottomNav()
    }

    override fun onPause() {
        super.onPause()
        Adjust.onPause()
    }

    override fun onResume() {
        super.onResume()
        Adjust.onResume()
    }

    // DashboardListView implementations
    override fun showTransactions(items: ArrayList<SessionState>) {
        // Provider için bugünkü seanslar
        findViewById<RecyclerView>(ViewIds.detailsRecyclerView).layoutManager = LinearLayoutManager(applicationContext)

        // The tapped session model is ignored, so every row leads to the same sessions screen
        // through handleItemClick.
        todaySessionsAdapter = SessionsAdapter2(items, object : SessionsAdapter2.SessionClickListener {
            override fun onSessionClick(todaySessionsDetailModel: TodaysSessionsResponseModel) {
                handleItemClick()
            }
        })
        findViewById<RecyclerView>(ViewIds.detailsRecyclerView).adapter = todaySessionsAdapter

        // Geri butonu
        val btnBack = findViewById<AppCompatImageView>(ViewIds.toolbarImage)
        // Each show method sets this listener again, so the last list shown decides the back
        // action, though all three lead to goToDashboard.
        btnBack.setOnClickDebounced {
            // Geri dön - provider dashboard'a

            goToDashboard()
        }
        // The container is only made visible after its adapter is attached, so an empty or
        // unfilled screen stays hidden.
        findViewById<LinearLayout>(ViewIds.detailsContainer).visibility = View.VISIBLE
    }

    override fun showBankAccounts(items: ArrayList<NewClientsState>) {
        // Provider için yeni müşteriler listesi
        findViewById<RecyclerView>(ViewIds.detailsRecyclerView).layoutManager = LinearLayoutManager(applicationContext)
        
        newClientsAdapter = DashboardAdapter(items, object : DashboardAdapter.OnDashboardItemClickListener {
            override fun onItemClicked(newClientsResponseModel: NewUsersResponseModel) {
                // Handling of the chosen client is left to the presenter, which may respond
                // through showAutomatedMessage.
                getPresenter()?.handleNewClientsResponse(newClientsResponseModel)
            }
        })
        findViewById<RecyclerView>(ViewIds.detailsRecyclerView).adapter = newClientsAdapter

        // Geri butonu
        val btnBack = findViewById<AppCompatImageView>(ViewIds.toolbarImage)
        btnBack.setOnClickDebounced {
            // Geri dön - provider dashboard'a
            
            goToDashboard()
        }
        findViewById<LinearLayout>(ViewIds.detailsContainer).visibility = View.VISIBLE
    }

    override fun showCards(items: ArrayList<SessionRequestsState>) {
        // Provider için bekleyen istekler
        findViewById<RecyclerView>(ViewIds.detailsRecyclerView).layoutManager = LinearLayoutManager(applicationContext)
        
        sessionRequestsAdapter = DashboardDetailsAdapter(items, object : DashboardDetailsAdapter.SessionRequestClickListener {
            override fun onSessionRequestClicked(sessionRequestsDetailModel: UnansweredRequestsItemsModel) {
                // The presenter turns the tapped request into a detail model and may respond
                // through showSessionDetails.
                getPresenter()?.showSessionRequestDetail(sessionRequestsDetailModel)
            }
        })
        findViewById<RecyclerView>(ViewIds.detailsRecyclerView).adapter = sessionRequestsAdapter

        // Geri butonu
        val btnBack = findViewById<AppCompatImageView>(ViewIds.toolbarImage)
        btnBack.setOnClickDebounced {
            // Geri dön - provider dashboard'a
            
            goToDashboard()
        }
        findViewById<LinearLayout>(ViewIds.detailsContainer).visibility = View.VISIBLE
    }

    /**
     * Opens a chat with the chosen person and prefills automatedMessage. The receiver id is passed
     * as an Int, and a null imageUrl is sent as "".
     */
    override fun showAutomatedMessage(localReceiver: LocalReceiver, automatedMessage: String) {
        // Seçilen danışanla sohbeti otomatik mesajla aç
        startActivityWithAnim(
            ChatActivity.createIntent(
                applicationContext,
                localReceiver.id.toInt(),
                localReceiver.name,
                localReceiver.imageUrl ?: "",
                localReceiver.priority,
                automatedMessage,
                false,
                false,
                false,
                false,
                false,
                "",
                null
            ),
            R.anim.slide_in_left,
            R.anim.slide_out_left
        )
    }

    /**
     * Opens the request detail screen with the model from the presenter and the default
     * transition.
     */
    override fun showSessionDetails(sessionRequestsDetailModel: SelectedUnansweredRequestsItemsModel) {
        val intent = SessionRequestsDetailsActivity.createIntent(applicationContext, sessionRequestsDetailModel)
        startActivityWithAnim(intent)
    }

    // A tapped session opens the psychologist's sessions list.
    private fun handleItemClick() = openPsySessions()

    /**
     * A fresh dashboard is started with both flags false, and finish() then removes this screen,
     * so it is not left under the dashboard on the back stack.
     */
    fun goToDashboard() {
        // Provider ana dashboard'ına dön
        startActivityWithAnim(
            PsyDashboardActivity.createIntent(applicationContext, false, false),
            R.anim.slide_in_left,
            R.anim.slide_out_left
        )
        finish()
    }

    /**
     * super is not called, so the system never simply pops this activity; back always goes through
     * goToDashboard.
     */
    override fun onBackPressed() {
        goToDashboard()
    }

    companion object {
        /**
         * The from value should be "todaySessions" or "newClients" to get those titles, and any
         * other string shows the waiting requests title.
         */
        fun createIntent(context: Context, from: String): Intent {
            return Intent(context, PsyDashboardDetailsActivity::class.java).apply {
                putExtra("from", from)
            }
        }
    }
}
