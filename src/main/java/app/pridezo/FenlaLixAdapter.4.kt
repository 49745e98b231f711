/*
 * Tracks the answers picked in a list of multiple-choice question rows and switches each row's
 * option layouts between their plain and selected forms. Every click handler in ChoiceHolder does
 * the same three things in order. It swaps visibilities so the chosen option shows its selected
 * layout, reports that choice's answerId to the adapter's ItemClickListener, then records the
 * question id and a UserAnswer holding the option position. That record lives on the adapter
 * passed to the handler, not on the holder, so picks from every row of that adapter collect in the
 * same selectedIds list and the same lazily created selectedAnswers list. EmptyStateHolder reuses
 * the ChoiceHolder type to show a fixed message.
 */
package app.pridezo

import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.ids.ViewIds
import app.model.UserAnswer
import com.mivabex.R
import com.mivabex.core.component.HWTextView

/**
 * Rows are typed as ChoiceHolder, and EmptyStateHolder is a subclass of it, so both kinds of row
 * fit the single holder type this adapter declares. The click handlers notify only
 * itemClickListener; they read question data only from the item they are given.
 */
class FenlaLixAdapter(
    private val items: ArrayList<PsychologicalTestQuestionItem>,
    private val itemClickListener: ItemClickListener,
    private var title: String,
    private var subtitle: String,
    private var description: String,
) : RecyclerView.Adapter<FenlaLixAdapter.ChoiceHolder>() {
    companion object

    /**
     * Latest answer built by a click handler. Each handler overwrites it and then appends this
     * same object to the answer list, so right after any click it equals the last entry of
     * selectedAnswers.
     */
    private var selectedAnswer: UserAnswer? = null
    // Keep track of selected answers
    private var selectedAnswers: ArrayList<UserAnswer>? = null
    /**
     * Question ids in click order. Every click appends, repeats included, so a question answered
     * three times appears here three times, while selectedAnswers keeps one entry for it.
     */
    private var selectedIds: ArrayList<Int> = ArrayList()
    /**
     * Returns the adapter's own list, creating it on first use, so callers that remove or add
     * entries change adapter state directly. The null check assigns the field, so the elvis
     * fallback yields a new list only if the field turned null in between, and that list would not
     * be kept.
     */
    private fun getSelectedAnswers(): ArrayList<UserAnswer> {
        if (selectedAnswers == null) {
            selectedAnswers = ArrayList()
        }
        return selectedAnswers ?: ArrayList()
    }

    // Holder for the empty state
    inner class EmptyStateHolder(itemView: View) :  ChoiceHolder(itemView) {
        fun showEmptyState() {

            // Looks up the text view on each call and sets its text from the
            // psychological_tests_empty_state_text resource through the row's context. The row
            // must hold an HWTextView with id ViewIds.emptyStateText, or the .text access fails on
            // null.
            itemView.findViewById<HWTextView>(ViewIds.emptyStateText).text = itemView.context.getString(R.string.psychological_tests_empty_state_text)
        }
    }

    // Inner class for ChoiceHolder (PsychologicalTestQuestionDetail view)
    open inner class ChoiceHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Marks option 4 as chosen but only touches the option 0 to 4 layouts. The option 5 pair
         * keeps whatever visibility it had, so a row that showed option 5 as selected still shows
         * it next to option 4. Like onOption4ClickB, it reports choices[4].answerId and stores
         * position 4.
         */
        private fun onOption4ClickA(
            holder: ChoiceHolder,
            adapter: FenlaLixAdapter,
            item: PsychologicalTestQuestionItem.PsychologicalTestQuestionDetail,
            view: View
        ) {

                // The chosen option's plain layout goes GONE and its selected layout goes VISIBLE,
                // and every other option goes back to plain. Each findViewById walks the row's
                // view tree again, and each id must resolve to a LinearLayout in this row or the
                // assignment fails.
                holder.itemView.findViewById<LinearLayout>(ViewIds.option0Layout).visibility = View.VISIBLE
                holder.itemView.findViewById<LinearLayout>(ViewIds.option1Layout).visibility =View.VISIBLE
                holder.itemView.findViewById<LinearLayout>(ViewIds.option2Layout).visibility =View.VISIBLE
                holder.itemView.findViewById<LinearLayout>(ViewIds.option3Layout).visibility =View.VISIBLE
                holder.itemView.findViewById<LinearLayout>(ViewIds.option4Layout).visibility =View.GONE
                holder.itemView.findViewById<LinearLayout>(ViewIds.option0SelectedLayout).visibility =View.GONE
                holder.itemView.findViewById<LinearLayout>(ViewIds.option1SelectedLayout).visibility =View.GONE
                holder.itemView.findViewById<LinearLayout>(ViewIds.option2SelectedLayout).visibility =View.GONE
                holder.itemView.findViewById<LinearLayout>(ViewIds.option3SelectedLayout).visibility =View.GONE
                holder.itemView.findViewById<LinearLayout>(ViewIds.option4SelectedLayout).visibility =View.VISIBLE
                // The listener gets the real answerId from the choice list, while the local
                // UserAnswer keeps position 4. Both need choices to hold at least five entries,
                // and an index failure here happens after the visibilities have already changed.
                adapter.itemClickListener.onItemClick(
                    item.content,
                    item.content.choices[4].answerId
                )
                adapter.selectedIds.add(item.content.id)
                adapter.selectedAnswer = UserAnswer(item.content.id,4)
                val list = adapter.getSelectedAnswers()
                // Removing and then appending keeps one UserAnswer per question and moves a
                // re-answered question to the end. For example, with [(7,1),(9,0)], picking option
                // 4 on question 7 gives [(9,0),(7,4)].
                val existingAnswer = list.find { it.questionId == item.content.id }
                if (existingAnswer != null) {
                    list.removeAt(list.indexOf(existingAnswer)) // Remove the previous answer
                }
                // The !! reads the value assigned a few lines above, so it cannot see null on this
                // path.
                list.add(adapter.selectedAnswer!!) // Add the new answer
        }

        /**
         * Marks option 0 as chosen across all six option pairs. It reports choices[0].answerId, so
         * choices must not be empty, and it records UserAnswer(question id, 0).
         */
        private fun onOption0Click(holder: ChoiceHolder,
                                   adapter: FenlaLixAdapter,
                                   item: PsychologicalTestQuestionItem.PsychologicalTestQuestionDetail,
                                   view: View) {

            holder.itemView.findViewById<LinearLayout>(ViewIds.option0Layout).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(ViewIds.option1Layout).visibility =View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(ViewIds.option2Layout).visibility =View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(ViewIds.option3Layout).visibility =View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(ViewIds.option4Layout).visibility =View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(ViewIds.option5Layout).visibility =View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(ViewIds.option0SelectedLayout).visibility =View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(ViewIds.option1SelectedLayout).visibility =View.GONE
            holder.itemView.findViewById<LinearLayout>(ViewIds.option2SelectedLayout).visibility =View.GONE
            holder.itemView.findViewById<LinearLayout>(ViewIds.option3SelectedLayout).visibility =View.GONE
            holder.itemView.findViewById<LinearLayout>(ViewIds.option4SelectedLayout).visibility =View.GONE
            holder.itemView.findViewById<LinearLayout>(ViewIds.option5SelectedLayout).visibility =View.GONE
                // The listener runs before any adapter state changes. If it throws, selectedIds
                // and selectedAnswers stay as they were, even though the row already shows option
                // 0 as selected.
                adapter.itemClickListener.onItemClick(
                    item.content,
                    item.content.choices[0].answerId
                )
                // Appended even when this question was answered before.
                adapter.selectedIds.add(item.content.id)
                adapter.selectedAnswer = UserAnswer(item.content.id,0)
                val list = adapter.getSelectedAnswers()
                // find returns the first match. Every handler removes the old entry before adding,
                // so there is at most one to find.
                val existingAnswer = list.find { it.questionId == item.content.id }
                if (existingAnswer != null) {
                    list.removeAt(list.indexOf(existingAnswer)) // Remove the previous answer
                }
                list.add(adapter.selectedAnswer!!) // Add the new answer
        }

        /**
         * Same swap for option 1. For question 12, it sends choices[1].answerId to the listener
         * and leaves UserAnswer(12, 1) as that question's single entry in the answer list.
         */
        private fun onOption1Click(
            holder: ChoiceHolder,
            adapter: FenlaLixAdapter,
            item: PsychologicalTestQuestionItem.PsychologicalTestQuestionDetail,
            view: View
        ) {

                holder.itemView.findViewById<LinearLayout>(ViewIds.option0Layout).visibility = View.VISIBLE
                // Only the option 1 pair is inverted. All other plain layouts are shown and their
                // selected layouts hidden, which clears any earlier pick in this row.
                holder.itemView.findViewById<LinearLayout>(ViewIds.option1Layout).visibility =View.GONE
                holder.itemView.findViewById<LinearLayout>(ViewIds.option2Layout).visibility =View.VISIBLE
                holder.itemView.findViewById<LinearLayout>(ViewIds.option3Layout).visibility =View.VISIBLE
                holder.itemView.findViewById<LinearLayout>(ViewIds.option4Layout).visibility =View.VISIBLE
                holder.itemView.findViewById<LinearLayout>(ViewIds.option5Layout).visibility =View.VISIBLE
                holder.itemView.findViewById<LinearLayout>(ViewIds.option0SelectedLayout).visibility =View.GONE
                holder.itemView.findViewById<LinearLayout>(ViewIds.option1SelectedLayout).visibility =View.VISIBLE
                holder.itemView.findViewById<LinearLayout>(ViewIds.option2SelectedLayout).visibility =View.GONE
                holder.itemView.findViewById<LinearLayout>(ViewIds.option3SelectedLayout).visibility =View.GONE
                holder.itemView.findViewById<LinearLayout>(ViewIds.option4SelectedLayout).visibility =View.GONE
                holder.itemView.findViewById<LinearLayout>(ViewIds.option5SelectedLayout).visibility =View.GONE
                adapter.itemClickListener.onItemClick(
                    item.content,
                    item.content.choices[1].answerId
                )
                // The stored value is position 1, not the answerId sent to the listener. To get
                // the answerId back, index choices with this position.
                adapter.selectedIds.add(item.content.id)
                adapter.selectedAnswer = UserAnswer(item.content.id,1)
                val list = adapter.getSelectedAnswers()
                val existingAnswer = list.find { it.questionId == item.content.id }
                if (existingAnswer != null) {
                    list.removeAt(list.indexOf(existingAnswer)) // Remove the previous answer
                }
                list.add(adapter.selectedAnswer!!) // Add the new answer
        }

        /**
         * Selects option 2 and needs at least three choices. Clicking option 2 twice on question 5
         * leaves one UserAnswer(5, 2) in the answer list but two copies of 5 in selectedIds.
         */
        private fun onOption2Click(
            holder: ChoiceHolder,
            adapter: FenlaLixAdapter,
            item: PsychologicalTestQuestionItem.PsychologicalTestQuestionDetail,
            view: View
        ) {

                holder.itemView.findViewById<LinearLayout>(ViewIds.option0Layout).visibility = View.VISIBLE
                holder.itemView.findViewById<LinearLayout>(ViewIds.option1Layout).visibility =View.VISIBLE
                holder.itemView.findViewById<LinearLayout>(ViewIds.option2Layout).visibility =View.GONE
                holder.itemView.findViewById<LinearLayout>(ViewIds.option3Layout).visibility =View.VISIBLE
                holder.itemView.findViewById<LinearLayout>(ViewIds.option4Layout).visibility =View.VISIBLE
                holder.itemView.findViewById<LinearLayout>(ViewIds.option5Layout).visibility =View.VISIBLE
                holder.itemView.findViewById<LinearLayout>(ViewIds.option0SelectedLayout).visibility =View.GONE
                holder.itemView.findViewById<LinearLayout>(ViewIds.option1SelectedLayout).visibility =View.GONE
                holder.itemView.findViewById<LinearLayout>(ViewIds.option2SelectedLayout).visibility =View.VISIBLE
                holder.itemView.findViewById<LinearLayout>(ViewIds.option3SelectedLayout).visibility =View.GONE
                holder.itemView.findViewById<LinearLayout>(ViewIds.option4SelectedLayout).visibility =View.GONE
                holder.itemView.findViewById<LinearLayout>(ViewIds.option5SelectedLayout).visibility =View.GONE
                adapter.itemClickListener.onItemClick(
                    item.content,
                    item.content.choices[2].answerId
                )
                adapter.selectedIds.add(item.content.id)

                adapter.selectedAnswer = UserAnswer(item.content.id,2)
                val list = adapter.getSelectedAnswers()
                // indexOf finds the old entry again by equality before removeAt drops it. The new
                // answer then goes to the end of the list.
                val existingAnswer = list.find { it.questionId == item.content.id }
                if (existingAnswer != null) {
                    list.removeAt(list.indexOf(existingAnswer)) // Remove the previous answer
                }
                list.add(adapter.selectedAnswer!!) // Add the new answer


        }

        /**
         * Selects option 3 and needs at least four choices. If question 8 earlier had option 1,
         * the entry (8,1) is dropped and (8,3) is appended at the end.
         */
        private fun onOption3Click(
            holder: ChoiceHolder,
            adapter: FenlaLixAdapter,
            item: PsychologicalTestQuestionItem.PsychologicalTestQuestionDetail,
            view: View
        ) {

                holder.itemView.findViewById<LinearLayout>(ViewIds.option0Layout).visibility = View.VISIBLE
                holder.itemView.findViewById<LinearLayout>(ViewIds.option1Layout).visibility =View.VISIBLE
                holder.itemView.findViewById<LinearLayout>(ViewIds.option2Layout).visibility =View.VISIBLE
                holder.itemView.findViewById<LinearLayout>(ViewIds.option3Layout).visibility =View.GONE
                holder.itemView.findViewById<LinearLayout>(ViewIds.option4Layout).visibility =View.VISIBLE
                holder.itemView.findViewById<LinearLayout>(ViewIds.option5Layout).visibility =View.VISIBLE
                holder.itemView.findViewById<LinearLayout>(ViewIds.option0SelectedLayout).visibility =View.GONE
                holder.itemView.findViewById<LinearLayout>(ViewIds.option1SelectedLayout).visibility =View.GONE
                holder.itemView.findViewById<LinearLayout>(ViewIds.option2SelectedLayout).visibility =View.GONE
                holder.itemView.findViewById<LinearLayout>(ViewIds.option3SelectedLayout).visibility =View.VISIBLE
                holder.itemView.findViewById<LinearLayout>(ViewIds.option4SelectedLayout).visibility =View.GONE
                holder.itemView.findViewById<LinearLayout>(ViewIds.option5SelectedLayout).visibility =View.GONE
                // Reports choices[3].answerId before touching adapter state, the same order as the
                // other handlers.
                adapter.itemClickListener.onItemClick(
                    item.content,
                    item.content.choices[3].answerId
                )
                adapter.selectedIds.add(item.content.id)
                 adapter.selectedAnswer = UserAnswer(item.content.id,3)
                val list = adapter.getSelectedAnswers()
                val existingAnswer = list.find { it.questionId == item.content.id }
                if (existingAnswer != null) {
                    list.removeAt(list.indexOf(existingAnswer)) // Remove the previous answer
                }
                list.add(adapter.selectedAnswer!!) // Add the new answer
        }

        /**
         * Selects option 4 across all six pairs, so unlike onOption4ClickA it also resets the
         * option 5 layouts to plain. It reports choices[4].answerId and needs at least five
         * choices.
         */
        private fun onOption4ClickB(
            holder: ChoiceHolder,
            adapter: FenlaLixAdapter,
            item: PsychologicalTestQuestionItem.PsychologicalTestQuestionDetail,
            view: View
        ) {

                holder.itemView.findViewById<LinearLayout>(ViewIds.option0Layout).visibility = View.VISIBLE
                holder.itemView.findViewById<LinearLayout>(ViewIds.option1Layout).visibility =View.VISIBLE
                holder.itemView.findViewById<LinearLayout>(ViewIds.option2Layout).visibility =View.VISIBLE
                holder.itemView.findViewById<LinearLayout>(ViewIds.option3Layout).visibility =View.VISIBLE
                holder.itemView.findViewById<LinearLayout>(ViewIds.option4Layout).visibility =View.GONE
                holder.itemView.findViewById<LinearLayout>(ViewIds.option5Layout).visibility =View.VISIBLE
                holder.itemView.findViewById<LinearLayout>(ViewIds.option0SelectedLayout).visibility =View.GONE
                holder.itemView.findViewById<LinearLayout>(ViewIds.option1SelectedLayout).visibility =View.GONE
                holder.itemView.findViewById<LinearLayout>(ViewIds.option2SelectedLayout).visibility =View.GONE
                holder.itemView.findViewById<LinearLayout>(ViewIds.option3SelectedLayout).visibility =View.GONE
                holder.itemView.findViewById<LinearLayout>(ViewIds.option4SelectedLayout).visibility =View.VISIBLE
                holder.itemView.findViewById<LinearLayout>(ViewIds.option5SelectedLayout).visibility =View.GONE
                adapter.itemClickListener.onItemClick(
                    item.content,
                    item.content.choices[4].answerId
                )
                adapter.selectedIds.add(item.content.id)
                 // Overwrites any earlier selectedAnswer, even one for a different question.
                 adapter.selectedAnswer = UserAnswer(item.content.id,4)
                val list = adapter.getSelectedAnswers()
                val existingAnswer = list.find { it.questionId == item.content.id }
                if (existingAnswer != null) {
                    list.removeAt(list.indexOf(existingAnswer)) // Remove the previous answer
                }
                list.add(adapter.selectedAnswer!!) // Add the new answer
        }

        /**
         * Selects option 5, the last pair. It needs at least six choices, or choices[5] fails
         * after the layouts have already switched. It stores UserAnswer(question id, 5).
         */
        private fun onOption5Click(holder: ChoiceHolder,
                                   adapter: FenlaLixAdapter,
                                   item: PsychologicalTestQuestionItem.PsychologicalTestQuestionDetail,
                                   view: View) {

                holder.itemView.findViewById<LinearLayout>(ViewIds.option0Layout).visibility = View.VISIBLE
                holder.itemView.findViewById<LinearLayout>(ViewIds.option1Layout).visibility =View.VISIBLE
                holder.itemView.findViewById<LinearLayout>(ViewIds.option2Layout).visibility =View.VISIBLE
                holder.itemView.findViewById<LinearLayout>(ViewIds.option3Layout).visibility =View.VISIBLE
                holder.itemView.findViewById<LinearLayout>(ViewIds.option4Layout).visibility =View.VISIBLE
                holder.itemView.findViewById<LinearLayout>(ViewIds.option5Layout).visibility =View.GONE
                holder.itemView.findViewById<LinearLayout>(ViewIds.option0SelectedLayout).visibility =View.GONE
                holder.itemView.findViewById<LinearLayout>(ViewIds.option1SelectedLayout).visibility =View.GONE
                holder.itemView.findViewById<LinearLayout>(ViewIds.option2SelectedLayout).visibility =View.GONE
                holder.itemView.findViewById<LinearLayout>(ViewIds.option3SelectedLayout).visibility =View.GONE
                holder.itemView.findViewById<LinearLayout>(ViewIds.option4SelectedLayout).visibility =View.GONE
                holder.itemView.findViewById<LinearLayout>(ViewIds.option5SelectedLayout).visibility =View.VISIBLE
                // The answerId sent here comes from the sixth choice, while the stored answer
                // records position 5.
                adapter.itemClickListener.onItemClick(
                    item.content,
                    item.content.choices[5].answerId
                )
                adapter.selectedIds.add(item.content.id)
                 adapter.selectedAnswer = UserAnswer(item.content.id,5)
                val list = adapter.getSelectedAnswers()
                // After this step and the append below, the list holds exactly one entry for this
                // question, with position 5.
                val existingAnswer = list.find { it.questionId == item.content.id }
                if (existingAnswer != null) {
                    list.removeAt(list.indexOf(existingAnswer)) // Remove the previous answer
                }
                list.add(adapter.selectedAnswer!!) // Add the new answer
        }

       
    }
}
