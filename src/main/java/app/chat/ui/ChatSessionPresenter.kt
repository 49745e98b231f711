package app.chat.ui

import android.content.SharedPreferences
import android.os.Handler
import analytics.NetworkModule2
import app.analytics.ChatManager
import app.api.ApiService
import app.chat.ChatItem2
import app.chat.ChatMessage
import app.model.ChatListResponseModel
import app.model.LocalReceiver
import app.model.Message2
import app.model.PixPaymentResultResponse
import app.model.ReceivedMessage
import app.model.UserManager
import presenter.BasePresenter

class ChatSessionPresenter(
        service: ApiService,
        sharedPreferences: SharedPreferences,
        chatManager: ChatManager,
        userManager: UserManager
) : BasePresenter<MessageListener>(service), ChatManager.ChatListener {

    private val chatItems = ArrayList<ChatItem2>()
    private val messages = ArrayList<ChatMessage>()
    private val preferences = sharedPreferences
    private val chatManager = chatManager
    private val userManager = userManager
    private var stopped = false
    private var handler4 = Handler()

    override fun onAttach(firstAttach: Boolean) {
        // getString can still return null if null was stored, so the default is applied again
        // before the base URL is set.
        val str = preferences.getString("newUrl", "https://api.service.example")
        val url = str ?: "https://api.service.example"
        NetworkModule2.setCurrentBaseUrl(url)
        // Listens to the chat engine for the unread counts (onUnreadCountsChanged); onDestroyView
        // lets go again.
        chatManager.setChatListener(LocalReceiver(userManager.user), this)

        // Fetches up to 1000 chats in one page, against 20 on the list screen. The results replace
        // the previous items.
        subscribe<ArrayList<ChatListResponseModel>>(service.getChatList(1, 1000, ""), { t ->
            chatItems.clear()
            chatItems.addAll(t.map {
                toChatItem(it)
            })
            view?.showItems(chatItems)
        }, { _, _ -> }, showLoading = false)
    }

    fun searchChats(searchPhrase: String?) {
        subscribe<ArrayList<ChatListResponseModel>>(service.getChatList(1, 1000, searchPhrase ?: ""), { t ->
            chatItems.clear()
            chatItems.addAll(t.map {
                toChatItem(it)
            })
            view?.showItems(chatItems)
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

    private fun toChatItem(chatListResponseModel: ChatListResponseModel): ChatItem2 {
        return ChatItem2(chatListResponseModel = chatListResponseModel)
    }

    override fun onDetach() {
    }

    private fun onStopTimeout() {
        if (stopped) {
            onDetach()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        chatManager.setChatListener(null, this)
    }

    override fun onStop() {
        stopped = true
        // Detach if the presenter is still stopped when the delay runs out
        handler4 = android.os.Handler()
        // 400000 ms is about 6.7 minutes. onStart resets stopped, so the timeout does nothing
        // after a restart.
        handler4.postDelayed({ onStopTimeout() }, 400000)
    }

    fun sendMessage(position: Int, id: Int, name: String?, tag: String?) {
        // Without a name, the id's text is used, so id 42 shows as "42". The image URL is empty.
        val item = LocalReceiver(id.toLong(), name ?: id.toString(),
                tag, "", LocalReceiver.Priority.High)


        subscribe(service.getUserInfo(), {
            // The chat is keyed by the provider id here, not the user id as on the list screen,
            // and is 0 when absent.
            chatManager.start(it.providerInfo?.id ?: 0L, item, true)
            view?.showMessage(item, "")
        }, { _, _ -> })
    }
}
