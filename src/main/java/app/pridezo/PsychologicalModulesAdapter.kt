/*
 * Shows CBT modules as expandable cards in a RecyclerView. Each card has an image, a title, a
 * completion tick and up to four section rows. bind wires the card header to toggleSectionList,
 * which opens or closes the section rows and fills in their titles and status icons. Whether a
 * card is open is not stored anywhere; it is read from the visibility of the first section row.
 * Taps on section rows go out through ModuleClickListener, and the section's completed and locked
 * flags pick the callback.
 */
package app.pridezo

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.ids.ViewIds
import app.model.AllCbtContentModel
import app.model.SectionsContentModel
import com.mivabex.R
import com.mivabex.core.component.HWBlogImageView
import com.mivabex.core.component.HWTextView

class PsychologicalModulesAdapter(
    private val items: ArrayList<Any>,
    private val itemClickListener: ModuleClickListener
) : RecyclerView.Adapter<PsychologicalModulesAdapter.ModuleViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ModuleViewHolder {
        // There is only one view type, so every row inflates the same module card layout.
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.psychological_modules_detail_component, parent, false
        )
        return ModuleViewHolder(view)
    }

    override fun onBindViewHolder(holder: ModuleViewHolder, position: Int) {
        // The list is typed Any, but every entry must be a ModuleDetailItem; any other entry
        // throws ClassCastException here.
        holder.bind(items[position] as ModuleDetailItem)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Views are looked up with findViewById on every bind and toggle rather than kept in fields.
     */
    inner class ModuleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Sets the card's fixed content and closes a card left open by an earlier item. It then
         * replaces every click listener, so each one captures this item rather than one bound
         * earlier to the same recycled view.
         */
        fun bind(item: ModuleDetailItem) {
            itemView.findViewById<HWBlogImageView>(ViewIds.nextModuleImage).loadImage(item.allCbtContentModel.imageUrl ?: "")
            itemView.findViewById<HWTextView>(ViewIds.moduleTitleText).text = item.allCbtContentModel.title
            // Shown when every section is completed (also when there are no sections)
            itemView.findViewById<ImageView>(ViewIds.moduleCompletedImage).visibility =
                if (item.allCbtContentModel.sections.all { it.isCompleted }) {
                    View.VISIBLE
                } else {
                    View.INVISIBLE
                }
            // A recycled row starts collapsed, so rows left from the previous module are hidden.
            if (itemView.findViewById<LinearLayout>(ViewIds.firstSectionLayout).visibility == View.VISIBLE) {
                // The closing branch reads no item data, so passing the new item here changes
                // nothing.
                toggleSectionList(this, item, null)
            }
            // Each header tap flips the card between open and closed by changing the views in
            // place; the adapter is not notified.
            itemView.findViewById<LinearLayout>(ViewIds.moduleHeaderLayout).setOnClickListener {
                toggleSectionList(this, item, it)
            }

            // A completed section opens that section itself. An unlocked section that is not
            // completed opens the module details, without saying which section was tapped. A
            // locked section does nothing. This indexes sections[0] directly, so the row must only
            // be tappable when that section exists, which is the case once toggleSectionList has
            // shown it.
            itemView.findViewById<LinearLayout>(ViewIds.firstSectionLayout).setOnClickListener {
                when {
                    // Completed is tested first, so a section that is both completed and locked
                    // still opens.
                    item.allCbtContentModel.sections[0].isCompleted -> {
                        itemClickListener.onSectionClicked(
                            item.allCbtContentModel,
                            item.allCbtContentModel.sections[0]
                        )
                    }
                    !item.allCbtContentModel.sections[0].isLocked -> {
                        itemClickListener.onModuleDetailsClicked(
                            item.allCbtContentModel
                        )
                    }
                    else -> {
                        // Locked Section
                    }
                }
            }
            // Same rule as the first row, applied to sections[1]; the third and fourth rows repeat
            // it with indexes 2 and 3.
            itemView.findViewById<LinearLayout>(ViewIds.secondSectionLayout).setOnClickListener {
                when {
                    item.allCbtContentModel.sections[1].isCompleted -> {
                        itemClickListener.onSectionClicked(
                            item.allCbtContentModel,
                            item.allCbtContentModel.sections[1]
                        )
                    }
                    !item.allCbtContentModel.sections[1].isLocked -> {
                        itemClickListener.onModuleDetailsClicked(
                            item.allCbtContentModel
                        )
                    }
                    else -> {
                        // Locked Section
                    }
                }
            }
            itemView.findViewById<LinearLayout>(ViewIds.thirdSectionLayout).setOnClickListener {
                when {
                    item.allCbtContentModel.sections[2].isCompleted -> {
                        itemClickListener.onSectionClicked(
                            item.allCbtContentModel,
                            item.allCbtContentModel.sections[2]
                        )
                    }
                    !item.allCbtContentModel.sections[2].isLocked -> {
                        itemClickListener.onModuleDetailsClicked(
                            item.allCbtContentModel
                        )
                    }
                    else -> {
                        // Locked Section
                    }
                }
            }
            itemView.findViewById<LinearLayout>(ViewIds.fourthSectionLayout).setOnClickListener {
                when {
                    item.allCbtContentModel.sections[3].isCompleted -> {
                        itemClickListener.onSectionClicked(
                            item.allCbtContentModel,
                            item.allCbtContentModel.sections[3]
                        )
                    }
                    !item.allCbtContentModel.sections[3].isLocked -> {
                        itemClickListener.onModuleDetailsClicked(
                            item.allCbtContentModel
                        )
                    }
                    else -> {
                        // Locked Section
                    }
                }
            }
        }

        /**
         * Uses the first section row's visibility as the open flag. If that row is not VISIBLE,
         * the card opens; otherwise all four rows and their connector lines are set to GONE.
         * Opening shows one row for each existing section, up to four. For example, with two
         * sections rows one and two are shown, and rows three and four keep whatever visibility
         * they had, which is GONE after an earlier close.
         */
        private fun toggleSectionList(
            holder: ModuleViewHolder,
            item: ModuleDetailItem,
            it: View?
        ) {
            // With zero sections nothing becomes VISIBLE here, so the card still reads as closed
            // afterwards and each header tap runs this branch again.
            if (holder.itemView.findViewById<LinearLayout>(ViewIds.firstSectionLayout).visibility != View.VISIBLE) {
                holder.itemView.findViewById<ImageView>(ViewIds.expandArrowImage).setImageResource(R.drawable.chevron_up)
                if (item.allCbtContentModel.sections.size > 0) {
                    holder.itemView.findViewById<ImageView>(ViewIds.firstSectionLineImage).visibility = View.VISIBLE
                    holder.itemView.findViewById<LinearLayout>(ViewIds.firstSectionLayout)
                        .findViewById<HWTextView>(ViewIds.firstSectionTitle).text =
                        item.allCbtContentModel.sections[0].name
                    // The icon follows the same order as the click rule: completed beats locked,
                    // and only a section that is neither gets the plain progress icon.
                    holder.itemView.findViewById<ImageView>(ViewIds.firstSectionStatusImage).setImageResource(
                        when {
                            item.allCbtContentModel.sections[0].isCompleted -> {
                                R.drawable.progress_buton__1_
                            }
                            item.allCbtContentModel.sections[0].isLocked -> {
                                R.drawable.lock   // Lock
                            }
                            else -> {
                                R.drawable.progress_buton
                            }
                        }
                    )
                    // The row is made VISIBLE only after its title and icon are set; for the first
                    // row, this visibility is the open state that later calls read.
                    holder.itemView.findViewById<LinearLayout>(ViewIds.firstSectionLayout).visibility = View.VISIBLE
                }
                // Each further block needs one more section: a size of 2 passes the checks for
                // rows one and two but not for rows three and four.
                if (item.allCbtContentModel.sections.size > 1) {
                    holder.itemView.findViewById<ImageView>(ViewIds.secondSectionLineImage).visibility = View.VISIBLE
                    holder.itemView.findViewById<LinearLayout>(ViewIds.secondSectionLayout)
                        .findViewById<HWTextView>(ViewIds.secondSectionTitle).text =
                        item.allCbtContentModel.sections[1].name
                    holder.itemView.findViewById<ImageView>(ViewIds.secondSectionStatusImage).setImageResource(
                        when {
                            item.allCbtContentModel.sections[1].isCompleted -> {
                                R.drawable.progress_buton__1_
                            }
                            item.allCbtContentModel.sections[1].isLocked -> {
                                R.drawable.lock   // Lock
                            }
                            else -> {
                                R.drawable.progress_buton
                            }
                        }
                    )
                    holder.itemView.findViewById<LinearLayout>(ViewIds.secondSectionLayout).visibility = View.VISIBLE
                }
                if (item.allCbtContentModel.sections.size > 2) {
                    holder.itemView.findViewById<ImageView>(ViewIds.thirdSectionLineImage).visibility = View.VISIBLE
                    holder.itemView.findViewById<LinearLayout>(ViewIds.thirdSectionLayout)
                        .findViewById<HWTextView>(ViewIds.thirdSectionTitle).text =
                        item.allCbtContentModel.sections[2].name
                    holder.itemView.findViewById<ImageView>(ViewIds.thirdSectionStatusImage).setImageResource(
                        when {
                            item.allCbtContentModel.sections[2].isCompleted -> {
                                R.drawable.progress_buton__1_
                            }
                            item.allCbtContentModel.sections[2].isLocked -> {
                                R.drawable.lock   // Lock
                            }
                            else -> {
                                R.drawable.progress_buton
                            }
                        }
                    )
                    holder.itemView.findViewById<LinearLayout>(ViewIds.thirdSectionLayout).visibility = View.VISIBLE
                }
                // This is the last row the card has, so with more than four sections, any section
                // after index 3 is never shown.
                if (item.allCbtContentModel.sections.size > 3) {
                    holder.itemView.findViewById<ImageView>(ViewIds.fourthSectionLineImage).visibility = View.VISIBLE
                    holder.itemView.findViewById<LinearLayout>(ViewIds.fourthSectionLayout)
                        .findViewById<HWTextView>(ViewIds.fourthSectionTitle).text =
                        item.allCbtContentModel.sections[3].name
                    holder.itemView.findViewById<ImageView>(ViewIds.fourthSectionStatusImage).setImageResource(
                        when {
                            item.allCbtContentModel.sections[3].isCompleted -> {
                                R.drawable.progress_buton__1_
                            }
                            item.allCbtContentModel.sections[3].isLocked -> {
                                R.drawable.lock   // Lock
                            }
                            else -> {
                                R.drawable.progress_buton
                            }
                        }
                    )
                    holder.itemView.findViewById<LinearLayout>(ViewIds.fourthSectionLayout).visibility = View.VISIBLE
                }
            } else {
                // Closing hides all four rows and lines whatever the section count; titles and
                // icons set earlier stay on the hidden views until the next open overwrites them.
                holder.itemView.findViewById<ImageView>(ViewIds.expandArrowImage).setImageResource(R.drawable.chevron_down)
                holder.itemView.findViewById<ImageView>(ViewIds.firstSectionLineImage)
                    .visibility = View.GONE
                holder.itemView.findViewById<ImageView>(ViewIds.secondSectionLineImage)
                    .visibility = View.GONE
                holder.itemView.findViewById<ImageView>(ViewIds.thirdSectionLineImage)
                    .visibility = View.GONE
                holder.itemView.findViewById<ImageView>(ViewIds.fourthSectionLineImage)
                    .visibility = View.GONE
                holder.itemView.findViewById<LinearLayout>(ViewIds.firstSectionLayout)
                    .visibility = View.GONE
                holder.itemView.findViewById<LinearLayout>(ViewIds.secondSectionLayout)
                    .visibility = View.GONE
                holder.itemView.findViewById<LinearLayout>(ViewIds.thirdSectionLayout)
                    .visibility = View.GONE
                holder.itemView.findViewById<LinearLayout>(ViewIds.fourthSectionLayout)
                    .visibility = View.GONE
            }
        }
    }

    /**
     * onSectionClicked receives the module and the tapped completed section.
     * onModuleDetailsClicked receives only the module and is used for an unlocked section that is
     * not yet completed.
     */
    interface ModuleClickListener {
        fun onSectionClicked(item: AllCbtContentModel, section: SectionsContentModel)
        fun onModuleDetailsClicked(item: AllCbtContentModel)
    }
}
