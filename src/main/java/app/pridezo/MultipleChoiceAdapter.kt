/*
 * Renders a question's answer choices as tappable rows, caps how many can be picked, and can
 * number picked rows in the order they were chosen. Selection lives in three places: the row
 * view's isSelected flag, the selectedCount counter and, when ordering, the selectedItems list.
 * choiceAnswerIds, supplied through updateChoices, marks which rows are drawn as already answered
 * when bound. Each tap toggles the row and calls onChoiceSelected with the choice model both when
 * selecting and when deselecting. Pre-selected choices are drawn as chosen and ignore taps.
 */
package app.pridezo

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import app.ids.ViewIds
import app.model.ChoiceModel

import com.mivabex.R
import com.mivabex.core.component.HWTextView

/**
 * Only shouldOrderAnswers == true enables numbering, so null behaves like false. selectedCount can
 * be seeded by the caller to count answers that are already chosen.
 */
class MultipleChoiceAdapter(private val shouldOrderAnswers: Boolean? = false,
                            numberOfAnswers: Int?,
                            answers: ArrayList<Any>,
                            private val itemClickListener: OnChoiceClickListener,
                            private var selectedCount : Int = 0)
    : RecyclerView.Adapter<MultipleChoiceAdapter.ChoiceViewHolder>() {

    /**
     * A null limit is also unlimited, since selectedCount == null is never true.
     */
    private var maxAnswerCount: Int? = numberOfAnswers
    private var items: ArrayList<Any> = answers

    /**
     * Wrapper objects in the order they were tapped, kept only while ordering is on; a wrapper's
     * position plus one is the number shown on its row.
     */
    private var selectedItems: ArrayList<Any> = ArrayList<Any>()
    /**
     * Answers supplied from outside, matched to rows by value at bind; a model's index plus one
     * gives its order number.
     */
    private var choiceAnswerIds: ArrayList<ChoiceModel> = ArrayList<ChoiceModel>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChoiceViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_multiple_choice_after_five, parent, false)

        return ChoiceViewHolder(view)
    }

    fun updateChoices(
        items: ArrayList<Any>,
        choiceAnswerIds: ArrayList<ChoiceModel>
    ){
        // Both lists are replaced and every row is redrawn; selectedCount and selectedItems are
        // left as they were.
        this.items = items
        this.choiceAnswerIds = choiceAnswerIds
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ChoiceViewHolder, position: Int) {
        // Every element must be a QuestionChoicesWrapper, or the cast throws.
        val item = items[position] as QuestionChoicesWrapper
        holder.bind(item)
    }


    inner class ChoiceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: QuestionChoicesWrapper) {
            if (shouldOrderAnswers == true) {
                // For example, if this choice is the second entry in choiceAnswerIds, the row
                // shows 2.
                if(choiceAnswerIds.filter { c: ChoiceModel -> c.value == item.questionChoicesModel.value }
                        .isNotEmpty()) {
                    itemView.findViewById<HWTextView>(ViewIds.choiceOrderText).text =
                        (choiceAnswerIds.indexOf(item.questionChoicesModel) + 1).toString()
                    itemView.findViewById<HWTextView>(ViewIds.choiceOrderText).visibility = View.VISIBLE
                }
            } else
                itemView.findViewById<HWTextView>(ViewIds.choiceOrderText).visibility = View.GONE

            // Pre-selected rows are always highlighted and numbered 1. The empty click listener
            // replaces any toggling handler left from an earlier bind of this recycled view.
            if (item.questionChoicesModel.isPreSelected) {

                val name = item.questionChoicesModel.value
                itemView.findViewById<HWTextView>(ViewIds.choiceText).text = name
                itemView.findViewById<LinearLayout>(ViewIds.choiceLayout).apply {
                    isSelected = true
                    setBackgroundResource(R.drawable.activity_blue_gradient_bg_sharp)
                }
                itemView.findViewById<HWTextView>(ViewIds.choiceText)
                    .setTextColor(ContextCompat.getColor(itemView.context, R.color.colorWhite))
                if (shouldOrderAnswers == true) {
                    itemView.findViewById<HWTextView>(ViewIds.choiceOrderText).text = "1"
                    itemView.findViewById<HWTextView>(ViewIds.choiceOrderText).visibility = View.VISIBLE
                } else
                    itemView.findViewById<HWTextView>(ViewIds.choiceOrderText).visibility = View.GONE
                itemView.setOnClickListener {
                }
            } else {

                val name = item.questionChoicesModel.value
                // Both branches set the background and text colour because recycled rows would
                // otherwise keep the previous choice's highlight.
                if (choiceAnswerIds.filter { c: ChoiceModel -> c.value == item.questionChoicesModel.value }
                        .isNotEmpty()) {
                    itemView.findViewById<LinearLayout>(ViewIds.choiceLayout).apply {
                        isSelected = true
                        setBackgroundResource(R.drawable.activity_blue_gradient_bg_sharp)
                    }
                    itemView.findViewById<HWTextView>(ViewIds.choiceText)
                        .setTextColor(ContextCompat.getColor(itemView.context, R.color.colorWhite))
                } else {
                    itemView.findViewById<LinearLayout>(ViewIds.choiceLayout).apply {
                        isSelected = false
                        setBackgroundResource(R.drawable.activity_white_bg)
                    }
                    itemView.findViewById<HWTextView>(ViewIds.choiceText)
                        .setTextColor(ContextCompat.getColor(itemView.context, R.color.colorText))
                    itemView.findViewById<HWTextView>(ViewIds.choiceOrderText).visibility = View.GONE
                }
                itemView.findViewById<HWTextView>(ViewIds.choiceText).text = name
                itemView.setOnClickListener {
                    // A row is deselected if it is highlighted and either its shown text equals
                    // the choice value or the choice accepts text.
                    if (itemView.findViewById<LinearLayout>(ViewIds.choiceLayout)
                            .isSelected && (item.questionChoicesModel.value == itemView.findViewById<HWTextView>(
                            ViewIds.choiceText
                        ).text || item.questionChoicesModel.acceptsText)
                    ) {
                        itemView.findViewById<LinearLayout>(ViewIds.choiceLayout).isSelected = false
                        // selectedCount changes only on taps. Rows highlighted at bind from
                        // choiceAnswerIds are counted only if the caller seeded selectedCount for
                        // them.
                        selectedCount -= 1
                        itemView.findViewById<LinearLayout>(ViewIds.choiceLayout)
                            .setBackgroundResource(R.drawable.activity_white_bg)
                        itemView.findViewById<HWTextView>(ViewIds.choiceText).setTextColor(
                            ContextCompat.getColor(
                                itemView.context,
                                R.color.colorText
                            )
                        )
                        itemView.findViewById<HWTextView>(ViewIds.choiceOrderText)
                            .visibility = View.GONE
                        if (shouldOrderAnswers == true) {
                            // Later picks move up one place in selectedItems, but other rows keep
                            // their shown numbers until they are rebound.
                            selectedItems.remove(item)
                        }
                        // The listener gets the same call for a deselect as for a select, so it
                        // has to work out the direction itself.
                        itemClickListener.onChoiceSelected(item.questionChoicesModel)
                    } else {
                        // Selecting needs an unhighlighted row whose shown text matches the choice
                        // value; acceptsText plays no part here.
                        if (!itemView.findViewById<LinearLayout>(ViewIds.choiceLayout).isSelected && item.questionChoicesModel.value == itemView.findViewById<HWTextView>(
                                ViewIds.choiceText
                            ).text
                        ) {
                            // a limit of 0 means any number of answers may be selected
                            if (!(selectedCount == maxAnswerCount && maxAnswerCount != 0)) {
                                // With maxAnswerCount 3 and two rows picked, this tap raises the
                                // count to 3. A further tap on an unpicked row then does nothing,
                                // and the listener is not called.
                                selectedCount += 1
                                itemView.findViewById<LinearLayout>(ViewIds.choiceLayout).isSelected = true
                                itemView.findViewById<LinearLayout>(ViewIds.choiceLayout)
                                    .setBackgroundResource(R.drawable.activity_blue_gradient_bg_sharp)
                                itemView.findViewById<HWTextView>(ViewIds.choiceText).setTextColor(
                                    ContextCompat.getColor(
                                        itemView.context,
                                        R.color.colorWhite
                                    )
                                )


                                if (shouldOrderAnswers == true) {
                                    // The new pick goes to the end, so the third pick shows 3.
                                    selectedItems.add(item)
                                    itemView.findViewById<HWTextView>(ViewIds.choiceOrderText).text =
                                        (selectedItems.indexOf(item) + 1).toString()
                                    itemView.findViewById<HWTextView>(ViewIds.choiceOrderText).visibility = View.VISIBLE
                                } else
                                    itemView.findViewById<HWTextView>(ViewIds.choiceOrderText).visibility = View.GONE
                                itemClickListener.onChoiceSelected(item.questionChoicesModel)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Called after every toggle that changes a row, with the choice model of that row.
     */
    interface OnChoiceClickListener {
        fun onChoiceSelected(questionChoicesModel: ChoiceModel)
    }
}
