/*
 * Lists psychological test results, or an empty-state message, in a RecyclerView. getItemViewType
 * maps each PsychologicalTestResultItem subtype to a type constant, and onCreateViewHolder
 * inflates the matching layout. onBindViewHolder sends result rows to bind and the empty row to
 * bindEmpty. Result rows show an image, name, result and formatted creation date, and report a tap
 * to the listener; replaceItems swaps the whole list in place and redraws.
 */
package app.pridezo

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ids.ViewIds
import app.model.PsychologicalTestResultContentModel
import app.util.formatDateWithDay
import app.util.toLocalDate2
import com.mivabex.R
import com.mivabex.core.component.HWBlogImageView
import com.mivabex.core.component.HWTextView
import org.threeten.bp.Instant
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneOffset

class PsychologicalTestsAdapter2(
    private val items: ArrayList<PsychologicalTestResultItem>,
    private val itemClickListener: PsychologicalTestClickListener
) : RecyclerView.Adapter<PsychologicalTestsAdapter2.PsychologicalTestViewHolder>() {

    companion object {
        private const val TYPE_PSYCHOLOGICAL_TEST_RESULT = 1
        private const val TYPE_EMPTY_STATE = 2
    }

    interface PsychologicalTestClickListener {
        fun onResultSelected(psychologicalTestResultContentModel: PsychologicalTestResultContentModel)
    }

    /**
     * This class is open so the empty-state holder can extend it, which lets the adapter be typed
     * on this one class.
     */
    open inner class PsychologicalTestViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: PsychologicalTestResultItem.Detail) {
                // createdAt must be ISO local date-time text; it is read as UTC and turned into an
                // Instant before the date helpers format it.
                val utc: LocalDateTime = LocalDateTime.parse(item.psychologicalTestResultContentModel.createdAt)
                val localDateTime: Instant = utc.atZone(ZoneOffset.UTC).toInstant()

                // Only a non-null, non-empty testImage is loaded; anything else shows the
                // placeholder image.
                if (item.psychologicalTestResultContentModel.testImage != "" && item.psychologicalTestResultContentModel.testImage != null) {
                    itemView.findViewById<HWBlogImageView>(ViewIds.testImage).loadImage(item.psychologicalTestResultContentModel.testImage!!)
                } else {
                    itemView.findViewById<HWBlogImageView>(ViewIds.testImage).setImageResource(R.drawable.placeholder_test)
                }

                itemView.findViewById<HWTextView>(ViewIds.testName).text = item.psychologicalTestResultContentModel.shortName
                itemView.findViewById<HWTextView>(ViewIds.testResult).text = item.psychologicalTestResultContentModel.result
                itemView.findViewById<HWTextView>(ViewIds.testDate).text = localDateTime.toLocalDate2().formatDateWithDay()

                // The listener is set on every bind, so a recycled row reports the result it now
                // shows.
                itemView.setOnClickListener {
                    itemClickListener.onResultSelected(item.psychologicalTestResultContentModel)
                }
        }
    }

    /**
     * This holder only ever gets bindEmpty and never the inherited bind, because onBindViewHolder
     * routes the empty type there.
     */
    inner class EmptyPsychologicalTestViewHolder(itemView: View) : PsychologicalTestViewHolder(itemView) {
        fun bindEmpty() {
            itemView.findViewById<HWTextView>(ViewIds.emptyStateText).text =
                itemView.context.getString(R.string.psychological_tests_empty_state_text)
        }
    }

    override fun onBindViewHolder(holder: PsychologicalTestViewHolder, position: Int) {
        when(getItemViewType(position)) {
            TYPE_PSYCHOLOGICAL_TEST_RESULT -> {
                // No holder cast is needed because bind lives on the base holder; the item cast
                // holds because this type is only returned for Detail items.
                holder.bind(items[position] as PsychologicalTestResultItem.Detail)
            }
            TYPE_EMPTY_STATE -> {
                (holder as EmptyPsychologicalTestViewHolder).bindEmpty()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PsychologicalTestViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            TYPE_PSYCHOLOGICAL_TEST_RESULT -> {
                val view = inflater.inflate(R.layout.list_psychological_tests_component, parent, false)
                PsychologicalTestViewHolder(view)
            }
            else -> {
                val view = inflater.inflate(R.layout.item_psychological_tests_empty_state, parent, false)
                EmptyPsychologicalTestViewHolder(view)
            }
        }
    }

    /**
     * Clears and refills the list the constructor received, so its owner sees the change too, then
     * redraws every row. The argument must be a different list: clear runs first, so passing the
     * held list would empty it before addAll reads it.
     */
    fun replaceItems(items: ArrayList<PsychologicalTestResultItem>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is PsychologicalTestResultItem.Detail -> TYPE_PSYCHOLOGICAL_TEST_RESULT
            is PsychologicalTestResultItem.PsychologicalTestResultEmpty -> TYPE_EMPTY_STATE
        }
    }

    override fun getItemCount() = items.size
}
