/*
 * Shows a chat conversation in a RecyclerView from a list of ChatMessage items: date entries
 * become header rows, and text entries become message rows that show either their sent or their
 * received half. getItemViewType picks the row type, onCreateViewHolder inflates one of two
 * layouts, and onBindViewHolder hands each row to HeaderViewHolder.bindDateHeader or to
 * MessageViewHolder.bind, which routes to the received, sent, video, audio or text binders.
 * Constructor flags about trials, purchases and suggestions decide whether appointment links and
 * the header's inform panel appear. The shared pendingScroll flag, set while message rows bind,
 * later hides that panel. Callers change rows through addMessage, addMessages and updateMessage,
 * which edit the list in place and notify the adapter; taps leave through the listener interfaces.
 */
package app.chat

import android.graphics.Typeface
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.Space
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.chat.ChatMessage.ChatDateMessage
import app.chat.ChatMessage.ChatTextMessage
import app.ids.ViewIds
import app.model.MessageSocketModel
import app.util.formatDateWithDay
import app.util.formatDuration
import app.util.formatTime
import app.util.setOnClickDebounced
import com.mivabex.R
import com.mivabex.core.component.HWCardImageView
import com.mivabex.core.component.HWImageView
import com.mivabex.core.component.HWTextView
import java.util.UUID

/**
 * The adapter keeps no copy of its data: items is the caller's ArrayList, edited in place. The
 * caller must not change that list without also notifying the adapter. The Boolean and size flags
 * are fixed at construction, so a change in purchase or trial status only shows after a new
 * adapter is built. providerId, receiverId and customerServiceId are compared with ==, so two
 * nulls count as equal.
 */
class ChatAdapter(
    private val isTrialUsed: Boolean,
    private val hasPreMeetSet: Boolean,
    private val hasSuggested: Boolean,
    private val lastPurchasePackageSize: Long?,
    private val providerId: Int?,
    private val providerTypeId: Int?,
    private val fromList: Boolean,
    private val receiverId: Int?,
    private val customerServiceId: Int?,
    private val items: ArrayList<ChatMessage>,
    private val mediaPlayListener: MediaPlayListener,
    private val itemLongClickListener: ItemLongClickListener,
    private val itemClickListener: ItemClickListener,
    private val itemLinkClickListener: ItemLinkClickListener
) :
    RecyclerView.Adapter<ChatAdapter.ChatViewHolder>() {

    /**
     * Starts false and is only ever set to true, in MessageViewHolder.bind. It therefore stays
     * true for the life of the adapter. bindDateHeader reads it, so whether the header's inform
     * panel shows depends on which message rows were bound before the header.
     */
    private var pendingScroll = false

    /**
     * Common base for both row kinds, so the adapter can be typed on one holder class. Being an
     * inner class gives each subclass access to the adapter's flags and listeners.
     */
    abstract inner class ChatViewHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView)

    /**
     * Despite their names, type 0 is used for date header rows and type 1 for every
     * ChatTextMessage row, whether it was sent or received.
     */
    companion object {
        private const val TYPE_RECEIVED_MESSAGE = 0
        private const val TYPE_SENT_MESSAGE = 1
    }

    /**
     * The Boolean result is returned straight from the row's long-click handler, so true marks the
     * long press as consumed.
     */
    fun interface ItemLongClickListener {
        fun onLongClick(item: ChatTextMessage): Boolean
    }

    /**
     * onFileClick gets an empty string in place of a null file name. onEmptyList is called by
     * addMessages when a loaded page is empty.
     */
    interface ItemClickListener {
        fun onFileClick(fileUploadId: Int?, fileName: String)
        fun onEmptyList()
    }

    /**
     * Gets the first URL found in a message's text, for both sent and received rows.
     */
    fun interface ItemLinkClickListener {
        fun onLinkClick(url: String)
    }

    /**
     * onAttachmentOpen also receives the appointment deep link built in the header and in the
     * received-message promo spans, not only media uris. onPlayButtonClicked is called without a
     * seek bar for video rows and with one for audio rows.
     */
    interface MediaPlayListener {
        fun onPlayClick(item: ChatTextMessage, seekBar: SeekBar?)
        fun onSeekTo(position: Int)
        fun onPlayButtonClicked(item: ChatTextMessage, seekBar: SeekBar? = null)
        fun onAttachmentOpen(uri: Uri)
    }

    inner class HeaderViewHolder(
        itemView: View
    ) : ChatViewHolder(itemView) {

        /**
         * Each bind must set the inform panel to either VISIBLE or GONE, because a recycled header
         * may still show the panel from its last position. The panel only shows on the first row,
         * when the chat partner is the provider, when no message row has set pendingScroll yet,
         * and when none of the purchase, suggestion, pre-meet or trial flags hold. Example:
         * lastPurchasePackageSize null reads as 0, so with all other flags false the panel shows.
         */
        fun bindDateHeader(item: ChatDateMessage, position: Int) {
            val dateTextView = itemView.findViewById<HWTextView>(ViewIds.chatHeaderDate)
            dateTextView.text = formatDateWithDay(item.date)
            if (position == 0 && receiverId == providerId && !pendingScroll) {
                if ((lastPurchasePackageSize?.toInt() ?: 0) == 0 && !hasSuggested && !hasPreMeetSet && !isTrialUsed) {
                    itemView.findViewById<LinearLayout>(ViewIds.chatInformLayout).visibility = View.VISIBLE
                } else {
                    itemView.findViewById<LinearLayout>(ViewIds.chatInformLayout).visibility = View.GONE
                }
            } else {
                itemView.findViewById<LinearLayout>(ViewIds.chatInformLayout).visibility = View.GONE
            }
            // The click handler is attached on every bind, even when the panel is GONE. It
            // rebuilds the same appointment uri on each tap and passes it to onAttachmentOpen.
            val tvLink = itemView.findViewById<LinearLayout>(ViewIds.chatInformLayout).findViewById<HWTextView>(ViewIds.chatInputInformTextButton)
            tvLink.setOnClickDebounced {
                val uri = Uri.Builder()
                    .scheme("mivabex")
                    .encodedAuthority("appointment")
                    .appendPath("selection/pre_interview")
                    .build()
                mediaPlayListener.onAttachmentOpen(uri)
            }
        }
    }

    inner class MessageViewHolder(
        itemView: View
    ) : ChatViewHolder(itemView) {

        /**
         * The row layout holds both a sent and a received half. This shows only the received half,
         * then picks the file block or the text view, then styles the text by message type. Types
         * 2 and 3 get span handling. For type 2 the early returns in the promo branches skip the
         * file name and icon at the end.
         */
        private fun bindReceivedMessage(item: ChatTextMessage) {
            itemView.findViewById<View>(ViewIds.itemSentMessage).visibility = View.GONE
            itemView.findViewById<View>(ViewIds.itemReceivedMessage).visibility = View.VISIBLE
            // A row counts as a file row only when it has a non-zero upload id and is flagged as a
            // file. A file flag with upload id 0 falls back to showing the text view.
            if (item.fileUploadId != 0 && item.isFileMessage) {
                itemView.findViewById<View>(ViewIds.itemReceivedMessage).findViewById<HWTextView>(ViewIds.chatMessageText).visibility = View.GONE
                itemView.findViewById<View>(ViewIds.itemReceivedMessage).findViewById<LinearLayout>(ViewIds.fileLayoutReceived).visibility = View.VISIBLE
            } else {
                itemView.findViewById<View>(ViewIds.itemReceivedMessage).findViewById<HWTextView>(ViewIds.chatMessageText).visibility = View.VISIBLE
                itemView.findViewById<View>(ViewIds.itemReceivedMessage).findViewById<LinearLayout>(ViewIds.fileLayoutReceived).visibility = View.GONE
            }
            val timeTextView = itemView.findViewById<View>(ViewIds.itemReceivedMessage).findViewById<HWTextView>(ViewIds.chatMessageTime)
            timeTextView.visibility = View.VISIBLE
            timeTextView.text = formatTime(item.sentTime)
            // The row-level click is set on every bind, so a recycled row never keeps an older
            // item's handler. Non-file rows get a listener that does nothing.
            itemView.setOnClickListener {
                if (item.isFileMessage)
                    itemClickListener.onFileClick(item.fileUploadId, item.fileName ?: "")
            }
            itemView.setOnLongClickListener {
                itemLongClickListener.onLongClick(item)
            }
            // Only type 3 text takes taps; a recycled row drops the listener of its last item.
            itemView.findViewById<View>(ViewIds.itemReceivedMessage).findViewById<HWTextView>(ViewIds.chatMessageText).apply {
                setOnClickListener(null)
                isClickable = false
            }
            if (item.type == 3) {
                // Whole text is marked as a link; tapping opens the attached media uri
                val clickableSpan = object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        Log.d("ChatAdapter", "link clicked")
                    }
                }
                // Non-zero providerTypeId, which includes null, or opening from outside the list
                // gives the primary color. Only providerTypeId 0 combined with fromList gives
                // black. Example: providerTypeId 0 with fromList false still shows primary.
                val colorSpan = if (providerTypeId != 0 || !fromList) {
                    ForegroundColorSpan(ContextCompat.getColor(itemView.context, R.color.colorPrimary))
                } else {
                    ForegroundColorSpan(ContextCompat.getColor(itemView.context, R.color.colorBlack))
                }
                // Both spans cover 0 to length, so an empty content gives two zero-width spans and
                // no visible styling.
                val spannable = SpannableString(item.content)
                val length = item.content.length
                spannable.setSpan(clickableSpan, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                spannable.setSpan(colorSpan, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                itemView.findViewById<View>(ViewIds.itemReceivedMessage).findViewById<HWTextView>(ViewIds.chatMessageText).text = spannable
                itemView.findViewById<View>(ViewIds.itemReceivedMessage).findViewById<HWTextView>(ViewIds.chatMessageText).setOnClickListener {
                    // The tap does nothing when there is no media uri, when the message state is
                    // not Received, or when the same provider-type and list rule that picked the
                    // black color applies.
                    item.mediaInfo?.uri?.let {
                        if (item.state == MessageSocketModel.MessageState.Received && (providerTypeId != 0 || !fromList)) {
                            mediaPlayListener.onAttachmentOpen(Uri.parse(it))
                        }
                    }
                }
            } else if (item.type == 2) {
                // An automatic message shows promo text only when its availableProviderTypes
                // contains an entry whose providerId equals receiverId. That matching entry's own
                // trial and package data is used here, not the adapter's constructor flags.
                if (item.isAutomatic && item.availableProviderTypes != null && item.availableProviderTypes?.any { it.providerId == receiverId } == true) {
                    // first() returns the earliest entry for receiverId, so with duplicate entries
                    // only the first one counts.
                    if (!item.availableProviderTypes!!.first { it.providerId == receiverId }.trialUsed && (item.availableProviderTypes!!.first { it.providerId == receiverId }.lastPurchasePackageSize ?: 0) == 0 && !hasSuggested && !hasPreMeetSet) {
                        val textLink = itemView.context.getString(R.string.chat_link)
                        // The appended string resource must contain the chat_link string exactly.
                        // Otherwise indexOf gives -1 and the setSpan calls below throw an
                        // IndexOutOfBoundsException.
                        val text = item.content + "\n\n" + itemView.context.getString(R.string.chat_link_text)
                        val linkLength = textLink.length
                        val startIndex = text.indexOf(textLink)
                        val spannable = SpannableString(text)
                        val clickableSpan2 = object : ClickableSpan() {
                            override fun onClick(widget: View) {
                                Log.d("ChatAdapter", "link clicked")
                                val uri = Uri.Builder()
                                    .scheme("mivabex")
                                    .encodedAuthority("appointment")
                                    .appendPath("selection/pre_interview")
                                    .build()
                                mediaPlayListener.onAttachmentOpen(uri)
                            }

                            // updateDrawState runs at draw time, so the underline and dark blue
                            // color override the ForegroundColorSpan laid over the same range.
                            override fun updateDrawState(ds: TextPaint) {
                                super.updateDrawState(ds)
                                ds.isUnderlineText = true // Enable underline
                                ds.color = ContextCompat.getColor(itemView.context, R.color.dark_blue)
                            }
                        }
                        val colorSpan2 =
                            ForegroundColorSpan(ContextCompat.getColor(itemView.context, R.color.colorPrimary))
                        spannable.setSpan(clickableSpan2, startIndex, startIndex + linkLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        spannable.setSpan(colorSpan2, startIndex, startIndex + linkLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        itemView.findViewById<View>(ViewIds.itemReceivedMessage).findViewById<HWTextView>(ViewIds.chatMessageText).apply {
                            // LinkMovementMethod is what sends taps inside the text to
                            // ClickableSpan.onClick; without it the span is only styled.
                            movementMethod = LinkMovementMethod.getInstance()  // Make it clickable
                            this.text = spannable
                        }
                        // Returning here skips the generic URL handling and the file name and icon
                        // binding below.
                        return
                    }
                    val text = item.content
                    val linkText = ""
                    val startIndex = text.indexOf(linkText)
                    val spannable = SpannableString(text)
                    val clickableSpan3 = object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            Log.d("ChatAdapter", "link clicked")
                            val uri = Uri.Builder()
                                .scheme("mivabex")
                                .encodedAuthority("appointment")
                                .appendPath("selection/pre_interview")
                                .build()
                            mediaPlayListener.onAttachmentOpen(uri)
                        }

                        override fun updateDrawState(ds: TextPaint) {
                            super.updateDrawState(ds)
                            ds.isUnderlineText = true // Enable underline
                            ds.color = ContextCompat.getColor(itemView.context, R.color.dark_blue)
                        }
                    }
                    val colorSpan3 =
                        ForegroundColorSpan(ContextCompat.getColor(itemView.context, R.color.colorPrimary))
                    spannable.setSpan(clickableSpan3, startIndex, startIndex + linkText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    spannable.setSpan(colorSpan3, startIndex, startIndex + linkText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    itemView.findViewById<View>(ViewIds.itemReceivedMessage).findViewById<HWTextView>(ViewIds.chatMessageText).apply {
                        movementMethod = LinkMovementMethod.getInstance()
                        this.text = spannable
                    }
                    return
                }
                // This promo applies only when the chat partner is the customer-service id, and it
                // uses the adapter's own trial, package, suggestion and pre-meet flags instead of
                // per-provider data.
                if (item.isAutomatic && !isTrialUsed && (lastPurchasePackageSize?.toInt() ?: 0) == 0 && !hasSuggested && !hasPreMeetSet && customerServiceId == receiverId) {
                    if (isTrialUsed || (lastPurchasePackageSize?.toInt() ?: 0) != 0 || hasSuggested || hasPreMeetSet) {
                        val text = item.content
                        val linkText = ""
                        val startIndex = text.indexOf(linkText)
                        val spannable = SpannableString(text)
                        val clickableSpan1 = object : ClickableSpan() {
                            override fun onClick(widget: View) {
                                Log.d("ChatAdapter", "link clicked")
                                val uri = Uri.Builder()
                                    .scheme("mivabex")
                                    .encodedAuthority("appointment")
                                    .appendPath("selection/pre_interview")
                                    .build()
                                mediaPlayListener.onAttachmentOpen(uri)
                            }

                            override fun updateDrawState(ds: TextPaint) {
                                super.updateDrawState(ds)
                                ds.isUnderlineText = true // Enable underline
                                ds.color = ContextCompat.getColor(itemView.context, R.color.dark_blue)
                            }
                        }
                        val colorSpan1 =
                            ForegroundColorSpan(ContextCompat.getColor(itemView.context, R.color.colorPrimary))
                        spannable.setSpan(clickableSpan1, startIndex, startIndex + linkText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        spannable.setSpan(colorSpan1, startIndex, startIndex + linkText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        itemView.findViewById<View>(ViewIds.itemReceivedMessage).findViewById<HWTextView>(ViewIds.chatMessageText).apply {
                            movementMethod = LinkMovementMethod.getInstance()
                            this.text = spannable
                        }
                    } else {
                        // Like the per-provider promo, this needs chat_link_text to contain
                        // chat_link, because a -1 start index makes setSpan throw.
                        val text = item.content + "\n\n" + itemView.context.getString(R.string.chat_link_text)
                        val linkText = itemView.context.getString(R.string.chat_link)
                        val startIndex = text.indexOf(linkText)
                        val spannable = SpannableString(text)
                        val clickableSpan = object : ClickableSpan() {
                            override fun onClick(widget: View) {
                                Log.d("ChatAdapter", "link clicked")
                                val uri = Uri.Builder()
                                    .scheme("mivabex")
                                    .encodedAuthority("appointment")
                                    .appendPath("selection/pre_interview")
                                    .build()
                                mediaPlayListener.onAttachmentOpen(uri)
                            }

                            override fun updateDrawState(ds: TextPaint) {
                                super.updateDrawState(ds)
                                ds.isUnderlineText = true // Enable underline
                                ds.color = ContextCompat.getColor(itemView.context, R.color.dark_blue)
                            }
                        }
                        val colorSpan =
                            ForegroundColorSpan(ContextCompat.getColor(itemView.context, R.color.colorPrimary))
                        spannable.setSpan(clickableSpan, startIndex, startIndex + linkText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        spannable.setSpan(colorSpan, startIndex, startIndex + linkText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        itemView.findViewById<View>(ViewIds.itemReceivedMessage).findViewById<HWTextView>(ViewIds.chatMessageText).apply {
                            movementMethod = LinkMovementMethod.getInstance()
                            this.text = spannable
                        }
                    }
                    return
                }
                // extractUrls runs twice, once here and once for first(), and each call builds a
                // new Regex. Only the first match is made clickable; further URLs in the text stay
                // plain.
                if (extractUrls(item.content).isNotEmpty()) {
                    itemView.findViewById<View>(ViewIds.itemReceivedMessage).findViewById<HWTextView>(ViewIds.chatMessageText).movementMethod = LinkMovementMethod.getInstance()
                    val url = extractUrls(item.content).first()
                    val linkText = url
                    val text = item.content
                    val linkLength = linkText.length
                    // indexOf finds the first occurrence of the URL text. That is where the first
                    // regex match starts, since both scan from the left.
                    val startIndex = text.indexOf(linkText)
                    val spannable = SpannableString(text)
                    val clickableSpan = object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            itemLinkClickListener.onLinkClick(url)
                        }

                        override fun updateDrawState(ds: TextPaint) {
                            super.updateDrawState(ds)
                            ds.isUnderlineText = true // Enable underline
                            ds.color = ContextCompat.getColor(itemView.context, R.color.dark_blue)

                        }
                    }
                    val colorSpan =
                        ForegroundColorSpan(ContextCompat.getColor(itemView.context, R.color.colorPrimary))
                    spannable.setSpan(clickableSpan, startIndex, startIndex + linkLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    spannable.setSpan(colorSpan, startIndex, startIndex + linkLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    itemView.findViewById<View>(ViewIds.itemReceivedMessage).findViewById<HWTextView>(ViewIds.chatMessageText).apply {

                        this.text = spannable
                    }
                } else {
                    // Exact, case-sensitive matches against known deletion notices in several
                    // languages swap in the localized message_deleted string, in italics with a
                    // faded color. Typeface and color are reset in the other branch because
                    // recycled rows keep their last style.
                    if (!(item.content == "Se elimina el mensaje."
                                || item.content == "Il messaggio viene eliminato."
                                || item.content == "Mesaj silindi."
                                || item.content == "Message is deleted."
                                || item.content == "Τα μηνύματά σας έχουν διαγραφεί."
                                || item.content == "Το μήνυμα έχει διαγραφεί."
                                || item.content == "Mesajul este șters."
                                || item.content == "A mensagem foi excluída.")
                    ) {
                        itemView.findViewById<View>(ViewIds.itemReceivedMessage).findViewById<HWTextView>(ViewIds.chatMessageText).setTypeface(null, Typeface.NORMAL)
                        itemView.findViewById<View>(ViewIds.itemReceivedMessage).findViewById<HWTextView>(ViewIds.chatMessageText).setTextColor(
                            ContextCompat.getColor(itemView.context, R.color.colorText)
                        )
                        itemView.findViewById<View>(ViewIds.itemReceivedMessage).findViewById<HWTextView>(ViewIds.chatMessageText).apply {
                            text = item.content
                        }
                    } else {
                        itemView.findViewById<View>(ViewIds.itemReceivedMessage).findViewById<HWTextView>(ViewIds.chatMessageText).setTypeface(null, Typeface.ITALIC)
                        itemView.findViewById<View>(ViewIds.itemReceivedMessage).findViewById<HWTextView>(ViewIds.chatMessageText).setTextColor(
                            ContextCompat.getColor(itemView.context, R.color.colorBlack50Trans)
                        )
                        itemView.findViewById<View>(ViewIds.itemReceivedMessage).findViewById<HWTextView>(ViewIds.chatMessageText).apply {
                            text = itemView.context.getString(R.string.message_deleted)
                        }
                    }
                }
                // Only reached for type 2 rows that took none of the promo returns. A null
                // fileIconUrl leaves the icon view with whatever image it held before.
                itemView.findViewById<View>(ViewIds.itemReceivedMessage).findViewById<HWTextView>(ViewIds.chatMessageFileName).apply {
                    text = item.fileName
                }

                item.fileIconUrl?.let {
                    itemView.findViewById<View>(ViewIds.itemReceivedMessage).findViewById<HWCardImageView>(ViewIds.fileIconReceived).loadImage(it)
                }
            }
        }

        /**
         * Converts the platform WEB_URL pattern into a Kotlin Regex and returns every match in
         * order of position. An empty list means no URL was found. Example: "see a.com and b.org"
         * gives ["a.com", "b.org"].
         */
        private fun extractUrls(text: String): List<String> {
            val regex = Regex(android.util.Patterns.WEB_URL.pattern())
            return regex.findAll(text)
                .map { it.value }
                .toList()
        }

        /**
         * The type-specific binder must run before the link span at the end: bindSentTextMessage
         * sets plain text, and running it afterwards would overwrite the spannable.
         */
        private fun bindSentMessage(item: ChatTextMessage) {
            // Type 0 is a video, 1 an audio message, anything else is shown as text
            when (item.type) {
                0 -> bindSentVideoMessage(item)
                1 -> bindAudioMessage(item)
                else -> bindSentTextMessage(item)
            }
            itemView.findViewById<View>(ViewIds.itemReceivedMessage).visibility = View.GONE
            itemView.findViewById<View>(ViewIds.itemSentMessage).visibility = View.VISIBLE
            val timeTextView =
                itemView.findViewById<View>(ViewIds.itemSentMessage).findViewById<HWTextView>(ViewIds.chatMessageTime)
            timeTextView.visibility = View.VISIBLE
            timeTextView.text = formatTime(item.sentTime)

            // Sending, Sent and Error all show the same sent label. For any other state,
            // stateString is null and the label keeps the text it already had.
            val stateString = when (item.state) {
                MessageSocketModel.MessageState.Sending -> itemView.context.getString(R.string.chat_message_state_sent)
                MessageSocketModel.MessageState.Sent -> itemView.context.getString(R.string.chat_message_state_sent)
                MessageSocketModel.MessageState.Delivered -> itemView.context.getString(R.string.chat_message_state_delivered)
                MessageSocketModel.MessageState.Read -> itemView.context.getString(R.string.chat_message_state_read)
                MessageSocketModel.MessageState.Error -> itemView.context.getString(R.string.chat_message_state_sent)
                else -> null
            }
            if (stateString != null)
                itemView.findViewById<View>(ViewIds.itemSentMessage).findViewById<HWTextView>(ViewIds.chatMessageState).text =
                    stateString
            itemView.setOnLongClickListener {
                itemLongClickListener.onLongClick(item)
            }
            itemView.setOnClickListener {
                if (item.isFileMessage)
                    itemClickListener.onFileClick(item.fileUploadId, item.fileName ?: "")

            }
            // Only active messages with a URL get a link, drawn in white on the sent bubble. For
            // video and audio types the text view is already GONE, so the span is set but not
            // visible.
            if (item.isActive && extractUrls(item.content).isNotEmpty()) {
                itemView.findViewById<View>(ViewIds.itemSentMessage).findViewById<HWTextView>(ViewIds.chatMessageText).movementMethod =
                    LinkMovementMethod.getInstance()
                val url = extractUrls(item.content).first()
                val text = item.content
                val linkText = url
                val linkLength = linkText.length
                val startIndex = text.indexOf(linkText)
                val spannable = SpannableString(text)
                val clickableSpan = object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        itemLinkClickListener.onLinkClick(url)
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.isUnderlineText = true // Enable underline
                        ds.color = ContextCompat.getColor(itemView.context, R.color.colorWhite)

                    }
                }
                val colorSpan =
                    ForegroundColorSpan(ContextCompat.getColor(itemView.context, R.color.colorWhite))
                spannable.setSpan(clickableSpan, startIndex, startIndex+linkLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                spannable.setSpan(colorSpan, startIndex, startIndex+linkLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                itemView.findViewById<View>(ViewIds.itemSentMessage).findViewById<HWTextView>(ViewIds.chatMessageText).apply {
                    this.text = spannable
                }
            }
        }

        /**
         * Both the sent and received text views are restyled because they share one row layout. A
         * recycled row can switch direction, and the hidden half would otherwise keep a stale
         * typeface or color.
         */
        private fun bindSentTextMessage(item: ChatTextMessage) {
            // File rows hide the text, video and audio views and show the file block with its name
            // and optional icon.
            if (item.fileUploadId != 0 && item.isFileMessage) {
                itemView.findViewById<View>(ViewIds.itemSentMessage).findViewById<LinearLayout>(ViewIds.fileLayoutSent).visibility = View.VISIBLE
                itemView.findViewById<View>(ViewIds.itemSentMessage).findViewById<HWTextView>(ViewIds.chatMessageText).visibility = View.GONE
                itemView.findViewById<View>(ViewIds.itemSentMessage).findViewById<FrameLayout>(ViewIds.chatMessageVideoLayout).visibility = View.GONE
                itemView.findViewById<View>(ViewIds.itemSentMessage).findViewById<LinearLayout>(ViewIds.chatMessageAudioLayout).visibility = View.GONE
                itemView.findViewById<View>(ViewIds.itemSentMessage).findViewById<HWTextView>(ViewIds.chatMessageFileName).apply {
                    text = item.fileName
                }
                item.fileIconUrl?.let {
                    itemView.findViewById<View>(ViewIds.itemSentMessage).findViewById<HWCardImageView>(ViewIds.fileIconSent).loadImage(it)
                }
                // An active, non-deleted file message keeps the file block visible. Its content is
                // written into the text view, but that view stays GONE.
                if (!(item.content == "Se elimina el mensaje."
                            || item.content == "Il messaggio viene eliminato."
                            || item.content == "Mesaj silindi."
                            || item.content == "Message is deleted."
                            || item.content == "Τα μηνύματά σας έχουν διαγραφεί."
                            || item.content == "Mesajul este șters."
                            || item.content == "A mensagem foi excluída.") && item.isActive
                ) {
                    itemView.findViewById<View>(ViewIds.itemSentMessage).findViewById<HWTextView>(ViewIds.chatMessageText).apply {
                        text = item.content
                    }
                    itemView.findViewById<View>(ViewIds.itemSentMessage).findViewById<LinearLayout>(ViewIds.fileLayoutSent).visibility = View.VISIBLE
                    itemView.findViewById<View>(ViewIds.itemSentMessage).findViewById<HWTextView>(ViewIds.chatMessageText).visibility = View.GONE
                    itemView.findViewById<View>(ViewIds.itemSentMessage).findViewById<HWTextView>(ViewIds.chatMessageText).setTypeface(null, Typeface.NORMAL)
                    itemView.findViewById<View>(ViewIds.itemReceivedMessage).findViewById<HWTextView>(ViewIds.chatMessageText).setTypeface(null, Typeface.NORMAL)
                    itemView.findViewById<View>(ViewIds.itemReceivedMessage).findViewById<HWTextView>(ViewIds.chatMessageText).setTextColor(
                        ContextCompat.getColor(itemView.context, R.color.colorText)
                    )
                    itemView.findViewById<View>(ViewIds.itemSentMessage).findViewById<HWTextView>(ViewIds.chatMessageText).setTextColor(
                        ContextCompat.getColor(itemView.context, R.color.colorText)
                    )
                } else {
                    // A deleted notice or an inactive message hides the file block and shows the
                    // text view with the localized deleted label instead.
                    itemView.findViewById<View>(ViewIds.itemSentMessage).findViewById<LinearLayout>(ViewIds.fileLayoutSent).visibility = View.GONE
                    itemView.findViewById<View>(ViewIds.itemSentMessage).findViewById<HWTextView>(ViewIds.chatMessageText).visibility = View.VISIBLE
                    itemView.findViewById<View>(ViewIds.itemSentMessage).findViewById<HWTextView>(ViewIds.chatMessageText).setTypeface(null, Typeface.ITALIC)
                    itemView.findViewById<View>(ViewIds.itemReceivedMessage).findViewById<HWTextView>(ViewIds.chatMessageText).setTypeface(null, Typeface.ITALIC)
                    itemView.findViewById<View>(ViewIds.itemSentMessage).findViewById<HWTextView>(ViewIds.chatMessageText).apply {
                        text = itemView.context.getString(R.string.message_deleted)
                    }
                    itemView.findViewById<View>(ViewIds.itemSentMessage).findViewById<HWTextView>(ViewIds.chatMessageText).setTextColor(
                        ContextCompat.getColor(itemView.context, R.color.colorText40Trans)
                    )
                    itemView.findViewById<View>(ViewIds.itemReceivedMessage).findViewById<HWTextView>(ViewIds.chatMessageText).setTextColor(
                        ContextCompat.getColor(itemView.context, R.color.colorBlack50Trans)
                    )
                }
            } else {
                // Non-file rows show the text view and hide the file, video and audio views. The
                // same deleted-or-inactive check then decides between the content and the deleted
                // label.
                itemView.findViewById<View>(ViewIds.itemSentMessage).findViewById<HWTextView>(ViewIds.chatMessageText).visibility = View.VISIBLE
                itemView.findViewById<View>(ViewIds.itemSentMessage).findViewById<LinearLayout>(ViewIds.fileLayoutSent).visibility = View.GONE
                itemView.findViewById<View>(ViewIds.itemSentMessage).findViewById<FrameLayout>(ViewIds.chatMessageVideoLayout).visibility = View.GONE
                itemView.findViewById<View>(ViewIds.itemSentMessage).findViewById<LinearLayout>(ViewIds.chatMessageAudioLayout).visibility = View.GONE
                if (!(item.content == "Se elimina el mensaje."
                            || item.content == "Il messaggio viene eliminato."
                            || item.content == "Mesaj silindi."
                            || item.content == "Message is deleted."
                            || item.content == "Τα μηνύματά σας έχουν διαγραφεί."
                            || item.content == "Mesajul este șters."
                            || item.content == "A mensagem foi excluída.") && item.isActive
                ) {
                    itemView.findViewById<View>(ViewIds.itemSentMessage).findViewById<HWTextView>(ViewIds.chatMessageText).apply {
                        text = item.content
                    }
                    itemView.findViewById<View>(ViewIds.itemSentMessage).findViewById<HWTextView>(ViewIds.chatMessageText).setTypeface(null, Typeface.NORMAL)
                    itemView.findViewById<View>(ViewIds.itemReceivedMessage).findViewById<HWTextView>(ViewIds.chatMessageText).setTypeface(null, Typeface.NORMAL)
                    itemView.findViewById<View>(ViewIds.itemReceivedMessage).findViewById<HWTextView>(ViewIds.chatMessageText).setTextColor(
                        ContextCompat.getColor(itemView.context, R.color.colorText)
                    )
                    itemView.findViewById<View>(ViewIds.itemSentMessage).findViewById<HWTextView>(ViewIds.chatMessageText).setTextColor(
                        ContextCompat.getColor(itemView.context, R.color.colorText)
                    )
                } else {
                    itemView.findViewById<View>(ViewIds.itemSentMessage).findViewById<HWTextView>(ViewIds.chatMessageText).setTypeface(null, Typeface.ITALIC)
                    itemView.findViewById<View>(ViewIds.itemReceivedMessage).findViewById<HWTextView>(ViewIds.chatMessageText).setTypeface(null, Typeface.ITALIC)
                    itemView.findViewById<View>(ViewIds.itemSentMessage).findViewById<HWTextView>(ViewIds.chatMessageText).setTextColor(
                        ContextCompat.getColor(itemView.context, R.color.colorText40Trans)
                    )
                    itemView.findViewById<View>(ViewIds.itemReceivedMessage).findViewById<HWTextView>(ViewIds.chatMessageText).setTextColor(
                        ContextCompat.getColor(itemView.context, R.color.colorBlack50Trans)
                    )
                    itemView.findViewById<View>(ViewIds.itemSentMessage).findViewById<HWTextView>(ViewIds.chatMessageText).apply {
                        text = itemView.context.getString(R.string.message_deleted)
                    }
                }
            }
        }

        /**
         * The thumbnail is loaded only when media info has a uri; otherwise a recycled row keeps
         * its previous thumbnail. The play tap sends the item with no seek bar, using the
         * interface's default argument.
         */
        private fun bindSentVideoMessage(item: ChatTextMessage) {
            itemView.findViewById<View>(ViewIds.itemSentMessage).findViewById<HWTextView>(ViewIds.chatMessageText).visibility = View.GONE
            itemView.findViewById<View>(ViewIds.itemSentMessage).findViewById<FrameLayout>(ViewIds.chatMessageVideoLayout).visibility = View.VISIBLE
            itemView.findViewById<View>(ViewIds.itemSentMessage).findViewById<LinearLayout>(ViewIds.chatMessageAudioLayout).visibility = View.GONE
            item.mediaInfo?.uri?.let {
                itemView.findViewById<View>(ViewIds.itemSentMessage).findViewById<HWImageView>(ViewIds.chatMessageVideoThumbnail).loadUri(
                    Uri.parse(it)
                )
            }
            itemView.findViewById<View>(ViewIds.itemSentMessage).findViewById<HWTextView>(ViewIds.chatMessageVideoPlayButton).apply {
                setOnClickListener {
                    mediaPlayListener.onPlayButtonClicked(item)
                }
            }
        }

        /**
         * The seek bar max comes from the duration's seconds value, so progress and the values
         * passed to onSeekTo are in those same seconds units. Without a duration, max keeps its
         * previous value.
         */
        private fun bindAudioMessage(item: ChatTextMessage) {
            itemView.findViewById<View>(ViewIds.itemSentMessage).findViewById<HWTextView>(ViewIds.chatMessageText).visibility = View.GONE
            itemView.findViewById<View>(ViewIds.itemSentMessage).findViewById<FrameLayout>(ViewIds.chatMessageVideoLayout).visibility = View.GONE
            itemView.findViewById<View>(ViewIds.itemSentMessage).findViewById<LinearLayout>(ViewIds.chatMessageAudioLayout).visibility = View.VISIBLE
            item.mediaInfo?.mediaDuration?.let {
                itemView.findViewById<View>(ViewIds.itemSentMessage).findViewById<SeekBar>(ViewIds.chatMessageAudioSeekBar)
                    .apply { max = it.seconds.toInt() }
            }
            itemView.findViewById<View>(ViewIds.itemSentMessage).findViewById<SeekBar>(ViewIds.chatMessageAudioSeekBar).setOnSeekBarChangeListener(
                object : SeekBar.OnSeekBarChangeListener {
                    override fun onProgressChanged(
                        seekBar: SeekBar?,
                        progress: Int,
                        fromUser: Boolean
                    ) {
                        // Only drags by the user are forwarded. Progress set from code, for
                        // example by a player updating the bar, does not loop back as a seek.
                        if (fromUser) {
                            mediaPlayListener.onSeekTo(progress)
                        }
                    }

                    override fun onStartTrackingTouch(seekBar: SeekBar?) {}
                    override fun onStopTrackingTouch(seekBar: SeekBar?) {}
                }
            )
            itemView.findViewById<View>(ViewIds.itemSentMessage).findViewById<HWTextView>(ViewIds.chatMessageAudioPlayButton).apply {
                setBackgroundResource(if (item.mediaInfo?.isPlaying == false) R.drawable.transparent_drawable else R.drawable.transparent_drawable)
            }
            // The tap goes to onPlayClick while the item is marked as playing. When isPlaying is
            // false or unknown, it goes to onPlayButtonClicked, and both calls receive this row's
            // seek bar.
            itemView.findViewById<View>(ViewIds.itemSentMessage).findViewById<HWTextView>(ViewIds.chatMessageAudioPlayButton).setOnClickListener {
                if (item.mediaInfo?.isPlaying == true) {
                    mediaPlayListener.onPlayClick(item, itemView.findViewById<View>(ViewIds.itemSentMessage).findViewById<SeekBar>(ViewIds.chatMessageAudioSeekBar))
                } else {
                    mediaPlayListener.onPlayButtonClicked(item, itemView.findViewById<View>(ViewIds.itemSentMessage).findViewById<SeekBar>(ViewIds.chatMessageAudioSeekBar))
                }
            }
            // The duration label is shown from milliseconds through formatDuration and hidden when
            // no duration is known, so a recycled row never shows another clip's length.
            item.mediaInfo?.mediaDuration?.let {
                itemView.findViewById<View>(ViewIds.itemSentMessage).findViewById<HWTextView>(ViewIds.chatMessageAudioDuration).visibility = View.VISIBLE
                itemView.findViewById<View>(ViewIds.itemSentMessage).findViewById<HWTextView>(ViewIds.chatMessageAudioDuration).text = formatDuration(it.toMillis())
            } ?: run {
                itemView.findViewById<View>(ViewIds.itemSentMessage).findViewById<HWTextView>(ViewIds.chatMessageAudioDuration).visibility = View.GONE
            }
        }

        /**
         * Binding a message with pre-meet or trial set, or any non-zero purchase size, sets the
         * adapter-wide pendingScroll. Any header bound after that hides its inform panel. addSpace
         * only toggles the spacer at the top of the row.
         */
        fun bind(item: ChatTextMessage, addSpace: Boolean, position: Int) {
            if (item.isPreMeetSet || item.isTrialUsed) {
                pendingScroll = true
            } else  if ((lastPurchasePackageSize?.toInt() ?: 0) != 0) {
                pendingScroll = true
            }
            itemView.findViewById<Space>(ViewIds.itemMessageSpace).visibility = if (addSpace) View.VISIBLE else View.GONE
            when (item.direction) {
                ChatTextMessage.MessageDirection.Received -> bindReceivedMessage(item)
                ChatTextMessage.MessageDirection.Sent -> bindSentMessage(item)
            }
        }

    }

    /**
     * Despite its name, the result controls the message spacer. It is true only when a text row's
     * direction differs from the row before it. Example: Sent after Received gives true. A text
     * row right after a date row also gives true, since the date row's direction reads as null.
     * Position 0 and date rows give false.
     */
    private fun isHeaderNeeded(currentPosition: Int): Boolean {
        return when {
            currentPosition == 0 -> false

            items[currentPosition] is ChatDateMessage -> false
            else -> {
                val currentDirection = (items[currentPosition] as? ChatTextMessage)?.direction
                val previousDirection = (items[currentPosition - 1] as? ChatTextMessage)?.direction
                currentDirection != previousDirection
            }
        }
    }
    /**
     * Appends to the end and notifies that single index. Example: with 5 items the new one lands
     * at index 5.
     */
    fun addMessage(item: ChatMessage) {
        items += item
        notifyItemInserted(items.size - 1)
    }

    /**
     * Older pages go to the front, so existing rows shift down by messages.size. For an empty
     * page, onEmptyList fires and the range notification inserts nothing.
     */
    fun addMessages(messages: List<ChatMessage>) {
        items.addAll(0, messages)
        if(messages.isEmpty()) {
            itemClickListener.onEmptyList()
        }
        notifyItemRangeInserted(0, messages.size)
    }

    /**
     * Finds the first text message with a matching uuid, usually a locally created message now
     * confirmed by the server. It then overwrites state, server id and content and redraws that
     * row. An unknown uuid changes nothing, and date entries are never matched.
     */
    fun updateMessage(updatedId: Long, toBeUpdateUUID: UUID, updatedState: MessageSocketModel.MessageState, messageContent: String) {
        val positionToUpdate = items.indexOfFirst {
            it is ChatTextMessage && it.uuid == toBeUpdateUUID
        }
        if (positionToUpdate != -1) {
            (items[positionToUpdate] as? ChatTextMessage)?.let {
                it.state = updatedState
                it.id = updatedId
                it.content = messageContent
                notifyItemChanged(positionToUpdate)
            }
        }
    }

    /**
     * viewType 0 inflates the date header layout and any other value inflates the message layout,
     * matching the two values from getItemViewType.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ChatViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_RECEIVED_MESSAGE) {
            val view =
                layoutInflater.inflate(R.layout.item_chat_message_header, parent, false)
            HeaderViewHolder(view)
        } else {
            val view =
                layoutInflater.inflate(R.layout.item_chat_message, parent, false)
            MessageViewHolder(view)
        }
    }

    /**
     * The casts require items to hold only ChatDateMessage or ChatTextMessage. Any other
     * ChatMessage subtype gets type 0 and fails the ChatDateMessage cast.
     */
    override fun onBindViewHolder(
        holder: ChatViewHolder,
        position: Int
    ) {
        if (getItemViewType(position) == TYPE_RECEIVED_MESSAGE) {
            (holder as HeaderViewHolder).bindDateHeader(items[position] as ChatDateMessage, position)
        } else {
            (holder as MessageViewHolder).bind(items[position] as ChatTextMessage, isHeaderNeeded(position), position)
        }
    }

    /**
     * Every ChatTextMessage maps to type 1 and anything else maps to type 0, the header type.
     */
    override fun getItemViewType(position: Int): Int =
        if (items[position] is ChatTextMessage) {
            TYPE_SENT_MESSAGE
        } else {
            TYPE_RECEIVED_MESSAGE
        }

    /**
     * Reads the live list, so it reflects additions made through addMessage and addMessages after
     * they have notified the adapter.
     */
    override fun getItemCount(): Int = items.size
}
