/*
 * Backs a RecyclerView of questions whose options are drawn as paired plain and checked
 * LinearLayouts, one pair per option index. Each click handler in ChoiceHolder marks one index as
 * chosen by hiding that index's plain layout and showing its checked one, while the other indexes
 * it handles go back to plain. It then passes the chosen option's answerId to the adapter's
 * itemClickListener. It also records the choice on the adapter by appending the question id to
 * selectedIds and by storing an Answer of question id and option position in selectedAnswers,
 * where the new Answer replaces any earlier one for that question. EmptyStateHolder reuses the
 * holder type to show a fixed message in place of questions.
 */
package app.pridezo

import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.model.Answer
import app.pridezo.AppResources.ViewIds
import com.mivabex.R
import com.mivabex.core.component.HWTextView

/**
 * Holders write the selection into this adapter's fields, not into their own, so what has been
 * answered is read from the adapter rather than from any single row view.
 */
class FenlaLixAdapter : RecyclerView.Adapter<FenlaLixAdapter.ChoiceHolder>() {
    private var title = ""
    private var subtitle = ""
    private var description = ""
    private val items: ArrayList<QuestionGroup> = arrayListOf()
    /**
     * Every option click appends the question id here with no check. Unlike selectedAnswers, the
     * same id is added again each time one of its question's options is clicked, so the size
     * counts clicks, not answered questions.
     */
    private var selectedIds: ArrayList<Int> = arrayListOf()

    companion object

    /**
     * Open so EmptyStateHolder can extend it. The handlers reach views only through
     * holder.itemView. That view must contain every option and checked-option id a handler sets,
     * because a missing id makes findViewById return null and setting visibility on it then
     * throws.
     */
    open inner class ChoiceHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // Option click handlers: swap the option's plain and checked layouts, report the answer
        // and replace any earlier answer stored for the same question.
        private fun onChoice1Clicked(holder: ChoiceHolder, adapter: FenlaLixAdapter, item: QuestionGroup.Question, view: View) {
            // Only indexes 0 and 1 are switched, which fits a two-option row: plain 0 and checked
            // 1 become visible. item.detail.content needs at least two entries or content[1]
            // throws.
            holder.itemView.findViewById<LinearLayout>(ViewIds.optionLayout0).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(ViewIds.optionLayout1).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(ViewIds.checkedOptionLayout0).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(ViewIds.checkedOptionLayout1).visibility = View.VISIBLE
            // The listener runs before selectedIds and selectedAnswers are updated, so a listener
            // that reads them back from the adapter still sees the state from before this click.
            adapter.itemClickListener.onAnswerSelected(item.detail, item.detail.content[1].answerId)
            adapter.selectedIds.add(item.detail.id)
            adapter.selectedAnswer = Answer(item.detail.id, 1)
            // Drops the first stored Answer for this question, then appends the new one. Example:
            // with [Answer(7,0), Answer(9,2)], choosing option 1 on question 7 leaves
            // [Answer(9,2), Answer(7,1)]. This keeps at most one Answer per question only while
            // the list already holds at most one.
            if(adapter.selectedAnswers.any { it.questionId == item.detail.id }){
                val matched = adapter.selectedAnswers.first { it.questionId == item.detail.id }
                adapter.selectedAnswers.removeAt(adapter.selectedAnswers.indexOf(matched))
            }
            // Appending at the end means selectedAnswers is ordered by when each question was last
            // answered, not by its position in the list.
            adapter.selectedAnswers.add(adapter.selectedAnswer!!)
        }

        /**
         * Three-option row with option 0 chosen: indexes 1 and 2 are set back to plain so a
         * previous choice of either is cleared. content[0] requires at least one entry.
         */
        private fun onChoice0Clicked(holder: ChoiceHolder, adapter: FenlaLixAdapter, item: QuestionGroup.Question, view: View) {
            holder.itemView.findViewById<LinearLayout>(ViewIds.optionLayout0).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(ViewIds.optionLayout1).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(ViewIds.optionLayout2).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(ViewIds.checkedOptionLayout0).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(ViewIds.checkedOptionLayout1).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(ViewIds.checkedOptionLayout2).visibility = View.GONE
            // The listener receives the option's answerId from content, while the stored Answer
            // keeps the position 0. Code that reads selectedAnswers gets positions, not answer
            // ids.
            adapter.itemClickListener.onAnswerSelected(item.detail, item.detail.content[0].answerId)
            adapter.selectedIds.add(item.detail.id)
            adapter.selectedAnswer = Answer(item.detail.id, 0)
            if(adapter.selectedAnswers.any { it.questionId == item.detail.id }){
                val matched = adapter.selectedAnswers.first { it.questionId == item.detail.id }
                adapter.selectedAnswers.removeAt(adapter.selectedAnswers.indexOf(matched))
            }
            adapter.selectedAnswers.add(adapter.selectedAnswer!!)
        }

        /**
         * Same choice as onChoice1Clicked, but it also resets index 2. It therefore fits a
         * three-option row, where an earlier choice of option 2 must be unchecked. content needs
         * at least two entries.
         */
        private fun onChoice1AltClicked(holder: ChoiceHolder, adapter: FenlaLixAdapter, item: QuestionGroup.Question, view: View) {
            holder.itemView.findViewById<LinearLayout>(ViewIds.optionLayout0).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(ViewIds.optionLayout1).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(ViewIds.optionLayout2).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(ViewIds.checkedOptionLayout0).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(ViewIds.checkedOptionLayout1).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(ViewIds.checkedOptionLayout2).visibility = View.GONE
            adapter.itemClickListener.onAnswerSelected(item.detail, item.detail.content[1].answerId)
            adapter.selectedIds.add(item.detail.id)
            adapter.selectedAnswer = Answer(item.detail.id, 1)
            if(adapter.selectedAnswers.any { it.questionId == item.detail.id }){
                val matched = adapter.selectedAnswers.first { it.questionId == item.detail.id }
                adapter.selectedAnswers.removeAt(adapter.selectedAnswers.indexOf(matched))
            }
            adapter.selectedAnswers.add(adapter.selectedAnswer!!)
        }

        /**
         * Seven-option row covering indexes 0 to 6 with option 5 chosen. Every other index is
         * shown plain and only checked 5 is visible. content needs at least six entries.
         */
        private fun onChoice5Clicked(holder: ChoiceHolder, adapter: FenlaLixAdapter, item: QuestionGroup.Question, view: View) {
            holder.itemView.findViewById<LinearLayout>(ViewIds.optionLayout0).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(ViewIds.optionLayout1).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(ViewIds.optionLayout2).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(ViewIds.optionLayout3).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(ViewIds.optionLayout4).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(ViewIds.optionLayout5).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(ViewIds.optionLayout6).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(ViewIds.checkedOptionLayout0).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(ViewIds.checkedOptionLayout1).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(ViewIds.checkedOptionLayout2).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(ViewIds.checkedOptionLayout3).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(ViewIds.checkedOptionLayout4).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(ViewIds.checkedOptionLayout5).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(ViewIds.checkedOptionLayout6).visibility = View.GONE
            // Index 5 appears three times: in this lookup, in the Answer position and in the
            // checked layout shown above. All three must change together if the option order
            // changes.
            adapter.itemClickListener.onAnswerSelected(item.detail, item.detail.content[5].answerId)
            adapter.selectedIds.add(item.detail.id)
            adapter.selectedAnswer = Answer(item.detail.id, 5)
            if(adapter.selectedAnswers.any { it.questionId == item.detail.id }){
                val matched = adapter.selectedAnswers.first { it.questionId == item.detail.id }
                adapter.selectedAnswers.removeAt(adapter.selectedAnswers.indexOf(matched))
            }
            adapter.selectedAnswers.add(adapter.selectedAnswer!!)
        }

        /**
         * Three-option row with option 2 chosen, the last one. Plain 0 and 1 stay visible and only
         * checked 2 is shown. content needs three entries or content[2] throws.
         */
        private fun onChoice2Clicked(holder: ChoiceHolder, adapter: FenlaLixAdapter, item: QuestionGroup.Question, view: View) {
            holder.itemView.findViewById<LinearLayout>(ViewIds.optionLayout0).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(ViewIds.optionLayout1).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(ViewIds.optionLayout2).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(ViewIds.checkedOptionLayout0).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(ViewIds.checkedOptionLayout1).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(ViewIds.checkedOptionLayout2).visibility = View.VISIBLE
            // Passes content[2].answerId to the listener but stores position 2 in the Answer
            // below.
            adapter.itemClickListener.onAnswerSelected(item.detail, item.detail.content[2].answerId)
            adapter.selectedIds.add(item.detail.id)
            adapter.selectedAnswer = Answer(item.detail.id, 2)
            if(adapter.selectedAnswers.any { it.questionId == item.detail.id }){
                val matched = adapter.selectedAnswers.first { it.questionId == item.detail.id }
                adapter.selectedAnswers.removeAt(adapter.selectedAnswers.indexOf(matched))
            }
            adapter.selectedAnswers.add(adapter.selectedAnswer!!)
        }

        /**
         * Switches four indexes, 0 to 3, but the chosen one is index 0. It reports content[0] and
         * stores position 0, leaving plain 1 to 3 visible and checked 0 as the only checked
         * layout.
         */
        private fun onChoice3Clicked(holder: ChoiceHolder, adapter: FenlaLixAdapter, item: QuestionGroup.Question, view: View) {
            holder.itemView.findViewById<LinearLayout>(ViewIds.optionLayout0).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(ViewIds.optionLayout1).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(ViewIds.optionLayout2).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(ViewIds.optionLayout3).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(ViewIds.checkedOptionLayout0).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(ViewIds.checkedOptionLayout1).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(ViewIds.checkedOptionLayout2).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(ViewIds.checkedOptionLayout3).visibility = View.GONE
            // Only content[0] is read, so one content entry is enough here even though the row
            // shows four options.
            adapter.itemClickListener.onAnswerSelected(item.detail, item.detail.content[0].answerId)
            adapter.selectedIds.add(item.detail.id)
            adapter.selectedAnswer = Answer(item.detail.id, 0)
            if(adapter.selectedAnswers.any { it.questionId == item.detail.id }){
                val matched = adapter.selectedAnswers.first { it.questionId == item.detail.id }
                adapter.selectedAnswers.removeAt(adapter.selectedAnswers.indexOf(matched))
            }
            adapter.selectedAnswers.add(adapter.selectedAnswer!!)
        }

        /**
         * Seven-option row with option 4 chosen. Plain 4 is hidden, checked 4 is shown, and
         * indexes 0 to 3, 5 and 6 go back to plain. content needs at least five entries.
         */
        private fun onChoice4Clicked(holder: ChoiceHolder, adapter: FenlaLixAdapter, item: QuestionGroup.Question, view: View) {
            holder.itemView.findViewById<LinearLayout>(ViewIds.optionLayout0).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(ViewIds.optionLayout1).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(ViewIds.optionLayout2).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(ViewIds.optionLayout3).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(ViewIds.optionLayout4).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(ViewIds.optionLayout5).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(ViewIds.optionLayout6).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(ViewIds.checkedOptionLayout0).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(ViewIds.checkedOptionLayout1).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(ViewIds.checkedOptionLayout2).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(ViewIds.checkedOptionLayout3).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(ViewIds.checkedOptionLayout4).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(ViewIds.checkedOptionLayout5).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(ViewIds.checkedOptionLayout6).visibility = View.GONE
            // The listener gets content[4].answerId, and the Answer below keeps position 4 under
            // the same question id.
            adapter.itemClickListener.onAnswerSelected(item.detail, item.detail.content[4].answerId)
            adapter.selectedIds.add(item.detail.id)
            adapter.selectedAnswer = Answer(item.detail.id, 4)
            if(adapter.selectedAnswers.any { it.questionId == item.detail.id }){
                val matched = adapter.selectedAnswers.first { it.questionId == item.detail.id }
                adapter.selectedAnswers.removeAt(adapter.selectedAnswers.indexOf(matched))
            }
            adapter.selectedAnswers.add(adapter.selectedAnswer!!)
        }

        /**
         * Seven-option row with the last option, index 6, chosen. content must hold all seven
         * entries or content[6] throws before any list is updated. The layouts are switched before
         * that, so the row would already show 6 as checked.
         */
        private fun onChoice6Clicked(holder: ChoiceHolder, adapter: FenlaLixAdapter, item: QuestionGroup.Question, view: View) {
            holder.itemView.findViewById<LinearLayout>(ViewIds.optionLayout0).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(ViewIds.optionLayout1).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(ViewIds.optionLayout2).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(ViewIds.optionLayout3).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(ViewIds.optionLayout4).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(ViewIds.optionLayout5).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(ViewIds.optionLayout6).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(ViewIds.checkedOptionLayout0).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(ViewIds.checkedOptionLayout1).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(ViewIds.checkedOptionLayout2).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(ViewIds.checkedOptionLayout3).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(ViewIds.checkedOptionLayout4).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(ViewIds.checkedOptionLayout5).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(ViewIds.checkedOptionLayout6).visibility = View.VISIBLE
            adapter.itemClickListener.onAnswerSelected(item.detail, item.detail.content[6].answerId)
            adapter.selectedIds.add(item.detail.id)
            // Position 6 is stored for this question, replacing any earlier position through the
            // check that follows.
            adapter.selectedAnswer = Answer(item.detail.id, 6)
            if(adapter.selectedAnswers.any { it.questionId == item.detail.id }){
                val matched = adapter.selectedAnswers.first { it.questionId == item.detail.id }
                adapter.selectedAnswers.removeAt(adapter.selectedAnswers.indexOf(matched))
            }
            adapter.selectedAnswers.add(adapter.selectedAnswer!!)
        }
    }

    /**
     * Shares ChoiceHolder's type so the adapter can return it wherever a ChoiceHolder is expected.
     * Its private click handlers are not reachable from this subclass.
     */
    inner class EmptyStateHolder(itemView: View) : ChoiceHolder(itemView) {
        /**
         * Sets the text on each call from the string resource, using itemView's context. The view
         * must contain the emptyStateText id as an HWTextView or the lookup fails.
         */
        fun showEmptyState() {
            itemView.findViewById<HWTextView>(ViewIds.emptyStateText).text =
                itemView.context.getString(com.mivabex.R.string.psychological_tests_empty_state_text)
        }
    }
}
