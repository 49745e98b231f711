/*
 * Keeps one conversation screen in step with the chat engine and the API. On attach it registers
 * the receiver with ChatManager, shows a history the engine has already loaded, and only then
 * becomes the engine's listener. From then on, later history and live messages come in through the
 * listener methods. Outgoing texts and files first appear as local rows in the Sending state,
 * keyed by a random uuid. The same row later turns Sent, with the server's id, or Error.
 */
package app.chat.view

import app.analytics.ChatManager
import app.api.ApiService
import app.chat.ChatMessage
import app.model.ChatSendMessageRequestModel
import app.model.LocalReceiver
import app.model.Message2
import app.model.MessageSocketModel
import app.model.UserManager
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import org.threeten.bp.ZoneId
import presenter.BasePresenter
import java.io.File
import java.util.UUID

/**
 * One conversation with one receiver. The chat engine brings the history and the messages the
 * receiver sends, and marks them received and, while this chat is on screen, read. This presenter
 * sends texts, files and voice notes, deletes the user's own messages and opens shared files.
 */
class ChatPresenter(
    service: ApiService,
    private val chatManager: ChatManager,
    private val userManager: UserManager,
    private val receiver: LocalReceiver,
    private val automatedMessage: String?,
    private val hasSuggested: Boolean
) : BasePresenter<ChatView>(service), ChatManager.ChatListener {

    override fun onAttach(firstAttach: Boolean) {
        view?.setReceiver(receiver.id.toInt(), receiver.name, receiver.title)
        chatManager.addReceiver(userManager.user.userId, receiver, false)
        chatManager.setActiveReceiver(receiver, receiver.id)
        // A conversation the engine has already loaded is shown at once, and what it holds from
        // the receiver is marked read; otherwise the history arrives in onMessagesReceived.
        chatManager.groups[receiver.id]?.takeIf { it.state == ChatManager.SyncState.Loaded }?.let {
            showHistory(it.messages)
            markRead(it.messages)
        }
        // The listener is registered after any loaded history is shown. From here on, the engine's
        // callbacks below feed the screen.
        chatManager.setChatListener(receiver, this)
    }

    override fun onStart(firstStart: Boolean) {}

    override fun onStop() {}

    override fun onDestroyView() {
        super.onDestroyView()
        // Both are cleared so that the engine stops calling a presenter whose view is gone and no
        // receiver stays active.
        chatManager.setChatListener(null, this)
        chatManager.setActiveReceiver(null, null)
    }

    override fun onMessagesReceived(messages: List<MessageSocketModel>) = showHistory(messages)

    override fun onMessageReceived(message: MessageSocketModel) {
        // A live message is appended as it comes, without a date header, and the list scrolls to
        // it.
        view?.addSocketMessage(toChatMessage(message))
        view?.scrollToBottom()
    }

    override fun onConnectionStatusChanged(connectionStatus: Boolean) {
        view?.setActive(connectionStatus)
    }

    fun sendMessage(text: String) {
        // Blank or whitespace-only text sends nothing and leaves the input as it is.
        if (text.isBlank()) return
        val message = ownMessage(text, MessageSocketModel.MessageContentType.Text.value)
        view?.clearInput()
        // An upload id of 0 means no file is attached.
        send(message, 0)
    }

    /**
     * Uploads the file and sends it as a message; an audio file is a voice note.
     */
    fun sendFile(file: File, mimeType: String?) {
        // The file goes as the multipart part named file. A null or unparsable mimeType leaves the
        // body without a media type.
        val part = MultipartBody.Part.createFormData("file", file.name, file.asRequestBody(mimeType?.toMediaTypeOrNull()))
        request(service.uploadFile(part), { uploaded ->
            val type = if (mimeType?.startsWith("audio") == true) MessageSocketModel.MessageContentType.Audio.value
            else MessageSocketModel.MessageContentType.Text.value
            // Only a mimeType starting with audio makes a voice note. Other files keep the text
            // type and count as files by their non-zero upload id. The row's text is the server's
            // file name, or the local name when the server gives none.
            val message = ownMessage(uploaded.fileName ?: file.name, type, uploaded.fileUploadId, uploaded.fileName, uploaded.fileIconUrl)
            send(message, uploaded.fileUploadId)
        })
    }

    /**
     * The file the view last picked, sent as a message.
     */
    fun sendDownloadedFile(mimeType: String?) {
        // When the view has no file, nothing is sent.
        view?.getDownloadedFile()?.let { sendFile(it, mimeType) }
    }

    fun deleteMessage(message: ChatMessage.ChatTextMessage) {
        request(service.deleteChatMessage(message.id.toInt()), {
            // The row's text is replaced by DELETED_CONTENT only after the server confirms, and
            // the row keeps its state.
            view?.updateMessage(message.id, message.uuid, message.state, DELETED_CONTENT)
        })
    }

    /**
     * A shared file opens from the link the server gives for its id.
     */
    fun openFile(fileUploadId: Int?, fileName: String) {
        // A null id is asked for as 0.
        request(service.getPresignedUrlByFileId(fileUploadId ?: 0), { url ->
            view?.showFileOptions(url, fileName)
        })
    }

    /**
     * A voice note plays from the link the server gives for its file.
     */
    fun playMedia(message: ChatMessage.ChatTextMessage) {
        val uri = message.mediaInfo?.uri
        // A voice note that already has a local uri plays from it with no request. Otherwise the
        // link is fetched first, and a null id is asked for as 0.
        if (uri != null) view?.showMedia(uri)
        else requestSilently(service.getPresignedUrlByFileId(message.fileUploadId ?: 0), { view?.showMedia(it) })
    }

    private fun showHistory(messages: List<MessageSocketModel>) {
        val rows = ArrayList<ChatMessage>()
        // Messages are ordered by sentTime, and a date header goes before the first message of
        // each local calendar day. Messages at 10:00 and 15:00 on one day and at 09:00 the next
        // give: header, message, message, header, message.
        messages.sortedBy { it.sentTime }.forEach {
            val date = it.sentTime.atZone(ZoneId.systemDefault()).toLocalDate()
            // The date is compared with the last header added, not with the last row, so all
            // messages of one day share one header.
            if ((rows.lastOrNull { row -> row is ChatMessage.ChatDateMessage } as ChatMessage.ChatDateMessage?)?.date != date) {
                rows.add(ChatMessage.ChatDateMessage(date))
            }
            rows.add(toChatMessage(it))
        }
        // The whole list is replaced, together with the automated message and suggestion flag this
        // presenter was built with.
        view?.showMessages(arrayListOf(), rows, automatedMessage, hasSuggested)
        view?.scrollToBottom()
    }

    private fun markRead(messages: List<MessageSocketModel>) {
        // Only messages still in the Received state are marked. When there are none, no request is
        // sent.
        val ids = messages.filter { it.state == MessageSocketModel.MessageState.Received }.map { it.id }
        if (ids.isEmpty()) return
        // After the server accepts, the engine reloads the chat list. A failure shows no generic
        // error.
        requestSilently(service.markChatMessagesRead(ids), { chatManager.refreshChats() }, showGenericError = false)
    }

    /**
     * fileName and fileIconUrl default to empty text. isFileMessage holds just when an upload id
     * other than 0 is given.
     */
    private fun ownMessage(content: String, type: Int, fileUploadId: Int = 0, fileName: String? = "", fileIconUrl: String? = "") =
        ChatMessage.ChatTextMessage(
            uuid = UUID.randomUUID(),
            content = content,
            sentTime = org.threeten.bp.LocalTime.now(),
            type = type,
            state = MessageSocketModel.MessageState.Sending,
            fileUploadId = fileUploadId,
            isFileMessage = fileUploadId != 0,
            fileIconUrl = fileIconUrl,
            fileName = fileName
        ).also {
            // The row appears at once, before any request, so a send that later fails stays
            // visible in the Error state.
            view?.addSocketMessage(it)
            view?.scrollToBottom()
        }

    /**
     * On success the row takes the server's id and shows Sent, and the receiver is notified.
     */
    private fun send(message: ChatMessage.ChatTextMessage, fileUploadId: Int) {
        // The request carries the receiver id, the row's text and the upload id, which is 0 for
        // plain text. On failure the row, found by its uuid, turns to Error with the same text.
        requestSilently(service.sendChatMessage(ChatSendMessageRequestModel(receiver.id, message.content, fileUploadId)), {
            // The row is found by its uuid and takes the server's messageId.
            view?.updateMessage(it.messageId, message.uuid, MessageSocketModel.MessageState.Sent, message.content)
            // The notification goes out only after the message is stored, and a failure here shows
            // no generic error.
            requestSilently(
                service.sendMessageNotification(
                    Message2(content = message.content, state = Message2.MessageState.Sent).toSendRequest(userManager.user.userId, receiver.id)
                ), showGenericError = false
            )
        }, { _, _ ->
            view?.updateMessage(message.id, message.uuid, MessageSocketModel.MessageState.Error, message.content)
        })
    }

    /**
     * The sent time is cut to the local time of day; the day itself is carried by the date headers
     * that showHistory adds.
     */
    private fun toChatMessage(message: MessageSocketModel) = ChatMessage.ChatTextMessage(
        id = message.id,
        uuid = message.uuid,
        content = message.content,
        sentTime = message.sentTime.atZone(ZoneId.systemDefault()).toLocalTime(),
        type = message.messageType,
        state = message.state,
        isAutomatic = message.isAutomatic,
        fileUploadId = message.fileUploadId,
        isFileMessage = message.isFileMessage,
        fileIconUrl = message.fileIconUrl,
        fileName = message.fileName,
        isActive = message.isActive
    )

    /**
     * updateMessage gives this text to a row that was deleted here.
     */
    companion object {
        // One of the notices the chat rows show as a deleted message.
        const val DELETED_CONTENT = "Message is deleted."
    }
}
