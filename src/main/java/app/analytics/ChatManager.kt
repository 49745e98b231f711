package app.analytics

import android.os.Handler
import android.os.Looper
import app.api.ApiService
import app.model.LocalReceiver
import app.model.Message2
import app.model.MessageSocketModel
import app.model.PixPaymentResultResponse
import app.model.UnreadCountModelResponse
import app.model.UserManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * The chat engine: the users the signed-in user chats with (receivers), their conversations and
 * the unread counts. The app has no socket connection, so while any listener is registered the
 * engine asks the chat endpoints again every REFRESH_MILLIS on the main looper; refreshChats()
 * asks at once. Messages the other side sent reach the listeners of that receiver, and are
 * reported back as received (and as read while that chat is the active one); unread counts and
 * the connection state reach every listener.
 */
class ChatManager(private val service: ApiService, private val userManager: UserManager) {

    /**
     * Callbacks of the engine. Every one has an empty default, so a listener overrides only what it
     * shows; several events are also passed on under the other names listeners use for them.
     */
    interface ChatListener {
        fun onConnectionStatusChanged(connectionStatus: Boolean) {}

        fun onMessageReceived(message: MessageSocketModel) {
            onChatMessageReceived(message)
            onMessageAdded(message)
        }

        fun onChatMessageReceived(message: MessageSocketModel) {}
        fun onMessageAdded(message: MessageSocketModel) {}
        fun onMessageReceived(message: Message2) {}

        fun onMessagesReceived(messages: List<MessageSocketModel>) {
            onMessagesLoaded(messages)
        }

        fun onMessagesLoaded(messages: List<MessageSocketModel>) {}

        fun onUnreadCountsChanged(providerUnreadCount: Long?, customerSupportUnreadCount: Long?) {
            onUnreadCountChanged(providerUnreadCount, customerSupportUnreadCount)
            onUnreadCountsUpdated(providerUnreadCount, customerSupportUnreadCount)
        }

        fun onUnreadCountChanged(providerUnreadCount: Long?, customerSupportUnreadCount: Long?) {}
        fun onUnreadCountsUpdated(providerUnreadCount: Long?, customerSupportUnreadCount: Long?) {}

        fun onUnreadCountsReceived(providerUnreadCount: Long?, customerSupportUnreadCount: Long?) {}
        fun onMessageChanged(message: MessageSocketModel) {}
        fun onMessageChanged(message: Message2) {}
        fun onReceivedMessageChanged(message: MessageSocketModel) {}
        fun onMessageAdded(message: Message2) {}
        fun onMessageUpdated(message: MessageSocketModel) {}
        fun onMessageUpdated(message: Message2) {}
        fun onTextMessageEdited(message: Message2) {}
        fun onMessageDeleted(message: MessageSocketModel) {}
        fun onChatMessageDeleted(message: MessageSocketModel) {}
        fun onMessageRemoved(message: MessageSocketModel) {}
        fun onMessageSent(message: Message2) {}
        fun onMessageSent(message: MessageSocketModel) {}
        fun onTextMessageSent(message: Message2) {}
        fun onMessageFailed(message: Message2) {}
        fun onPartnerSupportMessage(message: Message2) {}
        fun onHookNotificationMessage(message: Message2) {}
        fun onPixPaymentResult(pixPaymentResultResponseModel: PixPaymentResultResponse) {}
        fun onPaymentResult(pixPaymentResultResponseModel: PixPaymentResultResponse) {}
    }

    /**
     * Initial until the conversation's history has been loaded once; later loads report only the
     * messages that are new.
     */
    enum class SyncState { Initial, Loaded }

    /**
     * One conversation, kept under the receiver's id.
     */
    class SyncGroup(val receiver: LocalReceiver) {
        var state = SyncState.Initial
        val messages = ArrayList<MessageSocketModel>()

        fun key() = receiver.id

        fun items(): List<MessageSocketModel>? = messages
    }

    private val receivers = ArrayList<LocalReceiver>()
    private val listeners = ArrayList<Pair<LocalReceiver, ChatListener>>()
    val groups = HashMap<Long, SyncGroup>()
    private var currentUserId: Long? = null
    private var activeReceiverId: Long? = null
    private var connected: Boolean? = null
    private var unreadCounts: UnreadCountModelResponse? = null
    private val disposables = CompositeDisposable()
    private val handler = Handler(Looper.getMainLooper())
    private val refreshRunnable = Runnable {
        refreshChats()
        scheduleRefresh()
    }

    fun getReceivers(): List<LocalReceiver> = receivers

    // The receiver list under the other names callers read it by.
    fun getLocalReceivers() = getReceivers()
    fun localReceivers() = getReceivers()
    @get:JvmName("localReceiverList")
    val localReceivers get() = getReceivers()
    val psychologists get() = getReceivers()

    /**
     * Adds a user to chat with; userId is the signed-in user's own id, which tells the messages
     * they sent from the ones they received.
     */
    fun addReceiver(userId: Long, receiver: LocalReceiver, isCustomerSupport: Boolean) {
        currentUserId = userId
        if (receivers.none { it.id == receiver.id }) receivers.add(receiver)
        if (listeners.isNotEmpty()) refreshChats()
    }

    // addReceiver under the other names callers use.
    fun start(userId: Long, receiver: LocalReceiver, isCustomerSupport: Boolean) =
        addReceiver(userId, receiver, isCustomerSupport)

    fun startChat(userId: Long, receiver: LocalReceiver, isCustomerSupport: Boolean) =
        addReceiver(userId, receiver, isCustomerSupport)

    fun addPsychologist(userId: Long, receiver: LocalReceiver, isCustomerSupport: Boolean) =
        addReceiver(userId, receiver, isCustomerSupport)

    fun removeReceiver(receiver: LocalReceiver) {
        receivers.removeAll { it.id == receiver.id }
        groups.remove(receiver.id)
    }

    fun removePsychologist(receiver: LocalReceiver) = removeReceiver(receiver)

    /**
     * The chat on screen: messages that arrive in it are reported as read.
     */
    fun setActiveReceiver(receiver: LocalReceiver?, receiverId: Long?) {
        activeReceiverId = receiver?.let { receiverId ?: it.id }
        if (receiver != null && receivers.none { it.id == receiver.id }) receivers.add(receiver)
    }

    fun setActiveChat(receiver: LocalReceiver?) = setActiveReceiver(receiver, receiver?.id)

    /**
     * A null user (sign-out) forgets the receivers, conversations and counts, and stops asking.
     */
    fun setCurrentUser(userId: Long?) {
        currentUserId = userId
        if (userId == null) {
            receivers.clear()
            groups.clear()
            listeners.clear()
            unreadCounts = null
            connected = null
            disposables.clear()
            handler.removeCallbacks(refreshRunnable)
        }
    }

    fun registerListener(receiver: LocalReceiver, listener: ChatListener) {
        if (listeners.none { it.first.id == receiver.id && it.second === listener }) {
            listeners.add(receiver to listener)
        }
        refreshChats()
        scheduleRefresh()
    }

    fun addListener(receiver: LocalReceiver, listener: ChatListener) = registerListener(receiver, listener)

    /**
     * Moves the listener to the given receiver; a null receiver unregisters it.
     */
    fun setChatListener(receiver: LocalReceiver?, listener: ChatListener) {
        listeners.removeAll { it.second === listener }
        if (receiver != null) registerListener(receiver, listener)
        if (listeners.isEmpty()) handler.removeCallbacks(refreshRunnable)
    }

    private fun scheduleRefresh() {
        handler.removeCallbacks(refreshRunnable)
        if (listeners.isNotEmpty()) handler.postDelayed(refreshRunnable, REFRESH_MILLIS)
    }

    /**
     * Asks for the unread counts and for the conversations that have listeners.
     */
    fun refreshChats() {
        disposables.add(
            service.getUnreadCountDetailed()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    setConnected(true)
                    response.success?.let { updateUnreadCounts(it) }
                }, { setConnected(false) })
        )
        receivers.filter { receiver -> listeners.any { it.first.id == receiver.id } }
            .forEach { loadHistory(it) }
    }

    private fun loadHistory(receiver: LocalReceiver) {
        val userId = currentUserId ?: userManager.user.userId
        disposables.add(
            service.getChatHistory(receiver.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    val history = response.success ?: return@subscribe
                    val group = groups.getOrPut(receiver.id) { SyncGroup(receiver) }
                    val newMessages = history
                        .filter { item -> group.messages.none(ItemIdMatcher(item.id)) }
                        .map { MessageSocketModel(it, userId) }
                        .sortedWith(ItemIdComparator<MessageSocketModel>())
                    group.messages.addAll(newMessages)
                    val listenersOf = listeners.filter { it.first.id == receiver.id }.map { it.second }
                    val received = newMessages.filter { it.state == MessageSocketModel.MessageState.Received }
                    if (group.state == SyncState.Initial) {
                        group.state = SyncState.Loaded
                        listenersOf.forEach { it.onMessagesReceived(group.messages.toList()) }
                    } else {
                        received.forEach { message -> listenersOf.forEach { it.onMessageReceived(message) } }
                    }
                    if (received.isNotEmpty()) report(group, received.map { it.id })
                }, NoOpErrorHandler.instance)
        )
    }

    /**
     * Tells the server the messages arrived, and that they were read when their chat is active.
     */
    private fun report(group: SyncGroup, messageIds: List<Long>) {
        disposables.add(
            service.markChatMessagesReceived(messageIds)
                .subscribeOn(Schedulers.io())
                .subscribe({}, NoOpErrorHandler.instance)
        )
        if (group.key() != activeReceiverId) return
        val markRead = GroupMarker(this, group)
        disposables.add(
            service.markChatMessagesRead(messageIds)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    markRead(response.success == true)
                    refreshChats()
                }, NoOpErrorHandler.instance)
        )
    }

    private fun updateUnreadCounts(counts: UnreadCountModelResponse) {
        if (counts == unreadCounts) return
        unreadCounts = counts
        userManager.updateChatUnreadCount = counts
        listeners.map { it.second }.distinct().forEach {
            it.onUnreadCountsChanged(counts.providerUnreadCount, counts.customerSupportUnreadCount)
        }
    }

    private fun setConnected(isConnected: Boolean) {
        if (connected == isConnected) return
        connected = isConnected
        listeners.map { it.second }.distinct().forEach { it.onConnectionStatusChanged(isConnected) }
    }

    companion object {
        const val REFRESH_MILLIS = 5000L
    }
}
