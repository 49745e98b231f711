/*
 * Declares the chat screen's operations for a presenter. It covers two message models: ChatItem
 * together with Message2.MessageState, and ChatMessage together with
 * MessageSocketModel.MessageState. It also covers file, picker and dialog actions.
 */
package app.chat.view

import app.base.view.AlertDialogView
import app.chat.ChatItem
import app.chat.ChatMessage
import app.dialog2.BottomSheetItem
import app.model.Message2
import app.model.MessageSocketModel
import java.io.File
import java.util.UUID

interface ChatView: AlertDialogView {
    fun appendMessages(messages: List<ChatMessage>, isNewPageRetrievedFirstTime: Boolean)

    /**
     * This overload finds the message by UUID alone and changes only its state, using the Message2
     * state type.
     */
    fun updateMessage(messageUUID: UUID, updatedState: Message2.MessageState)
    fun showProviderPicker(pictureUrl: String, providerName: String, providerTitle: String, fromList: Boolean, providerTypeId: Int)
    fun clearInput()
    fun setReceiver(localReceiverId: Int, localReceiverName: String, userTitle: String?)
    fun showMedia(mediaUri: String?)
    fun setActive(active: Boolean)
    fun tryAgain()
    fun hideKeyboard2()
    /**
     * This overload takes the server id, a new state of the socket type and content that replaces
     * the old text.
     */
    fun updateMessage(messageId: Long, messageUUID: UUID, updatedState: MessageSocketModel.MessageState, messageContent: String)
    fun hideTyping()
    fun scrollToBottom()
    /**
     * Both item lists are passed in one call. The automated message may be null, and hasSuggested
     * is a flag for the view to act on.
     */
    fun showMessages(items: ArrayList<ChatItem>, itemsSocket: ArrayList<ChatMessage>, automatedMessage: String?, hasSuggested: Boolean)
    fun addMessage(message: ChatItem)
    fun addSocketMessage(message: ChatMessage)
    fun showPictureDialog(pictureUrl: String, outOfWorkingHour: Boolean, title: String, description: String)
    fun openFile(outputFilename: String)

    fun showFileOptions(filePath: String, fileName: String)
    fun showChoose(choices: List<BottomSheetItem>)
    /**
     * The result is nullable, so callers must handle the case where there is no downloaded file.
     */
    fun getDownloadedFile(): File?
}
