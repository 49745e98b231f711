/*
 * Shows one conversation and turns user actions into ChatPresenter calls: sending text, attaching
 * a file, recording a voice note, deleting, opening files and playing audio. The presenter calls
 * back through ChatView to fill, extend and update the list. showMessages rebuilds the ChatAdapter
 * over the activity's items list, and addSocketMessage builds it if a live message comes first.
 * Everything about the other party, from the presenter's receiver to the adapter's trial data, is
 * read from the extras createIntent writes, so both sides must keep the same keys.
 */
package com.mivabex.chat

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.SeekBar
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import analytics.PlaceholderModule
import app.base.view.BaseActivity
import app.chat.ChatAdapter
import app.chat.ChatItem
import app.chat.ChatMessage
import app.chat.view.ChatPresenter
import app.chat.view.ChatView
import app.dialog.AudioRecordDialog
import app.dialog.ConfirmDialog
import app.dialog2.BottomSheetItem
import app.dialog2.ItemSelectionDialog
import app.model.LocalReceiver
import app.model.Message2
import app.model.MessageSocketModel
import app.util.getMivabexApp
import app.util.setOnClickDebounced
import com.mivabex.R
import com.mivabex.core.component.HWTextView
import presenter.PresenterFactory
import java.io.File
import java.util.UUID

/**
 * One conversation: the messages with their date headers, the input, and buttons to attach a file
 * and to record a voice note. A file message opens in SharedFileDetailActivity.
 */
class ChatActivity : BaseActivity<ChatPresenter, ChatView>(), ChatView {

    /**
     * Extra keys shared by createIntent and by every intent read in this class.
     */
    companion object {

        private const val TARGET_USER_ID = "targetUserId"
        private const val TARGET_USER_FULL_NAME = "targetUserFullName"
        private const val TARGET_USER_IMAGE_URL = "targetUserImageUrl"
        private const val TARGET_USER_PRIORITY = "targetUserPriority"
        private const val AUTOMATED_MESSAGE = "automatedMessage"
        private const val HAS_SUGGESTED = "hasSuggested"
        private const val FROM_PSYCHOLOGIST_DETAIL = "fromPsychologistDetail"
        private const val FROM_NOTIFICATION = "fromNotification"
        private const val FROM_VIDEO_CALL = "fromVideoCall"
        private const val FROM_LIST = "fromList"
        private const val TITLE = "title"
        private const val PROVIDER_TYPE_ID = "providerTypeId"
        /**
         * Passed to AudioRecordDialog as the recording limit, 120 seconds, which is two minutes.
         */
        private const val RECORDING_LIMIT_SECONDS = 120L

        /**
         * The priority travels as its enum name and is restored with valueOf in createPresenter;
         * providerTypeId is added only when non-null, so createAdapter can use hasExtra to pass
         * null rather than 0.
         */
        fun createIntent(
            context: Context,
            targetUserId: Int,
            targetUserFullName: String,
            targetUserImageUrl: String,
            targetUserPriority: LocalReceiver.Priority,
            automatedMessage: String?,
            hasSuggested: Boolean,
            fromPsychologistDetail: Boolean,
            fromNotification: Boolean,
            fromVideoCall: Boolean,
            fromList: Boolean,
            title: String,
            providerTypeId: Int?
        ): Intent = Intent(context, ChatActivity::class.java).apply {
            putExtra(TARGET_USER_ID, targetUserId)
            putExtra(TARGET_USER_FULL_NAME, targetUserFullName)
            putExtra(TARGET_USER_IMAGE_URL, targetUserImageUrl)
            putExtra(TARGET_USER_PRIORITY, targetUserPriority.name)
            putExtra(AUTOMATED_MESSAGE, automatedMessage)
            putExtra(HAS_SUGGESTED, hasSuggested)
            putExtra(FROM_PSYCHOLOGIST_DETAIL, fromPsychologistDetail)
            putExtra(FROM_NOTIFICATION, fromNotification)
            putExtra(FROM_VIDEO_CALL, fromVideoCall)
            putExtra(FROM_LIST, fromList)
            putExtra(TITLE, title)
            providerTypeId?.let { putExtra(PROVIDER_TYPE_ID, it) }
        }
    }

    /**
     * Replaced whenever showMessages runs and null until the first list or live message arrives;
     * calls through adapter?. before then do nothing.
     */
    private var adapter: ChatAdapter? = null
    /**
     * The list the adapter is built on; scrollToBottom and the UUID lookup in updateMessage read
     * it.
     */
    private val items = ArrayList<ChatMessage>()
    /**
     * The last file picked and copied into the cache; the presenter reads it through
     * getDownloadedFile after sendDownloadedFile is called.
     */
    private var downloadedFile: File? = null
    /**
     * At most one player at a time: showMedia releases the old one before making a new one, and
     * onDestroy releases the last one.
     */
    private var mediaPlayer: MediaPlayer? = null

    // A picked file is copied into the cache and sent as a message.
    private val pickFile = registerForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        uri ?: return@registerForActivityResult
        // If the content cannot be opened, the copy returns null and nothing is sent; the MIME
        // type comes from the resolver and may be null.
        downloadedFile = copyToCache(uri) ?: return@registerForActivityResult
        presenter?.sendDownloadedFile(contentResolver.getType(uri))
    }

    override fun initViews() {
        // Fields are injected here from an activity subcomponent built with PlaceholderModule.
        getMivabexApp().applicationComponent.createActivitySubcomponent(PlaceholderModule()).injectChatActivity(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat)
        setupBase(title = intent.getStringExtra(TARGET_USER_FULL_NAME), hasParent = true)
        hideCustomerBottomNav()
        hidePsyBottomNav()

        // stackFromEnd keeps a short conversation anchored to the bottom, next to the input.
        findViewById<RecyclerView>(R.id.chatRecyclerView).layoutManager =
            LinearLayoutManager(this).apply { stackFromEnd = true }
        // The input text is sent as typed; clearing the field is left to the presenter through
        // clearInput.
        findViewById<View>(R.id.chatSendButton).setOnClickDebounced {
            presenter?.sendMessage(findViewById<EditText>(R.id.chatInput).text.toString())
        }
        // The picker accepts any MIME type.
        findViewById<View>(R.id.chatAttachButton).setOnClickDebounced { pickFile.launch("*/*") }
        findViewById<View>(R.id.chatAudioButton).setOnClickDebounced { recordVoiceNote() }
    }

    override fun onBackPressed() {
        if (intent.getBooleanExtra(FROM_NOTIFICATION, false)) {
            // Opened from a push: back leads home rather than out of the app.
            if (userManager.user.userType == 2L) openPsyDashboard() else openHome2()
            // finish runs after home is opened, so this chat is removed rather than kept behind
            // home.
            finish()
        } else {
            super.onBackPressed()
        }
        // The exit animation matches how the screen was entered: from a video call it slides down,
        // otherwise it slides out to the right.
        if (intent.getBooleanExtra(FROM_VIDEO_CALL, false)) {
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down)
        } else {
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right)
        }
    }

    override fun onDestroy() {
        mediaPlayer?.release()
        super.onDestroy()
    }

    private fun recordVoiceNote() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            // Without the permission this tap only asks for it and returns; nothing is recorded
            // until a later tap finds the permission granted.
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.RECORD_AUDIO), 0)
            return
        }
        // A random UUID gives each recording its own file in the cache directory, so recordings
        // never overwrite each other.
        val output = File(cacheDir, "voice_${UUID.randomUUID()}.3gp").path
        AudioRecordDialog(this, output, object : AudioRecordDialog.AudioRecordListener {
            override fun onRecordingSaved(savedFile: String) {
                // The saved path is sent as audio/3gpp, matching the .3gp name chosen above;
                // cancelling sends nothing.
                presenter?.sendFile(File(savedFile), "audio/3gpp")
            }

            override fun onRecordingCanceled() {}
        }, RECORDING_LIMIT_SECONDS).show()
    }

    private fun copyToCache(uri: Uri): File? {
        // Only the text after the last slash of the last path segment is kept, so
        // "primary:Docs/report.pdf" becomes "report.pdf"; a missing or blank name becomes "file".
        val name = uri.lastPathSegment?.substringAfterLast('/')?.takeIf { it.isNotBlank() } ?: "file"
        val file = File(cacheDir, name)
        val input = contentResolver.openInputStream(uri) ?: return null
        // use closes both streams even if copying throws; a cache file that already has the same
        // name is overwritten.
        input.use { source -> file.outputStream().use { source.copyTo(it) } }
        return file
    }

    private fun createAdapter(hasSuggested: Boolean): ChatAdapter {
        val user = userManager.user
        // Gson leaves the list null when the user info has none.
        val provider = user.availableProviderTypes?.firstOrNull { it.providerId == intent.getIntExtra(TARGET_USER_ID, 0) }
        return ChatAdapter(
            provider?.trialUsed ?: user.trialUsed,
            false,
            hasSuggested || intent.getBooleanExtra(HAS_SUGGESTED, false),
            provider?.lastPurchasePackageSize?.toLong(),
            user.currentProviderId.toInt(),
            if (intent.hasExtra(PROVIDER_TYPE_ID)) intent.getIntExtra(PROVIDER_TYPE_ID, 0) else null,
            intent.getBooleanExtra(FROM_LIST, false),
            intent.getIntExtra(TARGET_USER_ID, 0),
            null,
            items,
            object : ChatAdapter.MediaPlayListener {
                // Pausing stops playback and marks the item as not playing.
                override fun onPlayClick(item: ChatMessage.ChatTextMessage, seekBar: SeekBar?) {
                    mediaPlayer?.pause()
                    item.mediaInfo?.isPlaying = false
                }

                override fun onSeekTo(position: Int) {
                    // The seek bar counts seconds and MediaPlayer milliseconds, so position 5
                    // seeks to 5000.
                    mediaPlayer?.seekTo(position * 1000)
                }

                override fun onPlayButtonClicked(item: ChatMessage.ChatTextMessage, seekBar: SeekBar?) {
                    // Starting playback is left to the presenter.
                    presenter?.playMedia(item)
                }

                override fun onAttachmentOpen(uri: Uri) {
                    openUri(uri)
                }
            },
            { item ->
                // Only the user's own messages that reached the server can be deleted.
                if (item.direction == ChatMessage.ChatTextMessage.MessageDirection.Sent && item.id != 0L && item.isActive) {
                    showAlertDialogDelete(
                        null, getString(R.string.chat_delete_message_question), null,
                        getString(R.string.alert_button_confirm), getString(R.string.alert_button_cancel),
                        object : ConfirmDialog.ConfirmDialogListener() {
                            override fun onPositiveClick() {
                                presenter?.deleteMessage(item)
                            }
                        }, true
                    )
                    // Returning true tells the adapter the long press was handled; any other
                    // message returns false.
                    true
                } else false
            },
            object : ChatAdapter.ItemClickListener {
                override fun onFileClick(fileUploadId: Int?, fileName: String) {
                    // The upload id may be null and is passed on unchanged.
                    presenter?.openFile(fileUploadId, fileName)
                }

                override fun onEmptyList() {}
            },
            { url -> openUri(Uri.parse(if (url.contains("://")) url else "https://$url")) }
        )
    }

    override fun showMessages(items: ArrayList<ChatItem>, itemsSocket: ArrayList<ChatMessage>, automatedMessage: String?, hasSuggested: Boolean) {
        // The list is refilled in place from itemsSocket, and a fresh adapter is built over it on
        // every call.
        this.items.clear()
        this.items.addAll(itemsSocket)
        adapter = createAdapter(hasSuggested)
        findViewById<RecyclerView>(R.id.chatRecyclerView).adapter = adapter
        // The empty hint depends on the socket messages only.
        findViewById<HWTextView>(R.id.chatEmptyText).visibility = if (itemsSocket.isEmpty()) View.VISIBLE else View.GONE
        // A message the opening screen prepared is put in the input, ready to send.
        val input = findViewById<EditText>(R.id.chatInput)
        if (!automatedMessage.isNullOrEmpty() && input.text.isEmpty()) input.setText(automatedMessage)
    }

    override fun appendMessages(messages: List<ChatMessage>, isNewPageRetrievedFirstTime: Boolean) {
        adapter?.addMessages(messages)
        // Only the first retrieval of a page scrolls; later pages are added without moving the
        // list.
        if (isNewPageRetrievedFirstTime) scrollToBottom()
    }

    override fun addSocketMessage(message: ChatMessage) {
        findViewById<HWTextView>(R.id.chatEmptyText).visibility = View.GONE
        // A live message can arrive before showMessages; in that case an adapter without the
        // suggested flag is built and attached first.
        val adapter = adapter ?: createAdapter(false).also {
            adapter = it
            findViewById<RecyclerView>(R.id.chatRecyclerView).adapter = it
        }
        adapter.addMessage(message)
    }

    override fun addMessage(message: ChatItem) {}

    override fun updateMessage(messageUUID: UUID, updatedState: Message2.MessageState) {
        // The message is found by UUID in items, and with no match nothing is updated; its state
        // is carried across the two enums by name, so both need matching constant names or valueOf
        // throws.
        val item = items.firstOrNull { it is ChatMessage.ChatTextMessage && it.uuid == messageUUID } as ChatMessage.ChatTextMessage?
        item?.let { updateMessage(it.id, messageUUID, MessageSocketModel.MessageState.valueOf(updatedState.name), it.content) }
    }

    override fun updateMessage(messageId: Long, messageUUID: UUID, updatedState: MessageSocketModel.MessageState, messageContent: String) {
        adapter?.updateMessage(messageId, messageUUID, updatedState, messageContent)
    }

    override fun scrollToBottom() {
        // The last index is size minus one, so ten messages scroll to position 9; an empty list is
        // skipped.
        if (items.isNotEmpty()) findViewById<RecyclerView>(R.id.chatRecyclerView).scrollToPosition(items.size - 1)
    }

    override fun clearInput() {
        findViewById<EditText>(R.id.chatInput).setText("")
    }

    override fun setReceiver(localReceiverId: Int, localReceiverName: String, userTitle: String?) {
        findViewById<HWTextView>(R.id.chatReceiverName).text = localReceiverName
        // A non-empty userTitle wins, then the TITLE extra, then an empty string.
        findViewById<HWTextView>(R.id.chatReceiverTitle).text =
            userTitle?.takeIf { it.isNotEmpty() } ?: intent.getStringExtra(TITLE) ?: ""
    }

    override fun setActive(active: Boolean) {
        // Only the send button is toggled; tryAgain turns it back on.
        findViewById<View>(R.id.chatSendButton).isEnabled = active
    }

    override fun tryAgain() {
        setActive(true)
    }

    override fun showMedia(mediaUri: String?) {
        mediaUri ?: return
        // The previous player is released first, so a new clip stops the old one.
        mediaPlayer?.release()
        mediaPlayer = MediaPlayer().apply {
            setDataSource(mediaUri)
            // prepareAsync loads without blocking the main thread, and playback starts only once
            // preparation completes.
            setOnPreparedListener { it.start() }
            prepareAsync()
        }
    }

    override fun showFileOptions(filePath: String, fileName: String) {
        startActivityWithAnim(SharedFileDetailActivity.newIntent(applicationContext, filePath, fileName), R.anim.slide_in_up, R.anim.hold)
    }

    override fun openFile(outputFilename: String) {
        // The name shown is the last element of the path.
        showFileOptions(outputFilename, File(outputFilename).name)
    }

    override fun getDownloadedFile(): File? = downloadedFile

    override fun showChoose(choices: List<BottomSheetItem>) {
        ItemSelectionDialog(this, choices, false, null, object : ItemSelectionDialog.SelectionCompleteListener {
            override fun onSelectionComplete(selectedItemsPositions: List<Int>) {}
        }).show()
    }

    override fun showProviderPicker(pictureUrl: String, providerName: String, providerTitle: String, fromList: Boolean, providerTypeId: Int) {
        // Only the header's name and title change, using the target id from the intent.
        setReceiver(intent.getIntExtra(TARGET_USER_ID, 0), providerName, providerTitle)
    }

    override fun showPictureDialog(pictureUrl: String, outOfWorkingHour: Boolean, title: String, description: String) {
        // Only the description is shown, as a long toast.
        Toast.makeText(applicationContext, description, Toast.LENGTH_LONG).show()
    }

    override fun hideKeyboard2() {
        // Clearing focus from the focused view is all this does.
        currentFocus?.clearFocus()
    }

    override fun hideTyping() {}

    override fun createPresenter(): PresenterFactory<ChatPresenter> {
        return object : PresenterFactory<ChatPresenter> {
            override fun create(): ChatPresenter {
                // The receiver comes from the extras; a missing priority defaults to High and a
                // missing name to an empty string.
                val receiver = LocalReceiver(
                    intent.getIntExtra(TARGET_USER_ID, 0).toLong(),
                    intent.getStringExtra(TARGET_USER_FULL_NAME) ?: "",
                    intent.getStringExtra(TITLE),
                    intent.getStringExtra(TARGET_USER_IMAGE_URL),
                    LocalReceiver.Priority.valueOf(intent.getStringExtra(TARGET_USER_PRIORITY) ?: LocalReceiver.Priority.High.name)
                )
                // The automated message and the suggested flag from the extras go to the presenter
                // as well.
                return ChatPresenter(
                    service, chatManager, userManager, receiver,
                    intent.getStringExtra(AUTOMATED_MESSAGE), intent.getBooleanExtra(HAS_SUGGESTED, false)
                )
            }
        }
    }
}
