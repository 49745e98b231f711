/*
 * Drives a RecyclerView of question rows where the user picks one answer out of four or five. Each
 * select helper in ChoiceHolder swaps every answer row between its plain and selected layout,
 * passes the question content and the chosen answer's answerId to itemClickListener, then records
 * the pick in selectedIds and selectedAnswers. ChoiceHolder is an inner class, so every holder
 * reads and writes the same adapter-level selection state rather than keeping its own.
 * EmptyStateHolder reuses the holder type to show a single text row instead of answers.
 */
package app.pridezo

import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.model.PsychologicalTestAnswersContentModel
import app.model.UserAnswer
import com.mivabex.R
import com.mivabex.core.component.HWTextView

/**
 * The adapter is typed on ChoiceHolder, so every view type it creates, including EmptyStateHolder,
 * must be a ChoiceHolder. The selection helpers live in the holder but reach the adapter's fields
 * through the inner-class link.
 */
class FenlaLixAdapter : RecyclerView.Adapter<FenlaLixAdapter.ChoiceHolder>() {
    /**
     * A val that starts empty, so callers change its contents rather than swapping the list
     * itself.
     */
    private val items = ArrayList<PsychologicalTestQuestionItem>()
    /**
     * These three strings are lateinit, so reading any of them before it is assigned throws
     * UninitializedPropertyAccessException. None of the select helpers touch them.
     */
    private lateinit var title: String
    private lateinit var subtitle: String
    private lateinit var description: String
    /**
     * Also lateinit, and every select helper appends to it, so it must be assigned before the
     * first tap or the first append throws. Ids are appended on every pick with no check, so
     * tapping two answers of one question stores that question's id twice.
     */
    private lateinit var selectedIds: ArrayList<Int>

    companion object

    /**
     * Open so that EmptyStateHolder can extend it. The helpers take the holder to change as a
     * parameter and update holder.itemView, not this holder's own itemView, so they act on
     * whichever holder is passed in.
     */
    open inner class ChoiceHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // Each answer has a plain row (llAnswerN) and a selected row (llAnswerNSelected);
        // picking an answer shows its selected row and the plain rows of the others,
        // then replaces any earlier answer stored for the same question.
        private fun selectFirstOption2(holder: ChoiceHolder, item: PsychologicalTestQuestionItem.PsychologicalTestQuestionDetail) {
            // Rows are looked up by id on every call rather than cached, and the layout must
            // contain all eight of them. llAnswer5 and llAnswer5Selected are not touched here, so
            // a layout that has them keeps whatever state they last had.
            holder.itemView.findViewById<LinearLayout>(R.id.llAnswer1).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(R.id.llAnswer2).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.llAnswer3).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.llAnswer4).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.llAnswer1Selected).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.llAnswer2Selected).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(R.id.llAnswer3Selected).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(R.id.llAnswer4Selected).visibility = View.GONE
            // The listener is called first, so while it runs selectedAnswers still holds any
            // earlier answer for this question. answers[0] must exist and be a
            // PsychologicalTestAnswersContentModel. Otherwise the index or the cast throws before
            // anything below is recorded, and the rows stay switched as set above.
            itemClickListener.onAnswerSelected(
                item.content,
                (item.content.answers[0] as PsychologicalTestAnswersContentModel).answerId
            )
            // Appended on each pick without a duplicate check, unlike selectedAnswers below, which
            // replaces the entry.
            selectedIds.add(item.content.id)
            // answerPosition is the zero-based index into answers, the same index used for the
            // answerId passed to the listener.
            selectedAnswer = UserAnswer(questionId = item.content.id, answerPosition = 0)
            // Replaces rather than adds: the first entry with this question id is found, its index
            // is taken and that entry is removed. The new answer is then appended. Example: with
            // q5 at position 1 followed by q7 at position 2, picking the first option of q5 leaves
            // q7 at 2 followed by q5 at 0. The list order therefore follows the latest pick, not
            // question order.
            if (selectedAnswers.any { it.questionId == item.content.id }) {
                selectedAnswers.removeAt(
                    selectedAnswers.indexOf(
                        selectedAnswers.first { it.questionId == item.content.id })
                )
            }
            // selectedAnswer was assigned just above, so the !! reads the value built in this
            // call. Only one earlier entry is removed per call, so a list holding one entry per
            // question keeps holding one.
            selectedAnswers.add(selectedAnswer!!)
        }

        /**
         * Same steps as selectFirstOption2, with the second row highlighted, answers[1] reported
         * and answerPosition 1 stored. answers must hold at least two entries.
         */
        private fun selectSecondOption2(holder: ChoiceHolder, item: PsychologicalTestQuestionItem.PsychologicalTestQuestionDetail) {
            holder.itemView.findViewById<LinearLayout>(R.id.llAnswer1).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.llAnswer2).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(R.id.llAnswer3).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.llAnswer4).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.llAnswer1Selected).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(R.id.llAnswer2Selected).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.llAnswer3Selected).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(R.id.llAnswer4Selected).visibility = View.GONE
            itemClickListener.onAnswerSelected(
                item.content,
                (item.content.answers[1] as PsychologicalTestAnswersContentModel).answerId
            )
            selectedIds.add(item.content.id)
            selectedAnswer = UserAnswer(questionId = item.content.id, answerPosition = 1)
            if (selectedAnswers.any { it.questionId == item.content.id }) {
                selectedAnswers.removeAt(
                    selectedAnswers.indexOf(
                        selectedAnswers.first { it.questionId == item.content.id })
                )
            }
            selectedAnswers.add(selectedAnswer!!)
        }

        /**
         * Third-row variant: it needs answers[2] to exist and records answerPosition 2.
         */
        private fun selectThirdOption2(holder: ChoiceHolder, item: PsychologicalTestQuestionItem.PsychologicalTestQuestionDetail) {
            holder.itemView.findViewById<LinearLayout>(R.id.llAnswer1).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.llAnswer2).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.llAnswer3).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(R.id.llAnswer4).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.llAnswer1Selected).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(R.id.llAnswer2Selected).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(R.id.llAnswer3Selected).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.llAnswer4Selected).visibility = View.GONE
            itemClickListener.onAnswerSelected(
                item.content,
                (item.content.answers[2] as PsychologicalTestAnswersContentModel).answerId
            )
            selectedIds.add(item.content.id)
            selectedAnswer = UserAnswer(questionId = item.content.id, answerPosition = 2)
            if (selectedAnswers.any { it.questionId == item.content.id }) {
                selectedAnswers.removeAt(
                    selectedAnswers.indexOf(
                        selectedAnswers.first { it.questionId == item.content.id })
                )
            }
            selectedAnswers.add(selectedAnswer!!)
        }

        /**
         * Fourth-row variant: it needs at least four answers and records answerPosition 3, the
         * highest index the four-row helpers read.
         */
        private fun selectFourthOption2(holder: ChoiceHolder, item: PsychologicalTestQuestionItem.PsychologicalTestQuestionDetail) {
            holder.itemView.findViewById<LinearLayout>(R.id.llAnswer1).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.llAnswer2).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.llAnswer3).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.llAnswer4).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(R.id.llAnswer1Selected).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(R.id.llAnswer2Selected).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(R.id.llAnswer3Selected).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(R.id.llAnswer4Selected).visibility = View.VISIBLE
            itemClickListener.onAnswerSelected(
                item.content,
                (item.content.answers[3] as PsychologicalTestAnswersContentModel).answerId
            )
            selectedIds.add(item.content.id)
            selectedAnswer = UserAnswer(questionId = item.content.id, answerPosition = 3)
            if (selectedAnswers.any { it.questionId == item.content.id }) {
                selectedAnswers.removeAt(
                    selectedAnswers.indexOf(
                        selectedAnswers.first { it.questionId == item.content.id })
                )
            }
            selectedAnswers.add(selectedAnswer!!)
        }

        /**
         * Five-row counterpart of selectFirstOption2. It also resets llAnswer5 to its plain row
         * and hides llAnswer5Selected, so the layout must contain both. The answer bookkeeping
         * after the rows matches the four-row helpers.
         */
        private fun selectFirstOptionExpanded(holder: ChoiceHolder, item: PsychologicalTestQuestionItem.PsychologicalTestQuestionDetail) {
            holder.itemView.findViewById<LinearLayout>(R.id.llAnswer1).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(R.id.llAnswer2).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.llAnswer3).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.llAnswer4).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.llAnswer5).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.llAnswer1Selected).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.llAnswer2Selected).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(R.id.llAnswer3Selected).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(R.id.llAnswer4Selected).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(R.id.llAnswer5Selected).visibility = View.GONE
            // Only answers[0] is read, so the extra row affects visibility alone. The answer list
            // needs just one entry for this call, not five.
            itemClickListener.onAnswerSelected(
                item.content,
                (item.content.answers[0] as PsychologicalTestAnswersContentModel).answerId
            )
            // The question id goes into the shared selectedIds even when this question was already
            // answered.
            selectedIds.add(item.content.id)
            selectedAnswer = UserAnswer(questionId = item.content.id, answerPosition = 0)
            if (selectedAnswers.any { it.questionId == item.content.id }) {
                selectedAnswers.removeAt(
                    selectedAnswers.indexOf(
                        selectedAnswers.first { it.questionId == item.content.id })
                )
            }
            selectedAnswers.add(selectedAnswer!!)
        }

        /**
         * Second-row five-row variant: it reports answers[1] and stores answerPosition 1.
         */
        private fun selectSecondOptionExpanded(holder: ChoiceHolder, item: PsychologicalTestQuestionItem.PsychologicalTestQuestionDetail) {
            holder.itemView.findViewById<LinearLayout>(R.id.llAnswer1).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.llAnswer2).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(R.id.llAnswer3).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.llAnswer4).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.llAnswer5).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.llAnswer1Selected).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(R.id.llAnswer2Selected).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.llAnswer3Selected).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(R.id.llAnswer4Selected).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(R.id.llAnswer5Selected).visibility = View.GONE
            itemClickListener.onAnswerSelected(
                item.content,
                (item.content.answers[1] as PsychologicalTestAnswersContentModel).answerId
            )
            selectedIds.add(item.content.id)
            selectedAnswer = UserAnswer(questionId = item.content.id, answerPosition = 1)
            if (selectedAnswers.any { it.questionId == item.content.id }) {
                selectedAnswers.removeAt(
                    selectedAnswers.indexOf(
                        selectedAnswers.first { it.questionId == item.content.id })
                )
            }
            selectedAnswers.add(selectedAnswer!!)
        }

        /**
         * Third-row five-row variant: it shows llAnswer3Selected, hides the plain third row and
         * records answerPosition 2.
         */
        private fun selectThirdOptionExpanded(holder: ChoiceHolder, item: PsychologicalTestQuestionItem.PsychologicalTestQuestionDetail) {
            holder.itemView.findViewById<LinearLayout>(R.id.llAnswer1).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.llAnswer2).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.llAnswer3).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(R.id.llAnswer4).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.llAnswer5).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.llAnswer1Selected).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(R.id.llAnswer2Selected).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(R.id.llAnswer3Selected).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.llAnswer4Selected).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(R.id.llAnswer5Selected).visibility = View.GONE
            // As in the other helpers, the content passed here is the whole question, and the id
            // is the chosen answer's own answerId, not its position.
            itemClickListener.onAnswerSelected(item.content, (item.content.answers[2] as PsychologicalTestAnswersContentModel).answerId)
            selectedIds.add(item.content.id)
            selectedAnswer = UserAnswer(questionId = item.content.id, answerPosition = 2)
            if (selectedAnswers.any { it.questionId == item.content.id }) {
                selectedAnswers.removeAt(
                    selectedAnswers.indexOf(
                        selectedAnswers.first { it.questionId == item.content.id })
                )
            }
            selectedAnswers.add(selectedAnswer!!)
        }

        /**
         * Fourth-row five-row variant: the fifth row stays on its plain layout, and answers must
         * hold at least four entries.
         */
        private fun selectFourthOptionExpanded(holder: ChoiceHolder, item: PsychologicalTestQuestionItem.PsychologicalTestQuestionDetail) {
            holder.itemView.findViewById<LinearLayout>(R.id.llAnswer1).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.llAnswer2).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.llAnswer3).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.llAnswer4).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(R.id.llAnswer5).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.llAnswer1Selected).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(R.id.llAnswer2Selected).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(R.id.llAnswer3Selected).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(R.id.llAnswer4Selected).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.llAnswer5Selected).visibility = View.GONE
            itemClickListener.onAnswerSelected(
                item.content,
                (item.content.answers[3] as PsychologicalTestAnswersContentModel).answerId
            )
            // Recorded after the listener call, matching the order used by every helper in this
            // holder.
            selectedIds.add(item.content.id)
            selectedAnswer = UserAnswer(questionId = item.content.id, answerPosition = 3)
            // At most one earlier entry for this question is dropped before the new one is
            // appended at the end.
            if (selectedAnswers.any { it.questionId == item.content.id }) {
                selectedAnswers.removeAt(
                    selectedAnswers.indexOf(
                        selectedAnswers.first { it.questionId == item.content.id })
                )
            }
            selectedAnswers.add(selectedAnswer!!)
        }
    }

    /**
     * Extends ChoiceHolder so it can be returned from an adapter typed on that holder. It inherits
     * the select helpers but only shows text.
     */
    inner class EmptyStateHolder(itemView: View) : ChoiceHolder(itemView) {
        /**
         * Fills tvEmptyState from a string resource through the row's own context, so the text
         * follows that context's configuration. The row layout must include tvEmptyState as an
         * HWTextView.
         */
        fun showEmptyState() {
            itemView.findViewById<HWTextView>(R.id.tvEmptyState).text =
                itemView.context.getString(R.string.psychological_tests_empty_state_text)
        }
    }
}
