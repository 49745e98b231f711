/*
 * Provider chat list screen: the presenter delivers ChatItem2 entries to showItems, which rebuilds
 * the adapter and the search handlers, and item taps pass position, id, name and tag to the
 * presenter's sendMessage. allItems holds the last list received while no search was active. On
 * submit, the query is checked against allItems before the presenter is asked to search, and
 * searching records whether the presenter's next results are filtered. A stopped flag and a
 * 400-second delayed finish close the screen if it stays stopped.
 */
package com.mivabex.chat.list

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.base.view.BaseActivity
import app.chat.ChatItem2
import app.chat.PsyChatListAdapter
import app.chat.ui.ChatSessionPresenter
import app.chat.ui.MessageListener
import ids.ViewIds
import app.model.LocalReceiver
import analytics.PlaceholderModule
import presenter.PresenterFactory

import com.telnenix.sdk.Telnenix
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.mivabex.R
import com.mivabex.chat.ChatActivity
import com.mivabex.core.component.HWTextView
import app.util.getMivabexApp

class ChatListPsyActivity : BaseActivity<ChatSessionPresenter, MessageListener>(), MessageListener {

    companion object PsyChatListIntentFactory {
        fun createIntent(context: Context): Intent {
            return Intent(context, ChatListPsyActivity::class.java)
        }
    }

    private lateinit var adapter: PsyChatListAdapter
    private var exitHandler: Handler = Handler()
    private var stopped = false
    /**
     * The unfiltered baseline for the submit check; it is replaced only while searching is false.
     */
    private var allItems: ArrayList<ChatItem2> = ArrayList()
    /**
     * True after a matching submit with a non-empty query, until the search view is closed.
     */
    private var searching = false

    private fun onPsyBottomNavItemSelected(item: MenuItem): Boolean {
        // Sessions and calendar open directly, while clients and home run onBackPressed first.
        // Returning true marks any tapped item as selected.
        when (item.itemId) {
            R.id.navigation_sessions_psy -> {
                openPsySessions()
            }
            R.id.navigation_clients_psy -> {
                onBackPressed()
                openPsyAccount()
            }
            R.id.navigation_home_psy -> {
                onBackPressed()
                openPsyDashboard()
            }
            R.id.navigation_calendar_psy -> {
                openPsyCalendar()
            }
            else -> {
                print("home")
            }
        }

        return true
    }


    override fun initViews() {
        getMivabexApp().applicationComponent.createActivitySubcomponent(PlaceholderModule()).injectChatListPsyActivity(this)
    }

    override fun showMessage(localReceiver: LocalReceiver, automatedMessage: String) {
        // Opens ChatActivity with the receiver's id as Int and empty strings for a null image URL
        // or title; unlike the customer screen, this list is not finished.
        launchActivity(
            ChatActivity.createIntent(applicationContext, localReceiver.id.toInt(), localReceiver.name, localReceiver.imageUrl ?: "", localReceiver.priority, null, false, false, false, false, false, localReceiver.title ?: "", null)
        )
    }

    override fun onBackPressed() {
        // Back plays a slide-right transition after the default handling.
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat_list_psy)

        // Hides the customer navigation and shows the provider one, with the toolbar title set to
        // the provider chat list string.
        setupBase(hasParent = false)
        hideCustomerBottomNav()

        findViewById<AppCompatImageView>(ViewIds.toolbarIcon).visibility = View.GONE
        findViewById<HWTextView>(ViewIds.toolbarTitle).visibility = View.VISIBLE
        findViewById<HWTextView>(ViewIds.toolbarTitle).text = resources.getString(R.string.providerChatListTitle)

        showPsyBottomNav()

        Telnenix.setNavigation(this)

    }

    override fun onResume() {
        super.onResume()

        // Reattaches the navigation listener and selects provider tab 2 on each resume; clearing
        // stopped makes any pending delayed finish a no-op.
        setupBottomNavigation()
        selectPsyTab(2)
        stopped = false
    }

    // Close the screen if it is still stopped after the delay
    override fun onStop() {
        // postDelayed counts milliseconds, so the check runs 400 seconds later and finishes only
        // if no onResume came in between.
        stopped = true
        exitHandler = Handler()
        exitHandler.postDelayed({ finishIfStopped() }, 400000)
        super.onStop()
    }

    override fun showItems(items: ArrayList<ChatItem2>) {
        // The guard keeps filtered results from replacing the baseline. For example, with 5 loaded
        // items and a matching search, the presenter's 2 results are shown while allItems keeps
        // all 5 for the next check.
        if (!searching) allItems = ArrayList(items)


        findViewById<RecyclerView>(ViewIds.chatList).layoutManager = LinearLayoutManager(applicationContext)
        adapter = PsyChatListAdapter(
            items,
            object : PsyChatListAdapter.PsyItemClickListener {
                override fun onItemClick(position: Int, id: Int, name: String?, tag: String?) {
                    presenter?.sendMessage(position, id, name, tag)
                }
            },
            object : PsyChatListAdapter.PsyItemLongClickListener {

            }
        )
        findViewById<RecyclerView>(ViewIds.chatList).adapter = adapter

        findViewById<SearchView>(ViewIds.searchView).setOnQueryTextFocusChangeListener { view, b ->
            onSearchFocusChanged(view, b)
        }


        findViewById<SearchView>(ViewIds.searchView).setOnQueryTextListener(
            object : SearchView.OnQueryTextListener {

                override fun onQueryTextSubmit(query: String?): Boolean {

                    // Matching is a case-sensitive substring test against the items last loaded
                    // without a search filter. A null query is tested as a single space. Every
                    // item's username must be non-null, or !! throws.
                    val userExists = allItems.any { it.response.username!!.contains(query ?: " ") }

                    if (userExists){
                        // Example: an empty query matches every username, since contains("") is
                        // true. With a non-empty baseline it therefore searches with searching
                        // false, and the next result refreshes allItems; an empty baseline always
                        // shows the toast instead.
                        searching = !query.isNullOrEmpty()
                        presenter?.searchChats(query)
                    } else {
                        Toast.makeText(applicationContext, "No User found..", Toast.LENGTH_LONG).show()

                    }
                    return false
                }

                override fun onQueryTextChange(newText: String?): Boolean {
                    return false
                }

            }
        )

        findViewById<SearchView>(ViewIds.searchView).setOnCloseListener { onSearchClosed() }

    }


    private fun setupBottomNavigation() {
        findViewById<BottomNavigationView>(ViewIds.psyBottomNavigation)
            .setOnNavigationItemSelectedListener { item ->
                onPsyBottomNavItemSelected(item)
            }
    }


    private fun onSearchFocusChanged(v: View, hasFocus: Boolean) {
    }

    /**
     * Closing clears searching before sending the empty query, so the presenter's reply becomes
     * the new baseline in showItems.
     */
    private fun onSearchClosed(): Boolean {
        searching = false
        presenter?.searchChats("")
        return false
    }

    private fun finishIfStopped() {
        if (stopped)
            finish()
    }

    override fun createPresenter(): PresenterFactory<ChatSessionPresenter> {
        return object : PresenterFactory<ChatSessionPresenter> {
            override fun create(): ChatSessionPresenter {
                return ChatSessionPresenter(
                    service,
                    sharedPreferences,
                    chatManager,
                    userManager
                )
            }
        }
    }

}
