/*
 * Presents the chat list and keeps it current. On attach it sets the network base URL from
 * preferences, registers with the chat manager as its listener, and loads one page of chats into
 * the view. Unread-count events and searches both reload that page, replacing the whole list. The
 * stop, start and destroy hooks keep a stopped flag, a delayed check and the listener registration
 * in step. Sending a message fetches user info first, then starts the chat and opens a dialog.
 */
package app.chat.ui

import android.content.SharedPreferences
import android.os.Handler
import androidx.core.app.NotificationManagerCompat
import analytics.NetworkModule2
import app.analytics.ChatManager
import app.api.ApiService
import app.chat.ChatEntry
import app.chat.ChatMessage
import app.model.ChatListResponseModel
import app.model.LocalReceiver
import app.model.Message2
import app.model.PixPaymentResultResponse
import app.model.ReceivedMessage
import app.model.UserManager
import presenter.BasePresenter

/**
 * Of the chat-listener callbacks, only onUnreadCountsChanged acts; the message, payment and
 * connection callbacks have empty bodies.
 */
class ChatListPresenter(
        service: ApiService,
        sharedPreferences: SharedPreferences,
        chatManager: ChatManager,
        userManager: UserManager,
        fromNotification: Boolean
) : BasePresenter<ChatView>(service), ChatManager.ChatListener {

    private val preferences = sharedPreferences
    private val chatManager = chatManager
    private val userManager = userManager
    private val fromNotification = fromNotification
    /**
     * Each load clears and refills this same list, and passes this same instance to the view.
     */
    private val chats = ArrayList<ChatEntry>()
    private val sessions = ArrayList<ChatMessage>()
    private var handler3 = Handler()
    private var stopped = false
    override fun onAttach(firstAttach: Boolean) {
        // getString may still return null, so the next line falls back to the same address.
        val str = preferences.getString("newUrl", "https://api.service.example")
        val url = str ?: "https://api.service.example"
        NetworkModule2.setCurrentBaseUrl(url)
        // Listens to the chat engine for the unread counts (onUnreadCountsChanged); onDestroyView
        // lets go again.
        chatManager.setChatListener(LocalReceiver(userManager.user), this)

        // The request asks for page 1, 20 rows and an empty phrase, as searchChats("") does;
        // errors are dropped and no loading indicator is shown.
        subscribe<ArrayList<ChatListResponseModel>>(service.getChatList(1, 20, ""), { t ->
            chats.clear()
            chats.addAll(t.map {
                toChatItem(it)
            })

            // With this user flag set, showEmpty runs first and the rows are still shown right
            // after it.
            if (userManager.user.isAdConsentPopupEnabledOnMessage){
                view?.showEmpty()
            }

            view?.showItems(chats)
        }, { _, _ -> }, showLoading = false)
    }

    /**
     * A null phrase is sent as "", so searchChats(null) gives the same list as the first load.
     */
    fun searchChats(searchPhrase: String?) {
        subscribe<ArrayList<ChatListResponseModel>>(service.getChatList(1, 20, searchPhrase ?: ""), { t ->
            chats.clear()
            chats.addAll(t.map {
                toChatItem(it)
            })
            view?.showItems(chats)
        }, { _, _ -> }, showLoading = false)
    }

    override fun onMessageFailed(message: Message2) {

    }

    override fun onPixPaymentResult(pixPaymentResultResponseModel: PixPaymentResultResponse) {

    }

    override fun onConnectionStatusChanged(connectionStatus: Boolean) {

    }

    override fun onMessageChanged(message: ReceivedMessage) {

    }

    override fun onStart(firstStart: Boolean) {
        stopped = false
    }

    override fun onMessageSent(message: Message2) {

    }

    override fun onMessageReceived(message: ReceivedMessage) {

    }

    override fun onMessagesReceived(messages: List<ReceivedMessage>) {

    }

    // New counts mean new or read messages: the list is asked for again, so each row shows its
    // unread count.
    override fun onUnreadCountsChanged(providerUnreadCount: Long?, customerSupportUnreadCount: Long?) {
        searchChats("")
    }

    private fun toChatItem(chatListResponseModel: ChatListResponseModel): ChatEntry {
        return ChatEntry(chatListResponseModel = chatListResponseModel)
    }

    override fun onDetach() {
    }

    /**
     * After the consent update succeeds, a user-info request is started and the view stores
     * whatever user info it returns. The notification check runs in the outer callback, not in
     * that inner one.
     */
    fun checkNotificationsEnabled() {
        subscribe(service.updateAdConsentStatus(true), {
            subscribe(service.getUserInfo(), { t ->
                t.userInfo?.let { userInfo ->
                    view?.updateAndStoreUserManager(userInfo)
                }
            }, { _, _ -> })
            val context = view?.getContext()
            // A null context, as when no view is attached, skips the check, so nothing is
            // dismissed.
            if (context != null) {
                val notificationManagerCompat = NotificationManagerCompat.from(context)
                if (!notificationManagerCompat.areNotificationsEnabled()) {
                    view?.dismiss()
                }
            }
        }, { _, _ -> })
    }

    private fun onStopTimeout() {
        // onStart clears the flag, so a restart before the delay ends makes this a no-op.
        if (stopped) {
            onDetach()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The listener is released only after the base class has torn down the view.
        chatManager.setChatListener(null, this)
    }

    override fun onStop() {
        stopped = true
        // Detach if the presenter is still stopped when the delay runs out
        handler3 = android.os.Handler()
        // The delay is 400000 ms, which is 400 seconds, or about six and two-thirds minutes.
        handler3.postDelayed({ onStopTimeout() }, 400000)
    }

    fun sendMessage(position: Int, chatListResponseModel: ChatListResponseModel) {

        // A missing customerId becomes receiver id 0 and a missing username becomes "". The
        // receiver gets High priority.
        val item = LocalReceiver(chatListResponseModel.customerId?.toLong() ?: 0L,
        chatListResponseModel.username ?: "",
                null, chatListResponseModel.imageUrl, LocalReceiver.Priority.High)

        subscribe(service.getUserInfo(), {
            // The chat starts with the current user's id, or 0 when the user info is missing. The
            // dialog opens only after the user-info call succeeds.
            chatManager.start(it.userInfo?.userId ?: 0L, item, true)
            view?.showDialog(item, "", chatListResponseModel.userTitle ?: "", chatListResponseModel.providerTypeId)
        }, { _, _ -> })
    }
}
