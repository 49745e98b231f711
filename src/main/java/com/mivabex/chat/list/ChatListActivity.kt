/*
 * Customer chat list screen: the presenter delivers chat entries through showItems, which rebuilds
 * the RecyclerView adapter and wires the search box, and taps on entries go back to the
 * presenter's sendMessage. The "fromNotif" extra is read twice: by onBackPressed to route back to
 * Home, and by createPresenter to configure the presenter. A stopped flag, set in onStop and
 * cleared in onResume, decides whether a delayed callback finishes the screen. The presenter
 * callbacks showEmpty, dismiss and showDialog show the notifications dialog, open this app's
 * system settings page and hand off to ChatActivity.
 */
package com.mivabex.chat.list

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.base.view.BaseActivity
import app.chat.ChatEntry
import app.chat.ChatListAdapter
import app.chat.ui.ChatListPresenter
import app.chat.ui.ChatView
import app.dialog2.OpenNotificationsDialog
import ids.ViewIds
import app.model.ChatListResponseModel
import app.model.LocalReceiver
import analytics.PlaceholderModule
import presenter.PresenterFactory

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.mivabex.R
import com.mivabex.chat.ChatActivity
import com.mivabex.core.component.HWTextView
import com.mivabex.home.HomeActivity
import app.util.getMivabexApp

class ChatListActivity : BaseActivity<ChatListPresenter, ChatView>(), ChatView {

    companion object ChatListIntentFactory {

        /**
         * Writes the only extra this screen reads, "fromNotif", which both readers default to
         * false when it is absent.
         */
        fun createIntent(context: Context, fromNotif: Boolean): Intent {
            return Intent(context, ChatListActivity::class.java).apply {
                putExtra("fromNotif", fromNotif)
            }
        }

    }

    private lateinit var adapter: ChatListAdapter
    private lateinit var openNotificationsDialog: OpenNotificationsDialog
    private var exitHandler: Handler = Handler()
    /**
     * True between onStop and the next onResume; finishIfStopped reads it when the delayed
     * callback fires.
     */
    private var stopped = false


    /**
     * Hides the customer bottom navigation while the search box has focus and shows it again when
     * focus leaves.
     */
    private fun onSearchFocusChanged(v: View, hasFocus: Boolean) {
        if (!hasFocus){
            showCustomerBottomNav()
        } else {
            hideCustomerBottomNav()
        }
    }

    /**
     * Runs when the search view is closed: it restores the bottom navigation and sends an empty
     * query to the presenter, and returning false lets SearchView apply its default close
     * handling.
     */
    private fun onSearchClosed(): Boolean {
        showCustomerBottomNav()
        presenter?.searchChats("")
        return false
    }

    override fun initViews() {
        // Injects this activity's dependencies through a subcomponent created from the application
        // component.
        getMivabexApp().applicationComponent.createActivitySubcomponent(PlaceholderModule()).injectChatListActivity(this)
    }

    override fun dismiss() {
        // Opens the system details page for this app in a new task, addressed by a "package" URI
        // built from packageName.
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val uri = Uri.fromParts("package", this.packageName, null)
        intent.data = uri
        startActivity(intent)
    }

    override fun showEmpty() {
        // Each call builds a new dialog and stores it in the field, so the listeners dismiss the
        // latest one; confirming also asks the presenter to check notification state.
        openNotificationsDialog = OpenNotificationsDialog(
            this,
            object : OpenNotificationsDialog.PositiveClickListener {
                override fun onConfirm() {
                    presenter?.checkNotificationsEnabled()
                    openNotificationsDialog.dismiss()
                }
            },
            object : OpenNotificationsDialog.CancelListener {
                override fun onCancel() {
                    openNotificationsDialog.dismiss()
                }
            }
        )
        openNotificationsDialog.show()
    }

    override fun showDialog(localReceiver: LocalReceiver, automatedMessage: String, userTitle:String, providerTypeId:Int?) {
        // Opens ChatActivity with the receiver's id converted to Int and a null image URL replaced
        // by an empty string, then finishes this list.
        launchActivity(
            ChatActivity.createIntent(
                applicationContext,
                localReceiver.id.toInt(),
                localReceiver.name,
                localReceiver.imageUrl ?: "",
                localReceiver.priority,
                null,
                false,
                false,
                false,
                false,
                true,
                userTitle,
                providerTypeId
            )
        )
        finish()
    }

    override fun onBackPressed() {
        val intent = intent
        // With fromNotif true, back launches Home and finishes this screen; otherwise normal back
        // handling runs with a slide-right transition.
        if (intent!=null && intent.getBooleanExtra("fromNotif", false)){
            launchActivity(HomeActivity.createIntent(applicationContext, true, false, false, null))
            finish()
        } else {
            super.onBackPressed()
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_chat_list)

        setupBase(hasParent = false)
        hideCustomerBottomNav()

        findViewById<AppCompatImageView>(ViewIds.toolbarIcon).visibility = View.GONE
        findViewById<HWTextView>(ViewIds.toolbarTitle).visibility = View.VISIBLE
        findViewById<HWTextView>(ViewIds.toolbarTitle).text = resources.getString(R.string.chatListTitle)

        showCustomerBottomNav()

    }

    override fun onResume() {
        super.onResume()


        // The navigation listener is reattached and customer tab 2 is selected on every resume,
        // and stopped is cleared so any pending delayed finish does nothing.
        setupBottomNavigation()
        selectCustomerTab(2)
        stopped = false
    }

    // Close the screen if it is still stopped after the delay
    override fun onStop() {
        // postDelayed counts milliseconds, so 400000 gives 400 seconds; if the user returns before
        // then, onResume clears stopped and the callback exits without finishing.
        stopped = true
        exitHandler = Handler()
        exitHandler.postDelayed({ finishIfStopped() }, 400000)
        super.onStop()
    }

    override fun showItems(items: ArrayList<ChatEntry>) {
        // Shows the empty-state text only when the list has no entries.
        when {
            items.size > 0 -> {
                findViewById<HWTextView>(ViewIds.emptyText).visibility = View.GONE
            }
            else -> {
                findViewById<HWTextView>(ViewIds.emptyText).visibility = View.VISIBLE
            }
        }

        // Each delivery replaces the layout manager and adapter instead of updating the existing
        // adapter, and it passes the current user's id and userManager along.
        findViewById<RecyclerView>(ViewIds.chatList).layoutManager = LinearLayoutManager(applicationContext)
        adapter = ChatListAdapter(
            items,
            userManager.getUser().id,
            userManager,
            object : ChatListAdapter.OnItemClickListener {
                override fun onItemClick(position: Int, chatListResponseModel: ChatListResponseModel) {
                    presenter?.sendMessage(position, chatListResponseModel)
                }
            },
            object : ChatListAdapter.OnItemLongClickListener {

            }
        )
        findViewById<RecyclerView>(ViewIds.chatList).adapter = adapter

        findViewById<SearchView>(ViewIds.searchView).setOnQueryTextFocusChangeListener { view, b ->
            onSearchFocusChanged(view, b)
        }

        findViewById<SearchView>(ViewIds.searchView).setOnQueryTextListener(
            object : SearchView.OnQueryTextListener {
                // Submitting forwards the query to the presenter and restores the bottom
                // navigation; returning false lets SearchView run its default submit action.
                override fun onQueryTextSubmit(query: String?): Boolean {
                    presenter?.searchChats(query)
                    showCustomerBottomNav()
                    return false
                }

                // Typing alone starts no search; only submit and close reach the presenter.
                override fun onQueryTextChange(newText: String?): Boolean {
                    return false
                }

            }
        )

        findViewById<SearchView>(ViewIds.searchView).setOnCloseListener { onSearchClosed() }

    }

    private fun finishIfStopped() {
        if (stopped)
            finish()
    }

    private fun setupBottomNavigation() {

        // Returning true for every item marks the tapped item as selected. The calendar and home
        // branches call onBackPressed before opening their target, so when fromNotif is set Home
        // is launched first; the message branch is this screen and does nothing.
        findViewById<BottomNavigationView>(ViewIds.bottomNavigation)
            .setOnNavigationItemSelectedListener { item ->

                when (item.itemId) {
                    R.id.navigation_calendar -> {
                        onBackPressed()
                        openSessionsAndAppointments()
                    }
                    R.id.navigation_message -> {

                    }
                    R.id.navigation_home -> {
                        onBackPressed()
                        openHome2()
                    }
                    R.id.navigation_profile -> openProfile()
                    else -> {
                        print("home")
                    }
                }

                true
            }

    }

    override fun getContext(): Context {
        return applicationContext
    }

    /**
     * The presenter gets the same "fromNotif" flag as fromNotification, defaulting to false when it is
     * absent.
     */
    override fun createPresenter(): PresenterFactory<ChatListPresenter> {
        return object : PresenterFactory<ChatListPresenter> {
            override fun create(): ChatListPresenter {
                val intent = intent
                return ChatListPresenter(
                    service,
                    sharedPreferences,
                    chatManager,
                    userManager,
                    fromNotification = intent!=null && intent.getBooleanExtra("fromNotif", false)
                )
            }
        }
    }

}
