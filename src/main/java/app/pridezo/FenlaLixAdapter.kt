package app.pridezo

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.model.PsychologicalTestQuestionsContentModel
import app.model.UserAnswer
import com.mivabex.R
import kotlinx.android.synthetic.main.item_psychological_tests_empty_state.view.*
import kotlinx.android.synthetic.main.list_psychological_tests_question_component.view.*

class FenlaLixAdapter(
    testImage: String,
    testShortName: String,
    description: String,
    instruction: String,
    private val items: ArrayList<QuestionGroup>,
    private val itemClickListener: ItemClickListener
) :
    RecyclerView.Adapter<FenlaLixAdapter.ChoiceHolder>() {
    // onAnswerSelected receives the question and the chosen answer's answerId. onNextClicked fires
    // from the Next button on any question row.
    interface ItemClickListener {
        fun onNextClicked()
        fun onAnswerSelected(psychologicalTestQuestionsContentModel: PsychologicalTestQuestionsContentModel, answerId: Int)
    }

    // Holds the latest selection from any row, not one per question. Per-question answers are kept
    // in results.
    private var selectedAnswer: UserAnswer? = null
    private var title: String = testImage
    private var subtitle: String = testShortName
    private var conclusion: String = description
    private var description: String = instruction
    private var selectedIds = arrayListOf<Int>()
    private var results = arrayListOf<UserAnswer>()

    override fun getItemViewType(position: Int): Int {
        // Any item that is not a QuestionGroup.Question gets type 2 and is drawn as the empty
        // state. These two numbers must stay in step with onCreateViewHolder and onBindViewHolder.
        return when (items[position]) {
            is QuestionGroup.Question -> 1
            else -> 2
        }
    }

    override fun onBindViewHolder(holder: ChoiceHolder, position: Int) {
        when (getItemViewType(position)) {
            1 -> holder.bind(items[position] as QuestionGroup.Question)
            // The cast holds only because onCreateViewHolder builds an EmptyStateHolder for every
            // view type other than 1. If one of the two mappings changes without the other, this
            // line throws ClassCastException.
            2 -> (holder as EmptyStateHolder).showEmptyState()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChoiceHolder {
        val layoutInflater = LayoutInflater.from(parent.context)

        return when (viewType) {
            1 -> {
                val view =
                    layoutInflater.inflate(
                        R.layout.list_psychological_tests_question_component,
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
                EmptyStateHolder(view)
            }
        }
    }

    // Clears before copying, so the argument must be a different list instance from the one held,
    // or the adapter ends up empty. notifyDataSetChanged rebinds every row because no finer change
    // is reported.
    fun updateItems(items: ArrayList<QuestionGroup>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    // Open so that EmptyStateHolder can subclass it and onCreateViewHolder can return a single
    // holder type. Inner because the select handlers write the adapter's selectedIds and results
    // and call itemClickListener.
    open inner class ChoiceHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Marks option 3 as chosen by hiding its plain container and showing its Selected
         * container. Every other option shows its plain container.
         */
        private fun selectThirdOption(item: QuestionGroup.Question) {
            itemView.answerOption1_container.visibility = View.VISIBLE
            itemView.answerOption2_container.visibility = View.VISIBLE
            itemView.answerOption3_container.visibility = View.GONE
            itemView.answerOption4_container.visibility = View.VISIBLE
            itemView.answerOption5_container.visibility = View.VISIBLE
            itemView.answerOption6_container.visibility = View.VISIBLE
            itemView.answerOption7_container.visibility = View.VISIBLE
            itemView.answerOption1Selected_container.visibility = View.GONE
            itemView.answerOption2Selected_container.visibility = View.GONE
            itemView.answerOption3Selected_container.visibility = View.VISIBLE
            itemView.answerOption4Selected_container.visibility = View.GONE
            itemView.answerOption5Selected_container.visibility = View.GONE
            itemView.answerOption6Selected_container.visibility = View.GONE
            itemView.answerOption7Selected_container.visibility = View.GONE

            // Needs at least three entries in answerList. bind attaches this handler only for
            // four-answer questions.
            itemClickListener.onAnswerSelected(
                item.content,
                item.content.answerList[2].answerId
            )
            // selectedIds is a list, so answering the same question again adds its id once more.
            selectedIds.add(item.content.questionId)
            // The stored value is the position in answerList, here 2, not the answerId passed to
            // the listener above.
            selectedAnswer = UserAnswer(item.content.questionId, 2)
            // replace any earlier answer to the same question
            if (results.any { it.questionId == item.content.questionId }) {
                results.removeAt(results.indexOf(results.first { it.questionId == item.content.questionId }))
            }
            // Together with the removal above, this keeps at most one entry per question in
            // results. The order follows when each question was last answered. selectedAnswer was
            // assigned just above, so the !! cannot fail here.
            results.add(selectedAnswer!!)
        }

        /**
         * Touches only options 1 and 2 and leaves containers 3 to 7 as they were. Records position
         * 0.
         */
        private fun selectFirstOptionCompact(item: QuestionGroup.Question) {
            itemView.answerOption1_container.visibility = View.GONE
            itemView.answerOption2_container.visibility = View.VISIBLE
            itemView.answerOption1Selected_container.visibility = View.VISIBLE
            itemView.answerOption2Selected_container.visibility = View.GONE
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

        private fun selectFirstOption(item: QuestionGroup.Question) {
            itemView.answerOption1_container.visibility = View.GONE
            itemView.answerOption2_container.visibility = View.VISIBLE
            itemView.answerOption3_container.visibility = View.VISIBLE
            itemView.answerOption4_container.visibility = View.VISIBLE
            itemView.answerOption5_container.visibility = View.VISIBLE
            itemView.answerOption6_container.visibility = View.VISIBLE
            itemView.answerOption7_container.visibility = View.VISIBLE
            itemView.answerOption1Selected_container.visibility = View.VISIBLE
            itemView.answerOption2Selected_container.visibility = View.GONE
            itemView.answerOption3Selected_container.visibility = View.GONE
            itemView.answerOption4Selected_container.visibility = View.GONE
            itemView.answerOption5Selected_container.visibility = View.GONE
            itemView.answerOption6Selected_container.visibility = View.GONE
            itemView.answerOption7Selected_container.visibility = View.GONE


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

        private fun selectSecondOption(item: QuestionGroup.Question) {
            itemView.answerOption1_container.visibility = View.VISIBLE
            itemView.answerOption2_container.visibility = View.GONE
            itemView.answerOption3_container.visibility = View.VISIBLE
            itemView.answerOption4_container.visibility = View.VISIBLE
            itemView.answerOption5_container.visibility = View.VISIBLE
            itemView.answerOption6_container.visibility = View.VISIBLE
            itemView.answerOption7_container.visibility = View.VISIBLE
            itemView.answerOption1Selected_container.visibility = View.GONE
            itemView.answerOption2Selected_container.visibility = View.VISIBLE
            itemView.answerOption3Selected_container.visibility = View.GONE
            itemView.answerOption4Selected_container.visibility = View.GONE
            itemView.answerOption5Selected_container.visibility = View.GONE
            itemView.answerOption6Selected_container.visibility = View.GONE
            itemView.answerOption7Selected_container.visibility = View.GONE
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

        private fun selectFourthOption(item: QuestionGroup.Question) {
            itemView.answerOption1_container.visibility = View.VISIBLE
            itemView.answerOption2_container.visibility = View.VISIBLE
            itemView.answerOption3_container.visibility = View.VISIBLE
            itemView.answerOption4_container.visibility = View.GONE
            itemView.answerOption5_container.visibility = View.VISIBLE
            itemView.answerOption6_container.visibility = View.VISIBLE
            itemView.answerOption7_container.visibility = View.VISIBLE
            itemView.answerOption1Selected_container.visibility = View.GONE
            itemView.answerOption2Selected_container.visibility = View.GONE
            itemView.answerOption3Selected_container.visibility = View.GONE
            itemView.answerOption4Selected_container.visibility = View.VISIBLE
            itemView.answerOption5Selected_container.visibility = View.GONE
            itemView.answerOption6Selected_container.visibility = View.GONE
            itemView.answerOption7Selected_container.visibility = View.GONE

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

        fun bind(item: QuestionGroup.Question) {
            itemView.buttonNext.visibility = View.VISIBLE
            // Only two-answer and four-answer questions are filled in. For any other count the
            // views keep whatever an earlier bind left, apart from the Next button.
            when (item.content.answerList.size) {
                // This layout sets texts only and attaches no answer click listeners.
                2 -> {
                    itemView.psyTestsFivePointOption_container.visibility = View.GONE
                    itemView.twoPointOption_container.visibility = View.VISIBLE

                    itemView.yes_optionTitle.text =
                        item.content.answerList[0].answerText


                    itemView.no_optionTitle.text =
                        item.content.answerList[1].answerText

                    // An empty question text falls back to a generic string resource.
                    if (item.content.questionText.isEmpty()) {
                        itemView.questionTv.text =
                            itemView.context.getString(R.string.questionTextDynamicForQuestion_title)
                    } else {
                        itemView.questionTv.text = item.content.questionText
                    }

                }
                4 -> {

                    // The four-answer layout is picked by comparing resolved string resources, so
                    // the variant depends on the current resource configuration. If
                    // questionTitle_title matches neither _2_1_4 nor _2_1_5, the else branch is
                    // used.
                    when (itemView.context.getString(R.string.questionTitle_title)) {
                        itemView.context.getString(R.string._2_1_4) -> {
                            itemView.twoPointOption_container.visibility = View.GONE
                            itemView.psyTestsFivePointOption_container.visibility = View.VISIBLE

                            itemView.psyTestsFivePointStronglySelected_container.visibility =
                                View.VISIBLE
                            itemView.psyTestsFivePointStronglySelected_text.text =
                                item.content.answerList[0].answerText
                            itemView.fivePointsPoorly_container.visibility = View.VISIBLE
                            itemView.fivePointsPoorlySelected_text.text =
                                item.content.answerList[1].answerText

                            itemView.fivePointsNeutral_container.visibility = View.GONE
                            itemView.fivePointsWell_container.visibility = View.VISIBLE
                            itemView.fivePointsWellSelected_text.text =
                                item.content.answerList[2].answerText

                            itemView.fivePointsStrongly_container.visibility = View.VISIBLE
                            itemView.fivePointsStronglySelected_text.text =
                                item.content.answerList[3].answerText

                            if (item.content.questionText.isEmpty()) {
                                itemView.questionTv.text =
                                    itemView.context.getString(R.string.questionTextDynamicForQuestion_title)
                            } else {
                                itemView.questionTv.text = item.content.questionText
                            }

                            // Both handlers run in order. The listener gets answerList[0] and then
                            // answerList[2], the question id is added to selectedIds twice, and
                            // results ends holding position 2 for this question.
                            itemView.psyTestsFivePointStronglySelected_container.setOnClickListener {
                                selectFirstOptionCompact(item)
                                selectThirdOption(item)
                            }
                            itemView.fivePointsPoorlySelected_container.setOnClickListener {
                                selectSecondOption(item)
                            }
                            itemView.fivePointsNeutralSelected_container.setOnClickListener {
                                selectThirdOption(item)
                            }
                            itemView.fivePointsWellSelected_container.setOnClickListener {
                                selectFourthOption(item)
                            }

                        }
                        // In this variant the Poorly, Neutral, Well and Strongly rows show answers
                        // 0 to 3 in that order. Their click handlers record positions 0 to 3 in
                        // the same order.
                        itemView.context.getString(R.string._2_1_5) -> {
                            itemView.twoPointOption_container.visibility = View.GONE
                            itemView.psyTestsFivePointOption_container.visibility = View.VISIBLE

                            itemView.psyTestsFivePointStronglySelected_container.visibility =
                                View.GONE
                            itemView.fivePointsPoorly_container.visibility = View.VISIBLE
                            itemView.fivePointsPoorlySelected_text.text =
                                item.content.answerList[0].answerText

                            itemView.fivePointsNeutral_container.visibility = View.VISIBLE
                            itemView.fivePointsNeutralSelected_text.text =
                                item.content.answerList[1].answerText

                            itemView.fivePointsWell_container.visibility = View.VISIBLE
                            itemView.fivePointsWellSelected_text.text =
                                item.content.answerList[2].answerText

                            itemView.fivePointsStrongly_container.visibility = View.VISIBLE
                            itemView.fivePointsStronglySelected_text.text =
                                item.content.answerList[3].answerText

                            itemView.fivePointsStronglySelected_container.visibility = View.GONE

                            if (item.content.questionText.isEmpty()) {
                                itemView.questionTv.text =
                                    itemView.context.getString(R.string.questionTextDynamicForQuestion_title)
                            } else {
                                itemView.questionTv.text = item.content.questionText
                            }

                            itemView.fivePointsPoorlySelected_container.setOnClickListener {
                                selectFirstOption(item)
                            }
                            itemView.fivePointsNeutralSelected_container.setOnClickListener {
                                selectSecondOption(item)
                            }
                            itemView.fivePointsWellSelected_container.setOnClickListener {
                                selectThirdOption(item)
                            }
                            itemView.fivePointsStrongly_container.setOnClickListener {
                                selectFourthOption(item)
                            }
                        }
                        else -> {
                            itemView.twoPointOption_container.visibility = View.GONE
                            itemView.psyTestsFivePointOption_container.visibility = View.VISIBLE
                            itemView.fivePointsStrongly_container.visibility = View.VISIBLE
                            itemView.fivePointsStronglySelected_text.text =
                                item.content.answerList[0].answerText
                            itemView.fivePointsPoorly_container.visibility = View.VISIBLE
                            itemView.fivePointsPoorlySelected_text.text =
                                item.content.answerList[1].answerText

                            if (item.content.questionText.isEmpty()) {
                                itemView.questionTv.text =
                                    itemView.context.getString(R.string.questionTextDynamicForQuestion_title)
                            } else {
                                itemView.questionTv.text = item.content.questionText
                            }

                            itemView.fivePointsWell_container.visibility = View.VISIBLE
                            itemView.fivePointsWellSelected_text.text =
                                item.content.answerList[2].answerText

                            itemView.fivePointsStrongly_container.setOnClickListener {
                                selectFirstOption(item)
                            }

                            itemView.fivePointsPoorlySelected_container.setOnClickListener {

                                selectSecondOption(item)
                            }
                            itemView.fivePointsWellSelected_container.setOnClickListener {

                                selectThirdOption(item)
                            }

                            // This assignment replaces the answerList[0] text set above, so the
                            // Strongly row ends up showing answerList[3].
                            itemView.fivePointsStrongly_container.visibility = View.VISIBLE
                            itemView.fivePointsStronglySelected_text.text =
                                item.content.answerList[3].answerText

                        }
                    }
                }
            }
            // Set on every bind, replacing any listener left by an earlier row this holder showed.
            itemView.buttonNext.setOnClickListener {
                itemClickListener.onNextClicked()
            }


        }

    }

    // Extends ChoiceHolder only to fit the adapter's holder type. onBindViewHolder calls
    // showEmptyState on it, never bind.
    inner class EmptyStateHolder(itemView: View) : ChoiceHolder(itemView) {
        fun showEmptyState() {
            itemView.textEmptyStatePsi.text =
                itemView.context.getString(R.string.psychological_tests_empty_state_text)
        }
    }

    companion object

}
