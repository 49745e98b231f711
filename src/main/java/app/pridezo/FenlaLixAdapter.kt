/*
 * Feeds a RecyclerView with the questions of a psychological test and remembers the answer picked
 * on each. Items that are QuestionGroup.Question become ChoiceHolder rows; other items become
 * EmptyStateHolder rows. ChoiceHolder.bind draws the test intro on the first row and a submit
 * button on the last. It then picks a layout by the question's answer count and attaches a handler
 * to each answer row. A handler swaps the tapped row for its selected variant and reports the
 * answer's model id to ItemClickListener. It also records the row's 0-based position in the
 * adapter's shared answer list, which later binds read back. That list and selectedIds live in the
 * adapter, so picks survive holder reuse.
 */
package app.pridezo

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.model.Answer
import app.model.PsychologicalTestAnswersContentModel
import app.model.PsychologicalTestQuestionsContentModel
import app.model.UserAnswer
import app.pridezo.AppResources.ViewIds
import com.mivabex.R
import kotlinx.android.synthetic.main.item_psychological_tests_empty_state.view.*
import kotlinx.android.synthetic.main.item_psych_test_question.view.*

class FenlaLixAdapter(
    testImage: String,
    testShortName: String,
    description: String,
    instruction: String,
    private val items: ArrayList<PsychologicalTestQuestionItem>,
    private val itemClickListener: ItemClickListener
) :
    RecyclerView.Adapter<FenlaLixAdapter.ChoiceHolder>() {
    // Callbacks the host receives from the rows. onNextClicked comes from the submit button on the
    // last row. onAnswerSelected comes from every option tap, either directly or through
    // onItemClick. It carries the question model and the answerId read from that model's answer
    // list, which is the answer's own id and not the 0-based row position the adapter stores for
    // itself.
    interface ItemClickListener {
        /**
         * Bound only to btnSubmit on the last row. The adapter makes no check that every question
         * has an entry in its answer list before this fires, so the host gets the call even with
         * questions left unanswered.
         */
        fun onNextClicked()
        /**
         * The id passed here is the value held by the answer model. For a question whose answers
         * carry ids 11, 12 and 13, tapping the third row sends 13, while the adapter records
         * position 2 for the same tap. The two numbers only coincide when the model ids happen to
         * be 0, 1, 2 and so on.
         */
        fun onAnswerSelected(psychologicalTestQuestionsContentModel: PsychologicalTestQuestionsContentModel, answerId: Int)
        // The name some option handlers report an answer by.
        fun onItemClick(psychologicalTestQuestionsContentModel: PsychologicalTestQuestionsContentModel, answerId: Int) =
            onAnswerSelected(psychologicalTestQuestionsContentModel, answerId)
    }

    // Scratch slot for the answer built by the most recent tap on any row, not one per question.
    // Each handler assigns it and then appends it with !!, which cannot fail because the
    // assignment is the step just before. Its value after that carries no meaning; bind reads the
    // list, not this field.
    private var selectedAnswer: UserAnswer? = null
    // The intro of the first question row: the test's image, short name, description and
    // instruction.
    private var imageUrl: String = testImage
    private var title: String = testShortName
    private var description: String = description
    private var instruction: String = instruction
    // Question ids the user has answered at least once. Every tap appends, so a question answered
    // three times appears three times, and nothing ever removes an id. bind only asks contains(),
    // so repeated entries change nothing on screen. The list does grow by one entry per tap.
    private var selectedIds = arrayListOf<Int>()
    // One UserAnswer per answered question, holding the question id and the 0-based position of
    // the picked row. Handlers drop any earlier entry for the same question before appending, so a
    // changed answer moves to the end. For example, [(5,1),(7,0)] followed by picking row 3 on
    // question 5 gives [(7,0),(5,3)].
    private var results = arrayListOf<UserAnswer>()
    // The same list under the name the option handlers and bind use.
    private var selectedAnswers: ArrayList<UserAnswer> = results

    // Type 1 means a question row and type 2 means any other item. onCreateViewHolder and
    // onBindViewHolder both switch on these same two numbers, so adding a row type means changing
    // all three methods together.
    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is QuestionGroup.Question -> 1
            else -> 2
        }
    }

    // Type 1 rows get the full bind, with intro or submit handling and answer rows. Type 2 rows
    // only get their message text. The cast of holder to EmptyStateHolder holds because
    // onCreateViewHolder builds an EmptyStateHolder for every view type other than 1.
    override fun onBindViewHolder(holder: ChoiceHolder, position: Int) {
        when (getItemViewType(position)) {
            1 -> holder.bind(items[position] as PsychologicalTestQuestionItem.PsychologicalTestQuestionDetail)
            2 -> (holder as EmptyStateHolder).showEmptyState()
        }
    }

    // Inflates with attachToRoot false, since RecyclerView attaches row views itself. The parent
    // is still passed so that the layout params on the row's root element are resolved against the
    // RecyclerView.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChoiceHolder {
        val layoutInflater = LayoutInflater.from(parent.context)

        return when (viewType) {
            1 -> {
                val view =
                    layoutInflater.inflate(
                        R.layout.item_psych_test_question,
                        parent,
                        false
                    )
                ChoiceHolder(view)
            }
            else -> {
                val view =
                    layoutInflater.inflate(
                        R.layout.item_psychological_tests_empty_state,
                        parent,
                        false
                    )
                // Reached for every view type except 1. This is what keeps the EmptyStateHolder
                // cast in onBindViewHolder from failing.
                EmptyStateHolder(view)
            }
        }
    }

    // Replaces the content in place, so the list object handed to the constructor is the one that
    // changes, and the caller holding it sees the new items too. The argument must be a different
    // list object from items: clear runs first, so passing the adapter's own list would empty it
    // before addAll copied anything. Stored answers and selectedIds are kept, so a question whose
    // id appears again is drawn as already answered.
    fun updateItems(items: ArrayList<PsychologicalTestQuestionItem>) {
        this.items.clear()
        this.items.addAll(items)
        // A full refresh rebinds every visible row. That is also how the first-row intro and the
        // last-row submit button move to the new first and last items.
        notifyDataSetChanged()
    }

    // The count is the item count alone. The intro and submit parts are drawn inside the first and
    // last question rows, so no extra positions exist for them.
    override fun getItemCount(): Int {
        return items.size
    }

    // Returns the shared answer list itself, not a copy. The onOption handlers' removeAt and add
    // calls therefore land in the same list that bind reads through selectedAnswers and the
    // select*Option handlers write through results.
    private fun getSelectedAnswers(): ArrayList<UserAnswer> {
        if (selectedAnswers == null) {
            selectedAnswers = ArrayList()
        }
        return selectedAnswers ?: ArrayList()
    }

    // Inner so that it can read the adapter's items, listener, selectedIds and answer list
    // directly. All answer state is kept there because RecyclerView hands the same holder object
    // to other positions as the user scrolls. Open so EmptyStateHolder can share the adapter's
    // holder type.
    open inner class ChoiceHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Third-row handler (bound to llSegment1) for seven-answer questions. It shows every plain
         * row except llSegment1 and only cvSelected2, which is the same state bind draws for a
         * stored 2 on a seven-answer question. It then reports answerList[2].answerId and records
         * position 2. answerList needs at least three entries, or the indexing throws after the
         * rows have already been switched.
         */
        private fun selectThirdOption(holder: ChoiceHolder, adapter: FenlaLixAdapter, item: QuestionGroup.Question, view: View) {
            itemView.llChoice.visibility = View.VISIBLE
            itemView.llSegment0alt.visibility = View.VISIBLE
            itemView.llSegment1.visibility = View.GONE
            itemView.llSegment1alt.visibility = View.VISIBLE
            itemView.llSegment2.visibility = View.VISIBLE
            itemView.llSegment3.visibility = View.VISIBLE
            itemView.llSegment4.visibility = View.VISIBLE
            itemView.cvSelected0.visibility = View.GONE
            itemView.cvSelected1.visibility = View.GONE
            itemView.cvSelected2.visibility = View.VISIBLE
            itemView.cvSelected3.visibility = View.GONE
            itemView.cvSelected4.visibility = View.GONE
            itemView.cvSelected5.visibility = View.GONE
            itemView.cvSelected6.visibility = View.GONE

            // The listener runs before the adapter records anything. If it throws, the row stays
            // drawn as picked but neither selectedIds nor the answer list changes.
            itemClickListener.onAnswerSelected(
                item.content,
                item.content.answerList[2].answerId
            )
            selectedIds.add(item.content.questionId)
            selectedAnswer = UserAnswer(item.content.questionId, 2)
            // replace any earlier answer to the same question
            if (results.any { it.questionId == item.content.questionId }) {
                // first{} cannot throw here, because any{} has just confirmed a match. indexOf
                // then locates that entry and removeAt drops exactly one element. Together with
                // the append below, this keeps at most one entry per question in the list.
                results.removeAt(results.indexOf(results.first { it.questionId == item.content.questionId }))
            }
            // The add goes to results, which is the same list object bind reads as
            // selectedAnswers. A rebind of this row after scrolling therefore finds position 2 and
            // redraws cvSelected2.
            results.add(selectedAnswer!!)
        }

        /**
         * First-row handler for two-answer questions, bound to llChoice. It only touches the views
         * that a two-answer row uses: llChoice is hidden, llSegment0alt shown, cvSelected0 shown
         * and cvSelected1 hidden. That matches bind's two-answer state for a stored 0. It then
         * reports answerList[0].answerId and records position 0.
         */
        private fun selectFirstOptionCompact(holder: ChoiceHolder, adapter: FenlaLixAdapter, item: QuestionGroup.Question, view: View) {
            itemView.llChoice.visibility = View.GONE
            itemView.llSegment0alt.visibility = View.VISIBLE
            itemView.cvSelected0.visibility = View.VISIBLE
            itemView.cvSelected1.visibility = View.GONE
            itemClickListener.onAnswerSelected(
                item.content,
                item.content.answerList[0].answerId
            )
            // The id is appended even when it is already present. A user flipping between the two
            // answers adds one id per tap.
            selectedIds.add(item.content.questionId)
            selectedAnswer = UserAnswer(item.content.questionId, 0)
            if (results.any { it.questionId == item.content.questionId }) {
                results.removeAt(results.indexOf(results.first { it.questionId == item.content.questionId }))
            }
            results.add(selectedAnswer!!)
        }

        /**
         * First-row handler for seven-answer questions. It hides llChoice, shows the other six
         * plain rows, and shows cvSelected0 alone among the seven selected rows. bind's
         * seven-answer branch sets the same fourteen views for a stored 0, so a row scrolled away
         * and back looks as it did right after the tap.
         */
        private fun selectFirstOption(holder: ChoiceHolder, adapter: FenlaLixAdapter, item: QuestionGroup.Question, view: View) {
            itemView.llChoice.visibility = View.GONE
            itemView.llSegment0alt.visibility = View.VISIBLE
            itemView.llSegment1.visibility = View.VISIBLE
            itemView.llSegment1alt.visibility = View.VISIBLE
            itemView.llSegment2.visibility = View.VISIBLE
            itemView.llSegment3.visibility = View.VISIBLE
            itemView.llSegment4.visibility = View.VISIBLE
            itemView.cvSelected0.visibility = View.VISIBLE
            itemView.cvSelected1.visibility = View.GONE
            itemView.cvSelected2.visibility = View.GONE
            itemView.cvSelected3.visibility = View.GONE
            itemView.cvSelected4.visibility = View.GONE
            itemView.cvSelected5.visibility = View.GONE
            itemView.cvSelected6.visibility = View.GONE


            // Reports answerList[0].answerId, the model's own id for the first answer, while the
            // UserAnswer built two lines below keeps the position 0.
            itemClickListener.onAnswerSelected(
                item.content,
                item.content.answerList[0].answerId
            )
            selectedIds.add(item.content.questionId)
            selectedAnswer = UserAnswer(item.content.questionId, 0)
            if (results.any { it.questionId == item.content.questionId }) {
                results.removeAt(results.indexOf(results.first { it.questionId == item.content.questionId }))
            }
            results.add(selectedAnswer!!)
        }

        /**
         * Second-row handler (bound to llSegment0alt) for seven-answer questions. It hides
         * llSegment0alt, shows cvSelected1 and shows every other plain row, matching bind's
         * seven-answer state for a stored 1. It reports answerList[1].answerId and records
         * position 1.
         */
        private fun selectSecondOption(holder: ChoiceHolder, adapter: FenlaLixAdapter, item: QuestionGroup.Question, view: View) {
            itemView.llChoice.visibility = View.VISIBLE
            itemView.llSegment0alt.visibility = View.GONE
            itemView.llSegment1.visibility = View.VISIBLE
            itemView.llSegment1alt.visibility = View.VISIBLE
            itemView.llSegment2.visibility = View.VISIBLE
            itemView.llSegment3.visibility = View.VISIBLE
            itemView.llSegment4.visibility = View.VISIBLE
            itemView.cvSelected0.visibility = View.GONE
            itemView.cvSelected1.visibility = View.VISIBLE
            itemView.cvSelected2.visibility = View.GONE
            itemView.cvSelected3.visibility = View.GONE
            itemView.cvSelected4.visibility = View.GONE
            itemView.cvSelected5.visibility = View.GONE
            itemView.cvSelected6.visibility = View.GONE
            // Needs at least two entries in answerList. With fewer, the index throws here, after
            // the visibility changes above and before anything is recorded.
            itemClickListener.onAnswerSelected(
                item.content,
                item.content.answerList[1].answerId
            )
            selectedIds.add(item.content.questionId)
            selectedAnswer = UserAnswer(item.content.questionId, 1)
            if (results.any { it.questionId == item.content.questionId }) {
                results.removeAt(results.indexOf(results.first { it.questionId == item.content.questionId }))
            }
            results.add(selectedAnswer!!)
        }

        /**
         * Fourth-row handler (bound to llSegment1alt) for seven-answer questions. It hides
         * llSegment1alt and shows cvSelected3 alone, the same fourteen settings bind uses for a
         * stored 3. It reports answerList[3].answerId and records position 3.
         */
        private fun selectFourthOption(holder: ChoiceHolder, adapter: FenlaLixAdapter, item: QuestionGroup.Question, view: View) {
            itemView.llChoice.visibility = View.VISIBLE
            itemView.llSegment0alt.visibility = View.VISIBLE
            itemView.llSegment1.visibility = View.VISIBLE
            itemView.llSegment1alt.visibility = View.GONE
            itemView.llSegment2.visibility = View.VISIBLE
            itemView.llSegment3.visibility = View.VISIBLE
            itemView.llSegment4.visibility = View.VISIBLE
            itemView.cvSelected0.visibility = View.GONE
            itemView.cvSelected1.visibility = View.GONE
            itemView.cvSelected2.visibility = View.GONE
            itemView.cvSelected3.visibility = View.VISIBLE
            itemView.cvSelected4.visibility = View.GONE
            itemView.cvSelected5.visibility = View.GONE
            itemView.cvSelected6.visibility = View.GONE

            // answerList needs at least four entries for this index. The stored position 3 is what
            // bind later compares against to pick cvSelected3.
            itemClickListener.onAnswerSelected(
                item.content,
                item.content.answerList[3].answerId
            )
            selectedIds.add(item.content.questionId)
            selectedAnswer = UserAnswer(item.content.questionId, 3)
            if (results.any { it.questionId == item.content.questionId }) {
                results.removeAt(results.indexOf(results.first { it.questionId == item.content.questionId }))
            }
            results.add(selectedAnswer!!)
        }

        // Option click handlers: swap the option's plain and checked layouts, report the answer
        // and replace any earlier answer stored for the same question.
        private fun onChoice1Clicked(holder: ChoiceHolder, adapter: FenlaLixAdapter, item: QuestionGroup.Question, view: View) {
            // Bound to llSegment0alt on two-answer rows, so it handles the second answer. holder
            // is always this ChoiceHolder and adapter is always the enclosing adapter, because
            // bind passes this and this@FenlaLixAdapter. The four layouts are found by
            // AppResources.ViewIds ids with findViewById on every tap.
            holder.itemView.findViewById<LinearLayout>(ViewIds.optionLayout0).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(ViewIds.optionLayout1).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(ViewIds.checkedOptionLayout0).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(ViewIds.checkedOptionLayout1).visibility = View.VISIBLE
            // Sends content[1].answerId, the model id of the second answer. The position recorded
            // just below is 1, which is what bind's two-answer branch compares against.
            adapter.itemClickListener.onAnswerSelected(item.detail, item.detail.content[1].answerId)
            adapter.selectedIds.add(item.detail.id)
            // The stored value is the row position 1, not the model id sent above. This assignment
            // is followed by the !! append a few steps later.
            adapter.selectedAnswer = Answer(item.detail.id, 1)
            // Replaces the question's old entry, as the other handlers do. On an empty list any{}
            // is false, nothing is removed, and the new answer is simply appended.
            if(adapter.selectedAnswers.any { it.questionId == item.detail.id }){
                val matched = adapter.selectedAnswers.first { it.questionId == item.detail.id }
                adapter.selectedAnswers.removeAt(adapter.selectedAnswers.indexOf(matched))
            }
            adapter.selectedAnswers.add(adapter.selectedAnswer!!)
        }

        /**
         * First-row handler for three-answer questions, bound to llChoice. It shows
         * checkedOptionLayout0 and the plain layouts 1 and 2, and hides the others it touches. It
         * reports content[0].answerId and records position 0.
         */
        private fun onChoice0Clicked(holder: ChoiceHolder, adapter: FenlaLixAdapter, item: QuestionGroup.Question, view: View) {
            holder.itemView.findViewById<LinearLayout>(ViewIds.optionLayout0).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(ViewIds.optionLayout1).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(ViewIds.optionLayout2).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(ViewIds.checkedOptionLayout0).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(ViewIds.checkedOptionLayout1).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(ViewIds.checkedOptionLayout2).visibility = View.GONE
            // content needs at least one entry here. The row position 0 is stored separately from
            // this model id.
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
         * Second-row handler for three-answer questions, bound to llSegment0alt. It differs from
         * onChoice1Clicked only in also setting layout 2 and its checked form, which a
         * three-answer row has. It records position 1.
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
         * Sixth-row handler (bound to llSegment3) for seven-answer questions. It sets all seven
         * plain and all seven checked layouts, so a highlight from an earlier pick on this row is
         * cleared. content needs at least six entries; the handler reports content[5].answerId and
         * records position 5.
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
            // Example: for answers with model ids 20 to 26, this sends 25 while the adapter stores
            // 5.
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
         * Third-row handler for three-answer questions, bound to llSegment1. It shows
         * checkedOptionLayout2 and the plain layouts 0 and 1, reports content[2].answerId and
         * records position 2.
         */
        private fun onChoice2Clicked(holder: ChoiceHolder, adapter: FenlaLixAdapter, item: QuestionGroup.Question, view: View) {
            holder.itemView.findViewById<LinearLayout>(ViewIds.optionLayout0).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(ViewIds.optionLayout1).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(ViewIds.optionLayout2).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(ViewIds.checkedOptionLayout0).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(ViewIds.checkedOptionLayout1).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(ViewIds.checkedOptionLayout2).visibility = View.VISIBLE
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
         * Handles the first answer of four-answer questions, since bind attaches it to llChoice
         * there. It highlights checkedOptionLayout0 and shows plain layouts 1 to 3, reports
         * content[0].answerId, and records position 0.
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
            // The index is 0, matching the first row this handler is bound to. The stored 0 makes
            // bind's four-answer branch draw cvSelected0 on rebind.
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
         * Fifth-row handler for seven-answer questions, bound to llSegment2. It shows
         * checkedOptionLayout4 alone, reports content[4].answerId and records position 4. content
         * needs at least five entries.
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
         * Seventh and last row of a seven-answer question, bound to llSegment4. content needs
         * seven entries. The handler reports content[6].answerId and records 6, the highest
         * position any handler in this adapter stores.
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
            // If content has fewer than seven entries, the throw comes here, after all fourteen
            // layouts have been switched.
            adapter.itemClickListener.onAnswerSelected(item.detail, item.detail.content[6].answerId)
            adapter.selectedIds.add(item.detail.id)
            adapter.selectedAnswer = Answer(item.detail.id, 6)
            if(adapter.selectedAnswers.any { it.questionId == item.detail.id }){
                val matched = adapter.selectedAnswers.first { it.questionId == item.detail.id }
                adapter.selectedAnswers.removeAt(adapter.selectedAnswers.indexOf(matched))
            }
            adapter.selectedAnswers.add(adapter.selectedAnswer!!)
        }

        // Each answer has a plain row (llChoice, llSegment0alt, ...) and a selected row (cvSelectedN);
        // picking an answer shows its selected row and the plain rows of the others,
        // then replaces any earlier answer stored for the same question.
        private fun selectFirstOption2(holder: ChoiceHolder, adapter: FenlaLixAdapter, item: PsychologicalTestQuestionItem.PsychologicalTestQuestionDetail, view: View) {
            // Bound to llChoice for one-answer questions. Unlike the other first-row handlers, it
            // hides every plain row it touches, llChoice included, leaving only cvSelected0. That
            // is the same picture bind's one-answer branch draws for a stored 0.
            holder.itemView.findViewById<LinearLayout>(R.id.llChoice).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(R.id.llSegment0alt).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(R.id.llSegment1).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(R.id.llSegment1alt).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(R.id.cvSelected0).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.cvSelected1).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(R.id.cvSelected2).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(R.id.cvSelected3).visibility = View.GONE
            // Answer indexes and the stored answerId are 0-based: llChoice pairs with answers[0]
            // and answerId 0. The rows are switched before
            // this lookup. So if answers is empty, or its first element is not a
            // PsychologicalTestAnswersContentModel, the throw leaves the row showing as picked
            // with nothing recorded.
            itemClickListener.onAnswerSelected(
                item.content,
                (item.content.answers[0] as PsychologicalTestAnswersContentModel).answerId
            )
            selectedIds.add(item.content.id)
            selectedAnswer = UserAnswer(questionId = item.content.id, answerId = 0)
            // On a question's first answer, any{} is false and the new entry is simply appended.
            // On later answers the old entry is removed first, so the list length stays the same.
            if (selectedAnswers.any { it.questionId == item.content.id }) {
                selectedAnswers.removeAt(
                    selectedAnswers.indexOf(
                        selectedAnswers.first { it.questionId == item.content.id })
                )
            }
            selectedAnswers.add(selectedAnswer!!)
        }

        /**
         * Second-row handler for four-answer questions, bound to llSegment0alt. It shows llChoice,
         * llSegment1 and llSegment1alt plain, with cvSelected1 alone highlighted. bind's
         * four-answer branch draws the same state for a stored 1.
         */
        private fun selectSecondOption2(holder: ChoiceHolder, adapter: FenlaLixAdapter, item: PsychologicalTestQuestionItem.PsychologicalTestQuestionDetail, view: View) {
            holder.itemView.findViewById<LinearLayout>(R.id.llChoice).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.llSegment0alt).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(R.id.llSegment1).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.llSegment1alt).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.cvSelected0).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(R.id.cvSelected1).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.cvSelected2).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(R.id.cvSelected3).visibility = View.GONE
            // Needs at least two answers. The listener gets answers[1].answerId, and
            // answerId 1 is stored for the same row.
            itemClickListener.onAnswerSelected(
                item.content,
                (item.content.answers[1] as PsychologicalTestAnswersContentModel).answerId
            )
            selectedIds.add(item.content.id)
            selectedAnswer = UserAnswer(questionId = item.content.id, answerId = 1)
            if (selectedAnswers.any { it.questionId == item.content.id }) {
                selectedAnswers.removeAt(
                    selectedAnswers.indexOf(
                        selectedAnswers.first { it.questionId == item.content.id })
                )
            }
            selectedAnswers.add(selectedAnswer!!)
        }

        /**
         * Third-row handler for four-answer questions, bound to llSegment1. It hides llSegment1
         * and shows cvSelected2, with the other three plain rows visible, matching bind's
         * four-answer state for a stored 2.
         */
        private fun selectThirdOption2(holder: ChoiceHolder, adapter: FenlaLixAdapter, item: PsychologicalTestQuestionItem.PsychologicalTestQuestionDetail, view: View) {
            holder.itemView.findViewById<LinearLayout>(R.id.llChoice).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.llSegment0alt).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.llSegment1).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(R.id.llSegment1alt).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.cvSelected0).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(R.id.cvSelected1).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(R.id.cvSelected2).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.cvSelected3).visibility = View.GONE
            // Needs at least three answers. Row 3 maps to answers[2] and answerId 2.
            itemClickListener.onAnswerSelected(
                item.content,
                (item.content.answers[2] as PsychologicalTestAnswersContentModel).answerId
            )
            selectedIds.add(item.content.id)
            selectedAnswer = UserAnswer(questionId = item.content.id, answerId = 2)
            if (selectedAnswers.any { it.questionId == item.content.id }) {
                selectedAnswers.removeAt(
                    selectedAnswers.indexOf(
                        selectedAnswers.first { it.questionId == item.content.id })
                )
            }
            selectedAnswers.add(selectedAnswer!!)
        }

        /**
         * Fourth-row handler for four-answer questions, bound to llSegment1alt. It hides
         * llSegment1alt and shows cvSelected3 with the first three plain rows, matching bind's
         * four-answer state for a stored 3.
         */
        private fun selectFourthOption2(holder: ChoiceHolder, adapter: FenlaLixAdapter, item: PsychologicalTestQuestionItem.PsychologicalTestQuestionDetail, view: View) {
            holder.itemView.findViewById<LinearLayout>(R.id.llChoice).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.llSegment0alt).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.llSegment1).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.llSegment1alt).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(R.id.cvSelected0).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(R.id.cvSelected1).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(R.id.cvSelected2).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(R.id.cvSelected3).visibility = View.VISIBLE
            // Needs at least four answers. Row 4 maps to answers[3] and answerId 3.
            itemClickListener.onAnswerSelected(
                item.content,
                (item.content.answers[3] as PsychologicalTestAnswersContentModel).answerId
            )
            selectedIds.add(item.content.id)
            selectedAnswer = UserAnswer(questionId = item.content.id, answerId = 3)
            if (selectedAnswers.any { it.questionId == item.content.id }) {
                selectedAnswers.removeAt(
                    selectedAnswers.indexOf(
                        selectedAnswers.first { it.questionId == item.content.id })
                )
            }
            selectedAnswers.add(selectedAnswer!!)
        }

        /**
         * The Expanded variants follow the same rules over five rows. The layout must also contain
         * llSegment2 and cvSelected4, or the lookups for them return null and the visibility
         * set throws.
         */
        private fun selectFirstOptionExpanded(holder: ChoiceHolder, adapter: FenlaLixAdapter, item: PsychologicalTestQuestionItem.PsychologicalTestQuestionDetail, view: View) {
            // Bound to llChoice for five-answer questions. The resulting state matches bind's
            // five-answer branch for a stored 0: llChoice hidden, llSegment0alt through llSegment2
            // shown, and cvSelected0 the only selected row visible.
            holder.itemView.findViewById<LinearLayout>(R.id.llChoice).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(R.id.llSegment0alt).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.llSegment1).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.llSegment1alt).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.llSegment2).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.cvSelected0).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.cvSelected1).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(R.id.cvSelected2).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(R.id.cvSelected3).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(R.id.cvSelected4).visibility = View.GONE
            // Sends the first answer's model id. The recorded position is 0, so a rebind after
            // scrolling shows cvSelected0 again.
            itemClickListener.onAnswerSelected(
                item.content,
                (item.content.answers[0] as PsychologicalTestAnswersContentModel).answerId
            )
            selectedIds.add(item.content.id)
            selectedAnswer = UserAnswer(questionId = item.content.id, answerId = 0)
            if (selectedAnswers.any { it.questionId == item.content.id }) {
                selectedAnswers.removeAt(
                    selectedAnswers.indexOf(
                        selectedAnswers.first { it.questionId == item.content.id })
                )
            }
            selectedAnswers.add(selectedAnswer!!)
        }

        /**
         * Second row of a five-answer question (llSegment0alt). It hides llSegment0alt, shows
         * cvSelected1 and leaves the other four plain rows visible. It reports answers[1].answerId
         * and records position 1.
         */
        private fun selectSecondOptionExpanded(holder: ChoiceHolder, adapter: FenlaLixAdapter, item: PsychologicalTestQuestionItem.PsychologicalTestQuestionDetail, view: View) {
            holder.itemView.findViewById<LinearLayout>(R.id.llChoice).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.llSegment0alt).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(R.id.llSegment1).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.llSegment1alt).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.llSegment2).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.cvSelected0).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(R.id.cvSelected1).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.cvSelected2).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(R.id.cvSelected3).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(R.id.cvSelected4).visibility = View.GONE
            itemClickListener.onAnswerSelected(
                item.content,
                (item.content.answers[1] as PsychologicalTestAnswersContentModel).answerId
            )
            selectedIds.add(item.content.id)
            selectedAnswer = UserAnswer(questionId = item.content.id, answerId = 1)
            if (selectedAnswers.any { it.questionId == item.content.id }) {
                selectedAnswers.removeAt(
                    selectedAnswers.indexOf(
                        selectedAnswers.first { it.questionId == item.content.id })
                )
            }
            selectedAnswers.add(selectedAnswer!!)
        }

        /**
         * Third row of a five-answer question (llSegment1). It hides llSegment1 and shows
         * cvSelected2 and the other four plain rows, which is bind's state for a stored 2.
         */
        private fun selectThirdOptionExpanded(holder: ChoiceHolder, adapter: FenlaLixAdapter, item: PsychologicalTestQuestionItem.PsychologicalTestQuestionDetail, view: View) {
            holder.itemView.findViewById<LinearLayout>(R.id.llChoice).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.llSegment0alt).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.llSegment1).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(R.id.llSegment1alt).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.llSegment2).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.cvSelected0).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(R.id.cvSelected1).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(R.id.cvSelected2).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.cvSelected3).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(R.id.cvSelected4).visibility = View.GONE
            // Same call as in the other variants. answers[2] maps to row 3 and answerId 2.
            itemClickListener.onAnswerSelected(item.content, (item.content.answers[2] as PsychologicalTestAnswersContentModel).answerId)
            selectedIds.add(item.content.id)
            selectedAnswer = UserAnswer(questionId = item.content.id, answerId = 2)
            if (selectedAnswers.any { it.questionId == item.content.id }) {
                selectedAnswers.removeAt(
                    selectedAnswers.indexOf(
                        selectedAnswers.first { it.questionId == item.content.id })
                )
            }
            selectedAnswers.add(selectedAnswer!!)
        }

        /**
         * Fourth row of a five-answer question (llSegment1alt). It hides that row and shows
         * cvSelected3, reports answers[3].answerId and records position 3.
         */
        private fun selectFourthOptionExpanded(holder: ChoiceHolder, adapter: FenlaLixAdapter, item: PsychologicalTestQuestionItem.PsychologicalTestQuestionDetail, view: View) {
            holder.itemView.findViewById<LinearLayout>(R.id.llChoice).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.llSegment0alt).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.llSegment1).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.llSegment1alt).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(R.id.llSegment2).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.cvSelected0).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(R.id.cvSelected1).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(R.id.cvSelected2).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(R.id.cvSelected3).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.cvSelected4).visibility = View.GONE
            itemClickListener.onAnswerSelected(
                item.content,
                (item.content.answers[3] as PsychologicalTestAnswersContentModel).answerId
            )
            selectedIds.add(item.content.id)
            selectedAnswer = UserAnswer(questionId = item.content.id, answerId = 3)
            if (selectedAnswers.any { it.questionId == item.content.id }) {
                selectedAnswers.removeAt(
                    selectedAnswers.indexOf(
                        selectedAnswers.first { it.questionId == item.content.id })
                )
            }
            selectedAnswers.add(selectedAnswer!!)
        }

        /**
         * Fifth-row handler for five-answer questions, bound to llSegment2. It sets the five
         * ViewIds option layouts and their selected forms, then reports choices[4].answerId
         * through onItemClick, which by default forwards to onAnswerSelected. It records position
         * 4 in the list returned by getSelectedAnswers.
         */
        private fun onOption4ClickA(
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
                holder.itemView.findViewById<LinearLayout>(ViewIds.option0SelectedLayout).visibility =View.GONE
                holder.itemView.findViewById<LinearLayout>(ViewIds.option1SelectedLayout).visibility =View.GONE
                holder.itemView.findViewById<LinearLayout>(ViewIds.option2SelectedLayout).visibility =View.GONE
                holder.itemView.findViewById<LinearLayout>(ViewIds.option3SelectedLayout).visibility =View.GONE
                holder.itemView.findViewById<LinearLayout>(ViewIds.option4SelectedLayout).visibility =View.VISIBLE
                // An implementer that overrides onItemClick gets this tap there instead of in
                // onAnswerSelected. Only the onOption handlers go through this path.
                adapter.itemClickListener.onItemClick(
                    item.content,
                    item.content.choices[4].answerId
                )
                adapter.selectedIds.add(item.content.id)
                adapter.selectedAnswer = UserAnswer(item.content.id,4)
                val list = adapter.getSelectedAnswers()
                // find returns the question's entry or null. On a first answer it is null and the
                // new entry is appended; for example, [(3,0)] followed by a tap on question 8
                // gives [(3,0),(8,4)].
                val existingAnswer = list.find { it.questionId == item.content.id }
                if (existingAnswer != null) {
                    list.removeAt(list.indexOf(existingAnswer)) // Remove the previous answer
                }
                list.add(adapter.selectedAnswer!!) // Add the new answer
        }

        /**
         * First-row handler for six-answer questions, bound to llChoice. It covers option layouts
         * 0 to 5 and their selected forms, showing option0SelectedLayout alone. It reports
         * choices[0].answerId through onItemClick and records position 0.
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
                adapter.itemClickListener.onItemClick(
                    item.content,
                    item.content.choices[0].answerId
                )
                adapter.selectedIds.add(item.content.id)
                adapter.selectedAnswer = UserAnswer(item.content.id,0)
                val list = adapter.getSelectedAnswers()
                val existingAnswer = list.find { it.questionId == item.content.id }
                if (existingAnswer != null) {
                    list.removeAt(list.indexOf(existingAnswer)) // Remove the previous answer
                }
                list.add(adapter.selectedAnswer!!) // Add the new answer
        }

        /**
         * Second row of a six-answer question (llSegment0alt). It hides option1Layout and shows
         * option1SelectedLayout alone. It reports choices[1].answerId through onItemClick and
         * records position 1; choices needs at least two entries.
         */
        private fun onOption1Click(
            holder: ChoiceHolder,
            adapter: FenlaLixAdapter,
            item: PsychologicalTestQuestionItem.PsychologicalTestQuestionDetail,
            view: View
        ) {

                holder.itemView.findViewById<LinearLayout>(ViewIds.option0Layout).visibility = View.VISIBLE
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
         * Third row of a six-answer question (llSegment1). It swaps option2Layout for
         * option2SelectedLayout, reports choices[2].answerId and records position 2.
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
                val existingAnswer = list.find { it.questionId == item.content.id }
                if (existingAnswer != null) {
                    list.removeAt(list.indexOf(existingAnswer)) // Remove the previous answer
                }
                list.add(adapter.selectedAnswer!!) // Add the new answer


        }

        /**
         * Fourth row of a six-answer question (llSegment1alt). It swaps option3Layout for its
         * selected form, reports choices[3].answerId and records position 3.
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
         * Fifth row of a six-answer question (llSegment2). It works like onOption4ClickA but also
         * sets option5Layout and its selected form, which the six-answer row has. It records
         * position 4.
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
                 adapter.selectedAnswer = UserAnswer(item.content.id,4)
                val list = adapter.getSelectedAnswers()
                val existingAnswer = list.find { it.questionId == item.content.id }
                if (existingAnswer != null) {
                    list.removeAt(list.indexOf(existingAnswer)) // Remove the previous answer
                }
                list.add(adapter.selectedAnswer!!) // Add the new answer
        }

        /**
         * Sixth and last row of a six-answer question (llSegment3). choices needs six entries; the
         * handler reports choices[5].answerId and records position 5.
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
                adapter.itemClickListener.onItemClick(
                    item.content,
                    item.content.choices[5].answerId
                )
                adapter.selectedIds.add(item.content.id)
                 adapter.selectedAnswer = UserAnswer(item.content.id,5)
                val list = adapter.getSelectedAnswers()
                val existingAnswer = list.find { it.questionId == item.content.id }
                if (existingAnswer != null) {
                    list.removeAt(list.indexOf(existingAnswer)) // Remove the previous answer
                }
                list.add(adapter.selectedAnswer!!) // Add the new answer
        }

        /**
         * Rebuilds the whole row on each call, because the holder may last have shown a different
         * question with another answer count, pick or role. It works in three steps: the row's
         * role (intro, submit or plain), then the answer layout picked by answer count from the
         * stored pick, then fresh click handlers.
         */
        fun bind(item: PsychologicalTestQuestionItem.PsychologicalTestQuestionDetail) {
            // Set on every bind, since the holder may have shown another question before.
            itemView.tvQuestion.text = item.content.questionText
            
            // The role is decided by equality with the first or last element, not by position. An
            // item equal (==) to the first one also gets the intro. When the list has one item,
            // the first branch wins and that row gets no submit button.
            if (item == items.first()) {
                // Each of the three branches sets all five intro and submit views. A reused holder
                // would otherwise keep the image or button of the row it showed before.
                itemView.llSegIntro.visibility = View.VISIBLE
                itemView.ivTestImage.visibility = View.VISIBLE
                itemView.introTextContainer.visibility = View.VISIBLE
                itemView.llSegSubmit.visibility = View.GONE
                itemView.btnSubmit.visibility = View.GONE
                
                itemView.tvTestShortName.text = title
                itemView.tvTestDescription.text = description
                itemView.tvTestInstruction.text = instruction

                // An empty imageUrl falls back to the bundled placeholder_test drawable. Any other
                // value goes to loadImage.
                val imagePath = imageUrl
                if (imagePath != "" && imagePath != null) {
                    itemView.ivTestImage.loadImage(imagePath)
                } else {
                    itemView.ivTestImage.setImageResource(R.drawable.placeholder_test)
                }

                itemView.tvTestShortName.text = title
                itemView.tvTestDescription.text = description
                itemView.tvTestInstruction.text = instruction
                // With a null typeface, TextView uses the platform default font in the given
                // style. So the instruction line shows in the default family, bold and italic.
                itemView.tvTestInstruction.setTypeface(null, Typeface.BOLD_ITALIC)
            } else if (item == items.last()) {
                itemView.llSegIntro.visibility = View.GONE
                itemView.ivTestImage.visibility = View.GONE
                itemView.introTextContainer.visibility = View.GONE
                itemView.llSegSubmit.visibility = View.VISIBLE
                itemView.btnSubmit.visibility = View.VISIBLE
                
                // onNextClicked takes no arguments. The picks reach the host only through the
                // onAnswerSelected calls made on each tap.
                itemView.btnSubmit.setOnClickListener {
                    itemClickListener.onNextClicked()
                }
            } else {
                // Rows in the middle hide btnSubmit rather than clearing its listener. A hidden
                // view receives no taps.
                itemView.llSegIntro.visibility = View.GONE
                itemView.ivTestImage.visibility = View.GONE
                itemView.introTextContainer.visibility = View.GONE
                itemView.llSegSubmit.visibility = View.GONE
                itemView.btnSubmit.visibility = View.GONE
            }

            // For an answered question, the chosen answer's row is hidden and its selected variant is shown
            when(item.content.answers.size) {
                // In every branch, the first n of the seven plain rows (llChoice, llSegment0alt,
                // llSegment1, llSegment1alt, llSegment2, llSegment3, llSegment4) stand for answers
                // 0 to n-1, and cvSelectedK is the picked form of row K. With one answer and
                // nothing stored, only llChoice shows; with a stored 0, only cvSelected0 shows.
                1 -> {
                    // selectedIds gives the quick membership test. The entry itself is then
                    // fetched from the answer list by question id, and !! throws if that list has
                    // no entry for the id.
                    if(selectedIds.contains(item.content.questionId)) {
                        val answer = selectedAnswers.find { item.content.questionId == it.questionId }!!
                        // Only a stored 0 changes the views in this branch. Any other stored value
                        // leaves the visibilities the holder already had.
                        if(answer.answerId == 0) {
                            itemView.llChoice.visibility = View.GONE
                            itemView.llSegment0alt.visibility = View.GONE
                            itemView.llSegment1.visibility = View.GONE
                            itemView.llSegment1alt.visibility = View.GONE
                            itemView.llSegment2.visibility = View.GONE
                            itemView.llSegment3.visibility = View.GONE
                            itemView.llSegment4.visibility = View.GONE
                            itemView.cvSelected0.visibility = View.VISIBLE
                            itemView.cvSelected1.visibility = View.GONE
                            itemView.cvSelected2.visibility = View.GONE
                            itemView.cvSelected3.visibility = View.GONE
                            itemView.cvSelected4.visibility = View.GONE
                            itemView.cvSelected5.visibility = View.GONE
                            itemView.cvSelected6.visibility = View.GONE
                        }
                    } else {
                        // Unanswered one-answer question: llChoice alone. Every selected row is
                        // hidden, so a reused holder loses any highlight from its previous
                        // question.
                        itemView.llChoice.visibility = View.VISIBLE
                        itemView.llSegment0alt.visibility = View.GONE
                        itemView.llSegment1.visibility = View.GONE
                        itemView.llSegment1alt.visibility = View.GONE
                        itemView.llSegment2.visibility = View.GONE
                        itemView.llSegment3.visibility = View.GONE
                        itemView.llSegment4.visibility = View.GONE
                        itemView.cvSelected0.visibility = View.GONE
                        itemView.cvSelected1.visibility = View.GONE
                        itemView.cvSelected2.visibility = View.GONE
                        itemView.cvSelected3.visibility = View.GONE
                        itemView.cvSelected4.visibility = View.GONE
                        itemView.cvSelected5.visibility = View.GONE
                        itemView.cvSelected6.visibility = View.GONE
                    }
                    // The text goes into both the plain view and the c-suffixed selected view, so
                    // the answer reads the same before and after a tap. The branch guarantees
                    // answers has exactly one entry.
                    itemView.tvSegmentText0.text = item.content.answers[0].answerText
                    itemView.tvSegmentText0c.text = item.content.answers[0].answerText
                    // The listener is replaced on each bind and the lambda captures this item. A
                    // tap after the holder is reused therefore acts on the question now shown, not
                    // the old one.
                    itemView.llChoice.setOnClickListener{selectFirstOption2(this, this@FenlaLixAdapter, item, it)}
                }
                // Two answers. Unanswered shows llChoice and llSegment0alt. A stored 0 hides
                // llChoice and shows llSegment0alt with cvSelected0. A stored 1 shows llChoice,
                // hides llSegment0alt and shows cvSelected1.
                2 -> {
                    if(selectedIds.contains(item.content.questionId)) {
                        val answer = selectedAnswers.find { item.content.questionId == it.questionId }!!
                        // Stored values other than 0 and 1 match neither test, so the holder's
                        // visibilities stay as they were.
                        if(answer.answerId == 0){
                            itemView.llChoice.visibility = View.GONE
                            itemView.llSegment0alt.visibility = View.VISIBLE
                            itemView.llSegment1.visibility = View.GONE
                            itemView.llSegment1alt.visibility = View.GONE
                            itemView.llSegment2.visibility = View.GONE
                            itemView.llSegment3.visibility = View.GONE
                            itemView.llSegment4.visibility = View.GONE
                            itemView.cvSelected0.visibility = View.VISIBLE
                            itemView.cvSelected1.visibility = View.GONE
                            itemView.cvSelected2.visibility = View.GONE
                            itemView.cvSelected3.visibility = View.GONE
                            itemView.cvSelected4.visibility = View.GONE
                            itemView.cvSelected5.visibility = View.GONE
                            itemView.cvSelected6.visibility = View.GONE
                        } else if (answer.answerId == 1){
                            itemView.llChoice.visibility = View.VISIBLE
                            itemView.llSegment0alt.visibility = View.GONE
                            itemView.llSegment1.visibility = View.GONE
                            itemView.llSegment1alt.visibility = View.GONE
                            itemView.llSegment2.visibility = View.GONE
                            itemView.llSegment3.visibility = View.GONE
                            itemView.llSegment4.visibility = View.GONE
                            itemView.cvSelected0.visibility = View.GONE
                            itemView.cvSelected1.visibility = View.VISIBLE
                            itemView.cvSelected2.visibility = View.GONE
                            itemView.cvSelected3.visibility = View.GONE
                            itemView.cvSelected4.visibility = View.GONE
                            itemView.cvSelected5.visibility = View.GONE
                            itemView.cvSelected6.visibility = View.GONE
                        }
                    } else {
                        itemView.llChoice.visibility = View.VISIBLE
                        itemView.llSegment0alt.visibility = View.VISIBLE
                        itemView.llSegment1.visibility = View.GONE
                        itemView.llSegment1alt.visibility = View.GONE
                        itemView.llSegment2.visibility = View.GONE
                        itemView.llSegment3.visibility = View.GONE
                        itemView.llSegment4.visibility = View.GONE
                        itemView.cvSelected0.visibility = View.GONE
                        itemView.cvSelected1.visibility = View.GONE
                        itemView.cvSelected2.visibility = View.GONE
                        itemView.cvSelected3.visibility = View.GONE
                        itemView.cvSelected4.visibility = View.GONE
                        itemView.cvSelected5.visibility = View.GONE
                        itemView.cvSelected6.visibility = View.GONE
                    }

                    itemView.tvSegmentText0.text = item.content.answers[0].answerText
                    itemView.tvSegmentText1.text = item.content.answers[1].answerText
                    itemView.tvSegmentText0c.text = item.content.answers[0].answerText
                    itemView.tvSegmentText1c.text = item.content.answers[1].answerText
                    // llChoice goes to selectFirstOptionCompact and llSegment0alt to
                    // onChoice1Clicked. They record 0 and 1, the two values the checks above
                    // handle.
                    itemView.llChoice.setOnClickListener{selectFirstOptionCompact(this, this@FenlaLixAdapter, item, it)}
                    itemView.llSegment0alt.setOnClickListener{onChoice1Clicked(this, this@FenlaLixAdapter, item, it)}
                }
                // Three answers use rows llChoice, llSegment0alt and llSegment1. Example: a stored
                // 2 shows llChoice and llSegment0alt plain, hides llSegment1, and shows
                // cvSelected2.
                3 -> {
                    if(selectedIds.contains(item.content.questionId)) {
                        val answer = selectedAnswers.find { item.content.questionId == it.questionId }!!
                        if(answer.answerId == 0) {
                            itemView.llChoice.visibility = View.GONE
                            itemView.llSegment0alt.visibility = View.VISIBLE
                            itemView.llSegment1.visibility = View.VISIBLE
                            itemView.llSegment1alt.visibility = View.GONE
                            itemView.llSegment2.visibility = View.GONE
                            itemView.llSegment3.visibility = View.GONE
                            itemView.llSegment4.visibility = View.GONE
                            itemView.cvSelected0.visibility = View.VISIBLE
                            itemView.cvSelected1.visibility = View.GONE
                            itemView.cvSelected2.visibility = View.GONE
                            itemView.cvSelected3.visibility = View.GONE
                            itemView.cvSelected4.visibility = View.GONE
                            itemView.cvSelected5.visibility = View.GONE
                            itemView.cvSelected6.visibility = View.GONE
                        } else if (answer.answerId == 1){
                            itemView.llChoice.visibility = View.VISIBLE
                            itemView.llSegment0alt.visibility = View.GONE
                            itemView.llSegment1.visibility = View.VISIBLE
                            itemView.llSegment1alt.visibility = View.GONE
                            itemView.llSegment2.visibility = View.GONE
                            itemView.llSegment3.visibility = View.GONE
                            itemView.llSegment4.visibility = View.GONE
                            itemView.cvSelected0.visibility = View.GONE
                            itemView.cvSelected1.visibility = View.VISIBLE
                            itemView.cvSelected2.visibility = View.GONE
                            itemView.cvSelected3.visibility = View.GONE
                            itemView.cvSelected4.visibility = View.GONE
                            itemView.cvSelected5.visibility = View.GONE
                            itemView.cvSelected6.visibility = View.GONE
                        } else if(answer.answerId == 2) {
                            itemView.llChoice.visibility = View.VISIBLE
                            itemView.llSegment0alt.visibility = View.VISIBLE
                            itemView.llSegment1.visibility = View.GONE
                            itemView.llSegment1alt.visibility = View.GONE
                            itemView.llSegment2.visibility = View.GONE
                            itemView.llSegment3.visibility = View.GONE
                            itemView.llSegment4.visibility = View.GONE
                            itemView.cvSelected0.visibility = View.GONE
                            itemView.cvSelected1.visibility = View.GONE
                            itemView.cvSelected2.visibility = View.VISIBLE
                            itemView.cvSelected3.visibility = View.GONE
                            itemView.cvSelected4.visibility = View.GONE
                            itemView.cvSelected5.visibility = View.GONE
                            itemView.cvSelected6.visibility = View.GONE
                        }
                    } else {
                        itemView.llChoice.visibility = View.VISIBLE
                        itemView.llSegment0alt.visibility = View.VISIBLE
                        itemView.llSegment1.visibility = View.VISIBLE
                        itemView.llSegment1alt.visibility = View.GONE
                        itemView.llSegment2.visibility = View.GONE
                        itemView.llSegment3.visibility = View.GONE
                        itemView.llSegment4.visibility = View.GONE
                        itemView.cvSelected0.visibility = View.GONE
                        itemView.cvSelected1.visibility = View.GONE
                        itemView.cvSelected2.visibility = View.GONE
                        itemView.cvSelected3.visibility = View.GONE
                        itemView.cvSelected4.visibility = View.GONE
                        itemView.cvSelected5.visibility = View.GONE
                        itemView.cvSelected6.visibility = View.GONE
                    }
                    // All three plain texts and all three selected texts are written, whatever the
                    // stored pick, so switching rows on a later tap needs no text update.
                    itemView.tvSegmentText0.text = item.content.answers[0].answerText
                    itemView.tvSegmentText1.text = item.content.answers[1].answerText
                    itemView.tvSegmentText2.text = item.content.answers[2].answerText
                    itemView.tvSegmentText0c.text = item.content.answers[0].answerText
                    itemView.tvSegmentText1c.text = item.content.answers[1].answerText
                    itemView.tvSegmentText2c.text = item.content.answers[2].answerText
                    // Taps go to onChoice0Clicked, onChoice1AltClicked and onChoice2Clicked, which
                    // record 0, 1 and 2 in row order.
                    itemView.llChoice.setOnClickListener{onChoice0Clicked(this, this@FenlaLixAdapter, item, it)}
                    itemView.llSegment0alt.setOnClickListener{onChoice1AltClicked(this, this@FenlaLixAdapter, item, it)}
                    itemView.llSegment1.setOnClickListener{onChoice2Clicked(this, this@FenlaLixAdapter, item, it)}
                }
                // Four answers use rows llChoice to llSegment1alt. A stored value from 0 to 3
                // hides its own row and shows the cvSelected of the same number. A value outside
                // 0..3 leaves the views as they were.
                4 -> {
                    if(selectedIds.contains(item.content.questionId)) {
                        val answer = selectedAnswers.find { item.content.questionId == it.questionId }!!
                        if(answer.answerId == 0) {
                            itemView.llChoice.visibility = View.GONE
                            itemView.llSegment0alt.visibility = View.VISIBLE
                            itemView.llSegment1.visibility = View.VISIBLE
                            itemView.llSegment1alt.visibility = View.VISIBLE
                            itemView.llSegment2.visibility = View.GONE
                            itemView.llSegment3.visibility = View.GONE
                            itemView.llSegment4.visibility = View.GONE
                            itemView.cvSelected0.visibility = View.VISIBLE
                            itemView.cvSelected1.visibility = View.GONE
                            itemView.cvSelected2.visibility = View.GONE
                            itemView.cvSelected3.visibility = View.GONE
                            itemView.cvSelected4.visibility = View.GONE
                            itemView.cvSelected5.visibility = View.GONE
                            itemView.cvSelected6.visibility = View.GONE
                        } else if(answer.answerId == 1) {
                            itemView.llChoice.visibility = View.VISIBLE
                            itemView.llSegment0alt.visibility = View.GONE
                            itemView.llSegment1.visibility = View.VISIBLE
                            itemView.llSegment1alt.visibility = View.VISIBLE
                            itemView.llSegment2.visibility = View.GONE
                            itemView.llSegment3.visibility = View.GONE
                            itemView.llSegment4.visibility = View.GONE
                            itemView.cvSelected0.visibility = View.GONE
                            itemView.cvSelected1.visibility = View.VISIBLE
                            itemView.cvSelected2.visibility = View.GONE
                            itemView.cvSelected3.visibility = View.GONE
                            itemView.cvSelected4.visibility = View.GONE
                            itemView.cvSelected5.visibility = View.GONE
                            itemView.cvSelected6.visibility = View.GONE
                        } else if(answer.answerId == 2) {
                            itemView.llChoice.visibility = View.VISIBLE
                            itemView.llSegment0alt.visibility = View.VISIBLE
                            itemView.llSegment1.visibility = View.GONE
                            itemView.llSegment1alt.visibility = View.VISIBLE
                            itemView.llSegment2.visibility = View.GONE
                            itemView.llSegment3.visibility = View.GONE
                            itemView.llSegment4.visibility = View.GONE
                            itemView.cvSelected0.visibility = View.GONE
                            itemView.cvSelected1.visibility = View.GONE
                            itemView.cvSelected2.visibility = View.VISIBLE
                            itemView.cvSelected3.visibility = View.GONE
                            itemView.cvSelected4.visibility = View.GONE
                            itemView.cvSelected5.visibility = View.GONE
                            itemView.cvSelected6.visibility = View.GONE
                        } else if(answer.answerId == 3) {
                            itemView.llChoice.visibility = View.VISIBLE
                            itemView.llSegment0alt.visibility = View.VISIBLE
                            itemView.llSegment1.visibility = View.VISIBLE
                            itemView.llSegment1alt.visibility = View.GONE
                            itemView.llSegment2.visibility = View.GONE
                            itemView.llSegment3.visibility = View.GONE
                            itemView.llSegment4.visibility = View.GONE
                            itemView.cvSelected0.visibility = View.GONE
                            itemView.cvSelected1.visibility = View.GONE
                            itemView.cvSelected2.visibility = View.GONE
                            itemView.cvSelected3.visibility = View.VISIBLE
                            itemView.cvSelected4.visibility = View.GONE
                            itemView.cvSelected5.visibility = View.GONE
                            itemView.cvSelected6.visibility = View.GONE
                        }
                    } else {
                        itemView.llChoice.visibility = View.VISIBLE
                        itemView.llSegment0alt.visibility = View.VISIBLE
                        itemView.llSegment1.visibility = View.VISIBLE
                        itemView.llSegment1alt.visibility = View.VISIBLE
                        itemView.llSegment2.visibility = View.GONE
                        itemView.llSegment3.visibility = View.GONE
                        itemView.llSegment4.visibility = View.GONE
                        itemView.cvSelected0.visibility = View.GONE
                        itemView.cvSelected1.visibility = View.GONE
                        itemView.cvSelected2.visibility = View.GONE
                        itemView.cvSelected3.visibility = View.GONE
                        itemView.cvSelected4.visibility = View.GONE
                        itemView.cvSelected5.visibility = View.GONE
                        itemView.cvSelected6.visibility = View.GONE
                    }
                    itemView.tvSegmentText0.text = item.content.answers[0].answerText
                    itemView.tvSegmentText1.text = item.content.answers[1].answerText
                    itemView.tvSegmentText2.text = item.content.answers[2].answerText
                    itemView.tvSegmentText3.text = item.content.answers[3].answerText
                    itemView.tvSegmentText0c.text = item.content.answers[0].answerText
                    itemView.tvSegmentText1c.text = item.content.answers[1].answerText
                    itemView.tvSegmentText2c.text = item.content.answers[2].answerText
                    itemView.tvSegmentText3c.text = item.content.answers[3].answerText
                    // Handlers in row order are onChoice3Clicked, selectSecondOption2,
                    // selectThirdOption2 and selectFourthOption2, which record 0, 1, 2 and 3.
                    itemView.llChoice.setOnClickListener{onChoice3Clicked(this, this@FenlaLixAdapter, item, it)}
                    itemView.llSegment0alt.setOnClickListener{selectSecondOption2(this, this@FenlaLixAdapter, item, it)}
                    itemView.llSegment1.setOnClickListener{selectThirdOption2(this, this@FenlaLixAdapter, item, it)}
                    itemView.llSegment1alt.setOnClickListener{selectFourthOption2(this, this@FenlaLixAdapter, item, it)}
                }
                // Five answers add llSegment2 and cvSelected4. llSegment3 and llSegment4 stay
                // hidden in every case. Example: a stored 4 hides llSegment2 and shows cvSelected4
                // with the first four plain rows.
                5 -> {
                    if(selectedIds.contains(item.content.questionId)) {
                        val answer = selectedAnswers.find { item.content.questionId == it.questionId }!!
                        if(answer.answerId == 0) {
                            itemView.llChoice.visibility = View.GONE
                            itemView.llSegment0alt.visibility = View.VISIBLE
                            itemView.llSegment1.visibility = View.VISIBLE
                            itemView.llSegment1alt.visibility = View.VISIBLE
                            itemView.llSegment2.visibility = View.VISIBLE
                            itemView.llSegment3.visibility = View.GONE
                            itemView.llSegment4.visibility = View.GONE
                            itemView.cvSelected0.visibility = View.VISIBLE
                            itemView.cvSelected1.visibility = View.GONE
                            itemView.cvSelected2.visibility = View.GONE
                            itemView.cvSelected3.visibility = View.GONE
                            itemView.cvSelected4.visibility = View.GONE
                            itemView.cvSelected5.visibility = View.GONE
                            itemView.cvSelected6.visibility = View.GONE
                        } else if(answer.answerId == 1) {
                            itemView.llChoice.visibility = View.VISIBLE
                            itemView.llSegment0alt.visibility = View.GONE
                            itemView.llSegment1.visibility = View.VISIBLE
                            itemView.llSegment1alt.visibility = View.VISIBLE
                            itemView.llSegment2.visibility = View.VISIBLE
                            itemView.llSegment3.visibility = View.GONE
                            itemView.llSegment4.visibility = View.GONE
                            itemView.cvSelected0.visibility = View.GONE
                            itemView.cvSelected1.visibility = View.VISIBLE
                            itemView.cvSelected2.visibility = View.GONE
                            itemView.cvSelected3.visibility = View.GONE
                            itemView.cvSelected4.visibility = View.GONE
                            itemView.cvSelected5.visibility = View.GONE
                            itemView.cvSelected6.visibility = View.GONE
                        } else if(answer.answerId == 2) {
                            itemView.llChoice.visibility = View.VISIBLE
                            itemView.llSegment0alt.visibility = View.VISIBLE
                            itemView.llSegment1.visibility = View.GONE
                            itemView.llSegment1alt.visibility = View.VISIBLE
                            itemView.llSegment2.visibility = View.VISIBLE
                            itemView.llSegment3.visibility = View.GONE
                            itemView.llSegment4.visibility = View.GONE
                            itemView.cvSelected0.visibility = View.GONE
                            itemView.cvSelected1.visibility = View.GONE
                            itemView.cvSelected2.visibility = View.VISIBLE
                            itemView.cvSelected3.visibility = View.GONE
                            itemView.cvSelected4.visibility = View.GONE
                            itemView.cvSelected5.visibility = View.GONE
                            itemView.cvSelected6.visibility = View.GONE
                        } else if(answer.answerId == 3) {
                            itemView.llChoice.visibility = View.VISIBLE
                            itemView.llSegment0alt.visibility = View.VISIBLE
                            itemView.llSegment1.visibility = View.VISIBLE
                            itemView.llSegment1alt.visibility = View.GONE
                            itemView.llSegment2.visibility = View.VISIBLE
                            itemView.llSegment3.visibility = View.GONE
                            itemView.llSegment4.visibility = View.GONE
                            itemView.cvSelected0.visibility = View.GONE
                            itemView.cvSelected1.visibility = View.GONE
                            itemView.cvSelected2.visibility = View.GONE
                            itemView.cvSelected3.visibility = View.VISIBLE
                            itemView.cvSelected4.visibility = View.GONE
                            itemView.cvSelected5.visibility = View.GONE
                            itemView.cvSelected6.visibility = View.GONE
                        } else if(answer.answerId == 4) {
                            itemView.llChoice.visibility = View.VISIBLE
                            itemView.llSegment0alt.visibility = View.VISIBLE
                            itemView.llSegment1.visibility = View.VISIBLE
                            itemView.llSegment1alt.visibility = View.VISIBLE
                            itemView.llSegment2.visibility = View.GONE
                            itemView.llSegment3.visibility = View.GONE
                            itemView.llSegment4.visibility = View.GONE
                            itemView.cvSelected0.visibility = View.GONE
                            itemView.cvSelected1.visibility = View.GONE
                            itemView.cvSelected2.visibility = View.GONE
                            itemView.cvSelected3.visibility = View.GONE
                            itemView.cvSelected4.visibility = View.VISIBLE
                            itemView.cvSelected5.visibility = View.GONE
                            itemView.cvSelected6.visibility = View.GONE
                        }
                    } else {
                        itemView.llChoice.visibility = View.VISIBLE
                        itemView.llSegment0alt.visibility = View.VISIBLE
                        itemView.llSegment1.visibility = View.VISIBLE
                        itemView.llSegment1alt.visibility = View.VISIBLE
                        itemView.llSegment2.visibility = View.VISIBLE
                        itemView.llSegment3.visibility = View.GONE
                        itemView.llSegment4.visibility = View.GONE
                        itemView.cvSelected0.visibility = View.GONE
                        itemView.cvSelected1.visibility = View.GONE
                        itemView.cvSelected2.visibility = View.GONE
                        itemView.cvSelected3.visibility = View.GONE
                        itemView.cvSelected4.visibility = View.GONE
                        itemView.cvSelected5.visibility = View.GONE
                        itemView.cvSelected6.visibility = View.GONE
                    }
                    
                    // Indexes 0 to 4 are in range, because the branch is only taken when answers
                    // has exactly five entries.
                    itemView.tvSegmentText0.text = item.content.answers[0].answerText
                    itemView.tvSegmentText1.text = item.content.answers[1].answerText
                    itemView.tvSegmentText2.text = item.content.answers[2].answerText
                    itemView.tvSegmentText3.text = item.content.answers[3].answerText
                    itemView.tvSegmentText4.text = item.content.answers[4].answerText
                    itemView.tvSegmentText0c.text = item.content.answers[0].answerText
                    itemView.tvSegmentText1c.text = item.content.answers[1].answerText
                    itemView.tvSegmentText2c.text = item.content.answers[2].answerText
                    itemView.tvSegmentText3c.text = item.content.answers[3].answerText
                    itemView.tvSegmentText4c.text = item.content.answers[4].answerText
                    // selectFirstOptionExpanded through selectFourthOptionExpanded cover the first
                    // four rows and onOption4ClickA the fifth, recording 0 to 4 in row order.
                    itemView.llChoice.setOnClickListener{selectFirstOptionExpanded(this, this@FenlaLixAdapter, item, it)}
                    itemView.llSegment0alt.setOnClickListener{selectSecondOptionExpanded(this, this@FenlaLixAdapter, item, it)}
                    itemView.llSegment1.setOnClickListener{selectThirdOptionExpanded(this, this@FenlaLixAdapter, item, it)}
                    itemView.llSegment1alt.setOnClickListener{selectFourthOptionExpanded(this, this@FenlaLixAdapter, item, it)}
                    itemView.llSegment2.setOnClickListener{onOption4ClickA(this, this@FenlaLixAdapter, item, it)}
                }
                // Six answers use rows up to llSegment3, and llSegment4 stays hidden. Example: a
                // stored 5 shows the first five plain rows, hides llSegment3 and shows
                // cvSelected5.
                6 -> {

                    if(selectedIds.contains(item.content.questionId)) {
                        val answer = selectedAnswers.find { item.content.questionId == it.questionId }!!
                        if(answer.answerId == 0) {
                            itemView.llChoice.visibility = View.GONE
                            itemView.llSegment0alt.visibility = View.VISIBLE
                            itemView.llSegment1.visibility = View.VISIBLE
                            itemView.llSegment1alt.visibility = View.VISIBLE
                            itemView.llSegment2.visibility = View.VISIBLE
                            itemView.llSegment3.visibility = View.VISIBLE
                            itemView.llSegment4.visibility = View.GONE
                            itemView.cvSelected0.visibility = View.VISIBLE
                            itemView.cvSelected1.visibility = View.GONE
                            itemView.cvSelected2.visibility = View.GONE
                            itemView.cvSelected3.visibility = View.GONE
                            itemView.cvSelected4.visibility = View.GONE
                            itemView.cvSelected5.visibility = View.GONE
                            itemView.cvSelected6.visibility = View.GONE
                        } else if(answer.answerId == 1) {
                            itemView.llChoice.visibility = View.VISIBLE
                            itemView.llSegment0alt.visibility = View.GONE
                            itemView.llSegment1.visibility = View.VISIBLE
                            itemView.llSegment1alt.visibility = View.VISIBLE
                            itemView.llSegment2.visibility = View.VISIBLE
                            itemView.llSegment3.visibility = View.VISIBLE
                            itemView.llSegment4.visibility = View.GONE
                            itemView.cvSelected0.visibility = View.GONE
                            itemView.cvSelected1.visibility = View.VISIBLE
                            itemView.cvSelected2.visibility = View.GONE
                            itemView.cvSelected3.visibility = View.GONE
                            itemView.cvSelected4.visibility = View.GONE
                            itemView.cvSelected5.visibility = View.GONE
                            itemView.cvSelected6.visibility = View.GONE
                        } else if(answer.answerId == 2) {
                            itemView.llChoice.visibility = View.VISIBLE
                            itemView.llSegment0alt.visibility = View.VISIBLE
                            itemView.llSegment1.visibility = View.GONE
                            itemView.llSegment1alt.visibility = View.VISIBLE
                            itemView.llSegment2.visibility = View.VISIBLE
                            itemView.llSegment3.visibility = View.VISIBLE
                            itemView.llSegment4.visibility = View.GONE
                            itemView.cvSelected0.visibility = View.GONE
                            itemView.cvSelected1.visibility = View.GONE
                            itemView.cvSelected2.visibility = View.VISIBLE
                            itemView.cvSelected3.visibility = View.GONE
                            itemView.cvSelected4.visibility = View.GONE
                            itemView.cvSelected5.visibility = View.GONE
                            itemView.cvSelected6.visibility = View.GONE
                        } else if(answer.answerId == 3) {
                            itemView.llChoice.visibility = View.VISIBLE
                            itemView.llSegment0alt.visibility = View.VISIBLE
                            itemView.llSegment1.visibility = View.VISIBLE
                            itemView.llSegment1alt.visibility = View.GONE
                            itemView.llSegment2.visibility = View.VISIBLE
                            itemView.llSegment3.visibility = View.VISIBLE
                            itemView.llSegment4.visibility = View.GONE
                            itemView.cvSelected0.visibility = View.GONE
                            itemView.cvSelected1.visibility = View.GONE
                            itemView.cvSelected2.visibility = View.GONE
                            itemView.cvSelected3.visibility = View.VISIBLE
                            itemView.cvSelected4.visibility = View.GONE
                            itemView.cvSelected5.visibility = View.GONE
                            itemView.cvSelected6.visibility = View.GONE
                        } else if(answer.answerId == 4) {
                            itemView.llChoice.visibility = View.VISIBLE
                            itemView.llSegment0alt.visibility = View.VISIBLE
                            itemView.llSegment1.visibility = View.VISIBLE
                            itemView.llSegment1alt.visibility = View.VISIBLE
                            itemView.llSegment2.visibility = View.GONE
                            itemView.llSegment3.visibility = View.VISIBLE
                            itemView.llSegment4.visibility = View.GONE
                            itemView.cvSelected0.visibility = View.GONE
                            itemView.cvSelected1.visibility = View.GONE
                            itemView.cvSelected2.visibility = View.GONE
                            itemView.cvSelected3.visibility = View.GONE
                            itemView.cvSelected4.visibility = View.VISIBLE
                            itemView.cvSelected5.visibility = View.GONE
                            itemView.cvSelected6.visibility = View.GONE
                        } else if(answer.answerId == 5) {
                            itemView.llChoice.visibility = View.VISIBLE
                            itemView.llSegment0alt.visibility = View.VISIBLE
                            itemView.llSegment1.visibility = View.VISIBLE
                            itemView.llSegment1alt.visibility = View.VISIBLE
                            itemView.llSegment2.visibility = View.VISIBLE
                            itemView.llSegment3.visibility = View.GONE
                            itemView.llSegment4.visibility = View.GONE
                            itemView.cvSelected0.visibility = View.GONE
                            itemView.cvSelected1.visibility = View.GONE
                            itemView.cvSelected2.visibility = View.GONE
                            itemView.cvSelected3.visibility = View.GONE
                            itemView.cvSelected4.visibility = View.GONE
                            itemView.cvSelected5.visibility = View.VISIBLE
                            itemView.cvSelected6.visibility = View.GONE
                        }
                    } else {
                        itemView.llChoice.visibility = View.VISIBLE
                        itemView.llSegment0alt.visibility = View.VISIBLE
                        itemView.llSegment1.visibility = View.VISIBLE
                        itemView.llSegment1alt.visibility = View.VISIBLE
                        itemView.llSegment2.visibility = View.VISIBLE
                        itemView.llSegment3.visibility = View.VISIBLE
                        itemView.llSegment4.visibility = View.GONE

                        itemView.cvSelected0.visibility = View.GONE
                        itemView.cvSelected1.visibility = View.GONE
                        itemView.cvSelected2.visibility = View.GONE
                        itemView.cvSelected3.visibility = View.GONE
                        itemView.cvSelected4.visibility = View.GONE
                        itemView.cvSelected5.visibility = View.GONE
                        itemView.cvSelected6.visibility = View.GONE
                    }
                    itemView.tvSegmentText0.text = item.content.answers[0].answerText
                    itemView.tvSegmentText1.text = item.content.answers[1].answerText
                    itemView.tvSegmentText2.text = item.content.answers[2].answerText
                    itemView.tvSegmentText3.text = item.content.answers[3].answerText
                    itemView.tvSegmentText4.text = item.content.answers[4].answerText
                    itemView.tvSegmentText5.text = item.content.answers[5].answerText
                    itemView.tvSegmentText0c.text = item.content.answers[0].answerText
                    itemView.tvSegmentText1c.text = item.content.answers[1].answerText
                    itemView.tvSegmentText2c.text = item.content.answers[2].answerText
                    itemView.tvSegmentText3c.text = item.content.answers[3].answerText
                    itemView.tvSegmentText4c.text = item.content.answers[4].answerText
                    itemView.tvSegmentText5c.text = item.content.answers[5].answerText
                    // onOption0Click to onOption3Click, then onOption4ClickB on llSegment2 and
                    // onOption5Click on llSegment3. All six report through onItemClick and record
                    // 0 to 5 in row order.
                    itemView.llChoice.setOnClickListener{onOption0Click(this, this@FenlaLixAdapter, item, it)}
                    itemView.llSegment0alt.setOnClickListener{onOption1Click(this, this@FenlaLixAdapter, item, it)}
                    itemView.llSegment1.setOnClickListener{onOption2Click(this, this@FenlaLixAdapter, item, it)}
                    itemView.llSegment1alt.setOnClickListener{onOption3Click(this, this@FenlaLixAdapter, item, it)}
                    itemView.llSegment2.setOnClickListener{onOption4ClickB(this, this@FenlaLixAdapter, item, it)}
                    itemView.llSegment3.setOnClickListener{onOption5Click(this, this@FenlaLixAdapter, item, it)}
                }
                // Seven answers use every plain row and every selected row, and unanswered shows
                // all seven plain rows. Example: a stored 4 hides llSegment2, the fifth row, and
                // shows cvSelected4.
                7 -> {

                    if(selectedIds.contains(item.content.questionId)) {
                        val answer = selectedAnswers.find { item.content.questionId == it.questionId }!!
                        if(answer.answerId == 0) {
                            itemView.llChoice.visibility = View.GONE
                            itemView.llSegment0alt.visibility = View.VISIBLE
                            itemView.llSegment1.visibility = View.VISIBLE
                            itemView.llSegment1alt.visibility = View.VISIBLE
                            itemView.llSegment2.visibility = View.VISIBLE
                            itemView.llSegment3.visibility = View.VISIBLE
                            itemView.llSegment4.visibility = View.VISIBLE
                            itemView.cvSelected0.visibility = View.VISIBLE
                            itemView.cvSelected1.visibility = View.GONE
                            itemView.cvSelected2.visibility = View.GONE
                            itemView.cvSelected3.visibility = View.GONE
                            itemView.cvSelected4.visibility = View.GONE
                            itemView.cvSelected5.visibility = View.GONE
                            itemView.cvSelected6.visibility = View.GONE
                        } else if(answer.answerId == 1) {
                            itemView.llChoice.visibility = View.VISIBLE
                            itemView.llSegment0alt.visibility = View.GONE
                            itemView.llSegment1.visibility = View.VISIBLE
                            itemView.llSegment1alt.visibility = View.VISIBLE
                            itemView.llSegment2.visibility = View.VISIBLE
                            itemView.llSegment3.visibility = View.VISIBLE
                            itemView.llSegment4.visibility = View.VISIBLE
                            itemView.cvSelected0.visibility = View.GONE
                            itemView.cvSelected1.visibility = View.VISIBLE
                            itemView.cvSelected2.visibility = View.GONE
                            itemView.cvSelected3.visibility = View.GONE
                            itemView.cvSelected4.visibility = View.GONE
                            itemView.cvSelected5.visibility = View.GONE
                            itemView.cvSelected6.visibility = View.GONE
                        } else if(answer.answerId == 2) {
                            itemView.llChoice.visibility = View.VISIBLE
                            itemView.llSegment0alt.visibility = View.VISIBLE
                            itemView.llSegment1.visibility = View.GONE
                            itemView.llSegment1alt.visibility = View.VISIBLE
                            itemView.llSegment2.visibility = View.VISIBLE
                            itemView.llSegment3.visibility = View.VISIBLE
                            itemView.llSegment4.visibility = View.VISIBLE
                            itemView.cvSelected0.visibility = View.GONE
                            itemView.cvSelected1.visibility = View.GONE
                            itemView.cvSelected2.visibility = View.VISIBLE
                            itemView.cvSelected3.visibility = View.GONE
                            itemView.cvSelected4.visibility = View.GONE
                            itemView.cvSelected5.visibility = View.GONE
                            itemView.cvSelected6.visibility = View.GONE
                        } else if(answer.answerId == 3) {
                            itemView.llChoice.visibility = View.VISIBLE
                            itemView.llSegment0alt.visibility = View.VISIBLE
                            itemView.llSegment1.visibility = View.VISIBLE
                            itemView.llSegment1alt.visibility = View.GONE
                            itemView.llSegment2.visibility = View.VISIBLE
                            itemView.llSegment3.visibility = View.VISIBLE
                            itemView.llSegment4.visibility = View.VISIBLE
                            itemView.cvSelected0.visibility = View.GONE
                            itemView.cvSelected1.visibility = View.GONE
                            itemView.cvSelected2.visibility = View.GONE
                            itemView.cvSelected3.visibility = View.VISIBLE
                            itemView.cvSelected4.visibility = View.GONE
                            itemView.cvSelected5.visibility = View.GONE
                            itemView.cvSelected6.visibility = View.GONE
                        } else if(answer.answerId == 4) {
                            itemView.llChoice.visibility = View.VISIBLE
                            itemView.llSegment0alt.visibility = View.VISIBLE
                            itemView.llSegment1.visibility = View.VISIBLE
                            itemView.llSegment1alt.visibility = View.VISIBLE
                            itemView.llSegment2.visibility = View.GONE
                            itemView.llSegment3.visibility = View.VISIBLE
                            itemView.llSegment4.visibility = View.VISIBLE
                            itemView.cvSelected0.visibility = View.GONE
                            itemView.cvSelected1.visibility = View.GONE
                            itemView.cvSelected2.visibility = View.GONE
                            itemView.cvSelected3.visibility = View.GONE
                            itemView.cvSelected4.visibility = View.VISIBLE
                            itemView.cvSelected5.visibility = View.GONE
                            itemView.cvSelected6.visibility = View.GONE
                        } else if(answer.answerId == 5) {
                            itemView.llChoice.visibility = View.VISIBLE
                            itemView.llSegment0alt.visibility = View.VISIBLE
                            itemView.llSegment1.visibility = View.VISIBLE
                            itemView.llSegment1alt.visibility = View.VISIBLE
                            itemView.llSegment2.visibility = View.VISIBLE
                            itemView.llSegment3.visibility = View.GONE
                            itemView.llSegment4.visibility = View.VISIBLE
                            itemView.cvSelected0.visibility = View.GONE
                            itemView.cvSelected1.visibility = View.GONE
                            itemView.cvSelected2.visibility = View.GONE
                            itemView.cvSelected3.visibility = View.GONE
                            itemView.cvSelected4.visibility = View.GONE
                            itemView.cvSelected5.visibility = View.VISIBLE
                            itemView.cvSelected6.visibility = View.GONE
                        } else if(answer.answerId == 6) {
                            itemView.llChoice.visibility = View.VISIBLE
                            itemView.llSegment0alt.visibility = View.VISIBLE
                            itemView.llSegment1.visibility = View.VISIBLE
                            itemView.llSegment1alt.visibility = View.VISIBLE
                            itemView.llSegment2.visibility = View.VISIBLE
                            itemView.llSegment3.visibility = View.VISIBLE
                            itemView.llSegment4.visibility = View.GONE
                            itemView.cvSelected0.visibility = View.GONE
                            itemView.cvSelected1.visibility = View.GONE
                            itemView.cvSelected2.visibility = View.GONE
                            itemView.cvSelected3.visibility = View.GONE
                            itemView.cvSelected4.visibility = View.GONE
                            itemView.cvSelected5.visibility = View.GONE
                            itemView.cvSelected6.visibility = View.VISIBLE
                        }
                    } else {
                        itemView.llChoice.visibility = View.VISIBLE
                        itemView.llSegment0alt.visibility = View.VISIBLE
                        itemView.llSegment1.visibility = View.VISIBLE
                        itemView.llSegment1alt.visibility = View.VISIBLE
                        itemView.llSegment2.visibility = View.VISIBLE
                        itemView.llSegment3.visibility = View.VISIBLE
                        itemView.llSegment4.visibility = View.VISIBLE
                        itemView.cvSelected0.visibility = View.GONE
                        itemView.cvSelected1.visibility = View.GONE
                        itemView.cvSelected2.visibility = View.GONE
                        itemView.cvSelected3.visibility = View.GONE
                        itemView.cvSelected4.visibility = View.GONE
                        itemView.cvSelected5.visibility = View.GONE
                        itemView.cvSelected6.visibility = View.GONE
                    }
                    // answers has exactly seven entries in this branch, so indexes 0 to 6 are all
                    // in range.
                    itemView.tvSegmentText0.text = item.content.answers[0].answerText
                    itemView.tvSegmentText1.text = item.content.answers[1].answerText
                    itemView.tvSegmentText2.text = item.content.answers[2].answerText
                    itemView.tvSegmentText3.text = item.content.answers[3].answerText
                    itemView.tvSegmentText4.text = item.content.answers[4].answerText
                    itemView.tvSegmentText5.text = item.content.answers[5].answerText
                    itemView.tvSegmentText6.text = item.content.answers[6].answerText
                    itemView.tvSegmentText0c.text = item.content.answers[0].answerText
                    itemView.tvSegmentText1c.text = item.content.answers[1].answerText
                    itemView.tvSegmentText2c.text = item.content.answers[2].answerText
                    itemView.tvSegmentText3c.text = item.content.answers[3].answerText
                    itemView.tvSegmentText4c.text = item.content.answers[4].answerText
                    itemView.tvSegmentText5c.text = item.content.answers[5].answerText
                    itemView.tvSegmentText6c.text = item.content.answers[6].answerText
                    // The first four rows go to the select*Option handlers, which write through
                    // results. Rows 4 to 6 go to onChoice4Clicked, onChoice5Clicked and
                    // onChoice6Clicked, which write through selectedAnswers. Both names point to
                    // the same list.
                    itemView.llChoice.setOnClickListener{selectFirstOption(this, this@FenlaLixAdapter, item, it)}
                    itemView.llSegment0alt.setOnClickListener{selectSecondOption(this, this@FenlaLixAdapter, item, it)}
                    itemView.llSegment1.setOnClickListener{selectThirdOption(this, this@FenlaLixAdapter, item, it)}
                    itemView.llSegment1alt.setOnClickListener{selectFourthOption(this, this@FenlaLixAdapter, item, it)}
                    itemView.llSegment2.setOnClickListener{onChoice4Clicked(this, this@FenlaLixAdapter, item, it)}
                    itemView.llSegment3.setOnClickListener{onChoice5Clicked(this, this@FenlaLixAdapter, item, it)}
                    itemView.llSegment4.setOnClickListener{onChoice6Clicked(this, this@FenlaLixAdapter, item, it)}
                }
                else -> {
                    // Zero answers or more than seven: all plain rows are hidden and no new
                    // listeners are attached.
                    itemView.llChoice.visibility = View.GONE
                    itemView.llSegment0alt.visibility = View.GONE
                    itemView.llSegment1.visibility = View.GONE
                    itemView.llSegment1alt.visibility = View.GONE
                    itemView.llSegment2.visibility = View.GONE
                    itemView.llSegment3.visibility = View.GONE
                    itemView.llSegment4.visibility = View.GONE
                }
            }
        }
    }

    // Row for every item that is not a question. It subclasses ChoiceHolder so onCreateViewHolder
    // can return it as the adapter's holder type. This adapter never calls its inherited bind,
    // because onBindViewHolder routes view type 2 to showEmptyState.
    inner class EmptyStateHolder(itemView: View) : ChoiceHolder(itemView) {
        fun showEmptyState() {
            // The text is read from the string resource on each bind, so it follows the locale the
            // context has at that moment.
            itemView.textEmptyStatePsi.text =
                itemView.context.getString(R.string.psychological_tests_empty_state_text)
        }
    }

    companion object

}
