/*
 * Binds test questions into a RecyclerView, turning each question into a stack of up to seven
 * answer rows plus a matching set of selected cards. The adapter holds state that every bind
 * reads: intro texts and an image path used by the first item, and the parallel lists selectedIds
 * and selectedAnswers, which record which questions are answered and with which answerId.
 * ChoiceHolder.bind first picks a frame by the item's place in the list (intro for the first,
 * submit button for the last, neither for the rest). It then branches on the answer count to set
 * row visibilities, copy answer texts and attach per-row click handlers, which receive the holder,
 * this adapter, the item and the clicked view. The lateinit fields must be assigned before the
 * binds that read them, and EmptyStateHolder reuses the holder type to show a fixed empty-state
 * text.
 */
package app.pridezo

import android.graphics.Typeface
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.model.UserAnswer
import com.mivabex.R
import kotlinx.android.synthetic.main.item_psych_test_question.view.*

class FenlaLixAdapter(
    private val items: ArrayList<PsychologicalTestQuestionItem>,
    private val itemClickListener: ItemClickListener
) : RecyclerView.Adapter<FenlaLixAdapter.ChoiceHolder>() {
    
    // Read only in the first-item branch of bind, where it fills tvTestShortName. Being lateinit,
    // it has to be assigned before the first item is bound, or the read throws
    // UninitializedPropertyAccessException.
    private lateinit var title: String
    // Fills tvTestInstruction for the first item, which bind also switches to bold italic. Like
    // the other intro fields, it must be assigned before the first item is bound.
    private lateinit var instruction: String
    // Image path for the first item's intro block. An empty string makes bind show the
    // placeholder_test drawable instead of calling loadImage.
    private lateinit var imageUrl: String
    // Fills tvTestDescription in the first item's intro block and is not read for any other item.
    private lateinit var description: String
    private var selectedAnswer: UserAnswer? = null
    // Question ids that count as answered: bind tests the current questionId against this list to
    // choose between the answered and unanswered layouts. It must stay in step with
    // selectedAnswers, because a listed id with no matching answer makes the lookup that follows
    // throw.
    private lateinit var selectedIds: ArrayList<Int>
    // Holds one UserAnswer per answered question, found by questionId. Its answerId is read as the
    // zero-based position of the chosen answer in the question's answers list. For a question with
    // four answers, only answerId values 0 to 3 change the layout.
    private lateinit var selectedAnswers: ArrayList<UserAnswer>

    // Inner, so bind can read the adapter's items, intro fields and selection lists directly.
    // Open, so EmptyStateHolder can subclass it. The adapter is typed on this class, so either
    // holder fits where the adapter expects a ChoiceHolder.
    open inner class ChoiceHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // Binds one question in three steps: the question text, then the frame chosen by the
        // item's place in the list, then the answer rows chosen by the number of answers. Answer
        // index k maps to a fixed row: 0 to llChoice, 1 to llSegment0alt, 2 to llSegment1, 3 to
        // llSegment1alt, 4 to llSegment2, 5 to llSegment3, 6 to llSegment4. Index k also maps to
        // the card cvSelectedk. With N answers, from one to seven, the first N rows are used and
        // the rows from N on are hidden.
        fun bind(item: PsychologicalTestQuestionItem.PsychologicalTestQuestionDetail) {
            // Set for every item, including the first and the last, before any branch runs.
            itemView.tvQuestion.text = item.content.questionText
            
            // The == comparison calls equals, so any item equal to items.first() gets the intro
            // layout. first() throws NoSuchElementException on an empty list. This test runs
            // before the last-item test, so a list of one item shows the intro and never the
            // submit button.
            if (item == items.first()) {
                // Each of the three frame branches sets the same five frame views. A recycled
                // holder therefore never keeps the intro or submit state of the item it showed
                // before.
                itemView.llSegIntro.visibility = View.VISIBLE
                itemView.ivTestImage.visibility = View.VISIBLE
                itemView.introTextContainer.visibility = View.VISIBLE
                itemView.llSegSubmit.visibility = View.GONE
                itemView.btnSubmit.visibility = View.GONE
                
                // Copies the three adapter-level intro strings. They belong to the adapter rather
                // than to the item, so they read the same whichever question happens to be first.
                itemView.tvTestShortName.text = title
                itemView.tvTestDescription.text = description
                itemView.tvTestInstruction.text = instruction

                // A non-empty path is passed to loadImage as it is. Only the empty string switches
                // to the bundled placeholder drawable.
                val imagePath = imageUrl
                if (imagePath != "" && imagePath != null) {
                    itemView.ivTestImage.loadImage(imagePath)
                } else {
                    // Used when the test has no image path. setImageResource replaces whatever
                    // picture the now-visible ivTestImage held from an earlier bind.
                    itemView.ivTestImage.setImageResource(R.drawable.placeholder_test)
                }

                itemView.tvTestShortName.text = title
                itemView.tvTestDescription.text = description
                itemView.tvTestInstruction.text = instruction
                // Passing null as the family makes Android apply the default family with the bold
                // italic style. Only this branch sets a typeface; the other two branches do not
                // touch the typeface of tvTestInstruction.
                itemView.tvTestInstruction.setTypeface(null, Typeface.BOLD_ITALIC)
            } else if (item == items.last()) {
                // The last item swaps the intro block for the submit block, hiding the image and
                // intro text.
                itemView.llSegIntro.visibility = View.GONE
                itemView.ivTestImage.visibility = View.GONE
                itemView.introTextContainer.visibility = View.GONE
                itemView.llSegSubmit.visibility = View.VISIBLE
                itemView.btnSubmit.visibility = View.VISIBLE
                
                // Every bind of the last item sets a fresh listener, replacing the one from any
                // previous bind of this button. The click only forwards to
                // itemClickListener.onNextClicked; nothing in this lambda reads selectedIds or
                // selectedAnswers first.
                itemView.btnSubmit.setOnClickListener {
                    itemClickListener.onNextClicked()
                }
            } else {
                // Middle items show only the question and its answer rows, so every intro and
                // submit view is hidden.
                itemView.llSegIntro.visibility = View.GONE
                itemView.ivTestImage.visibility = View.GONE
                itemView.introTextContainer.visibility = View.GONE
                itemView.llSegSubmit.visibility = View.GONE
                itemView.btnSubmit.visibility = View.GONE
            }

            // For an answered question, the chosen answer's row is hidden and its selected variant is shown
            when(item.content.answers.size) {
                // One answer: only the llChoice row and cvSelected0 are in play. When the question
                // is answered with answerId 0, the row is hidden and cvSelected0 is shown in its
                // place. An answered question with any other answerId matches no inner branch, so
                // this bind sets no visibility for it.
                1 -> {
                    // The same membership test opens every case from one to seven answers.
                    // contains scans the list, so its cost grows with the number of answered
                    // questions.
                    if(selectedIds.contains(item.content.questionId)) {
                        // find returns the first UserAnswer whose questionId matches, so if a
                        // question appears twice, only the earlier entry counts. The !! throws
                        // NullPointerException when the id is in selectedIds but no answer carries
                        // it.
                        val answer = selectedAnswers.find { item.content.questionId == it.questionId }!!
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
                        // Unanswered single-answer question: the one row is visible, and the six
                        // other rows and every selected card are hidden.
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
                    // Each answer text goes to two views, the plain one and the c-suffixed one, so
                    // both views of the pair carry answer 0's text.
                    itemView.tvSegmentText0.text = item.content.answers[0].answerText
                    itemView.tvSegmentText0c.text = item.content.answers[0].answerText
                    // The handler receives this holder, the adapter, the bound item and the
                    // clicked view. The listener is set on every bind, replacing any listener this
                    // row had while showing a question with a different answer count.
                    itemView.llChoice.setOnClickListener{selectFirstOption2(this, this@FenlaLixAdapter, item, it)}
                }
                // Two answers use llChoice for answer 0 and llSegment0alt for answer 1. Example:
                // answerId 1 keeps llChoice visible, hides llSegment0alt and shows cvSelected1.
                // answerId 0 is the mirror case, and ids other than 0 and 1 match no inner branch.
                2 -> {
                    if(selectedIds.contains(item.content.questionId)) {
                        val answer = selectedAnswers.find { item.content.questionId == it.questionId }!!
                        if(answer.answerId == 0){
                            // Answer 0 chosen: llChoice disappears, cvSelected0 takes its place,
                            // and llSegment0alt stays visible with its listener.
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
                            // Answer 1 chosen: the second row is the one hidden, while llChoice,
                            // which stands for answer 0, stays visible.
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
                        // Unanswered: both rows are visible, rows from llSegment1 on are hidden,
                        // and no selected card is shown.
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

                    // Indices 0 and 1 are in range because this branch runs only when the list
                    // holds exactly two answers.
                    itemView.tvSegmentText0.text = item.content.answers[0].answerText
                    itemView.tvSegmentText1.text = item.content.answers[1].answerText
                    itemView.tvSegmentText0c.text = item.content.answers[0].answerText
                    itemView.tvSegmentText1c.text = item.content.answers[1].answerText
                    // Here llChoice calls selectFirstOptionCompact and llSegment0alt calls
                    // onChoice1Clicked. Each answer count wires its rows to its own set of
                    // handlers, so changing one count's click path leaves the others as they are.
                    itemView.llChoice.setOnClickListener{selectFirstOptionCompact(this, this@FenlaLixAdapter, item, it)}
                    itemView.llSegment0alt.setOnClickListener{onChoice1Clicked(this, this@FenlaLixAdapter, item, it)}
                }
                // Three answers use the rows llChoice, llSegment0alt and llSegment1. Example:
                // answerId 2 hides llSegment1 and shows cvSelected2; llChoice and llSegment0alt
                // stay visible, and llSegment1alt onward stay hidden.
                3 -> {
                    if(selectedIds.contains(item.content.questionId)) {
                        val answer = selectedAnswers.find { item.content.questionId == it.questionId }!!
                        if(answer.answerId == 0) {
                            // answerId 0 hides llChoice, so the top of the stack is replaced by
                            // cvSelected0 while answers 1 and 2 keep their rows.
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
                            // answerId 1 hides only llSegment0alt; the rows for answers 0 and 2
                            // remain visible next to cvSelected1.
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
                            // Only the chosen row of the three is hidden; the other two stay
                            // visible and keep their click listeners.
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
                        // Unanswered three-answer layout: the first three rows are visible, the
                        // remaining four rows and every card are hidden.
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
                    // answers[0] to answers[2] are in range because this branch runs only for
                    // exactly three answers.
                    itemView.tvSegmentText0.text = item.content.answers[0].answerText
                    itemView.tvSegmentText1.text = item.content.answers[1].answerText
                    itemView.tvSegmentText2.text = item.content.answers[2].answerText
                    itemView.tvSegmentText0c.text = item.content.answers[0].answerText
                    itemView.tvSegmentText1c.text = item.content.answers[1].answerText
                    itemView.tvSegmentText2c.text = item.content.answers[2].answerText
                    // There is one handler per used row, in row order: onChoice0Clicked for answer
                    // 0, onChoice1AltClicked for answer 1, onChoice2Clicked for answer 2.
                    itemView.llChoice.setOnClickListener{onChoice0Clicked(this, this@FenlaLixAdapter, item, it)}
                    itemView.llSegment0alt.setOnClickListener{onChoice1AltClicked(this, this@FenlaLixAdapter, item, it)}
                    itemView.llSegment1.setOnClickListener{onChoice2Clicked(this, this@FenlaLixAdapter, item, it)}
                }
                // Four answers add llSegment1alt as answer 3's row. Example: answerId 3 leaves
                // llChoice, llSegment0alt and llSegment1 visible, hides llSegment1alt and shows
                // cvSelected3, with llSegment2 to llSegment4 hidden.
                4 -> {
                    if(selectedIds.contains(item.content.questionId)) {
                        val answer = selectedAnswers.find { item.content.questionId == it.questionId }!!
                        if(answer.answerId == 0) {
                            // With answerId 0, the first row of the stack is the one replaced by
                            // cvSelected0, and rows for answers 1 to 3 stay visible.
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
                            // answerId 2 maps to llSegment1, so that row is hidden while
                            // llSegment0alt and llSegment1alt on either side of it stay visible.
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
                        // Unanswered four-answer layout: four rows are visible, llSegment2 to
                        // llSegment4 are hidden, and no card is shown.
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
                    // answers[0] to answers[3] are in range because this branch runs only for
                    // exactly four answers.
                    itemView.tvSegmentText0.text = item.content.answers[0].answerText
                    itemView.tvSegmentText1.text = item.content.answers[1].answerText
                    itemView.tvSegmentText2.text = item.content.answers[2].answerText
                    itemView.tvSegmentText3.text = item.content.answers[3].answerText
                    itemView.tvSegmentText0c.text = item.content.answers[0].answerText
                    itemView.tvSegmentText1c.text = item.content.answers[1].answerText
                    itemView.tvSegmentText2c.text = item.content.answers[2].answerText
                    itemView.tvSegmentText3c.text = item.content.answers[3].answerText
                    // Row order fixes the answer. llChoice calls onChoice3Clicked for answer 0;
                    // llSegment0alt, llSegment1 and llSegment1alt call selectSecondOption2,
                    // selectThirdOption2 and selectFourthOption2 for answers 1 to 3.
                    itemView.llChoice.setOnClickListener{onChoice3Clicked(this, this@FenlaLixAdapter, item, it)}
                    itemView.llSegment0alt.setOnClickListener{selectSecondOption2(this, this@FenlaLixAdapter, item, it)}
                    itemView.llSegment1.setOnClickListener{selectThirdOption2(this, this@FenlaLixAdapter, item, it)}
                    itemView.llSegment1alt.setOnClickListener{selectFourthOption2(this, this@FenlaLixAdapter, item, it)}
                }
                // Five answers use the rows llChoice through llSegment2. Example: answerId 4 hides
                // llSegment2 and shows cvSelected4; llSegment3 and llSegment4 stay hidden because
                // there is no answer 5 or 6.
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
                            // answerId 1 hides llSegment0alt and shows cvSelected1, leaving the
                            // rows for answers 0, 2, 3 and 4 visible.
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
                            // The last answer's row, llSegment2, is the one hidden for answerId 4.
                            // Ids above 4 match no branch in this case.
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
                        // Unanswered five-answer layout: five rows are visible, llSegment3 and
                        // llSegment4 are hidden, and no card is shown.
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
                    
                    // Only indices 0 to 4 are written, which the five-answer branch keeps in
                    // range.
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
                    // The five rows call selectFirstOptionExpanded, selectSecondOptionExpanded,
                    // selectThirdOptionExpanded, selectFourthOptionExpanded and onOption4ClickA,
                    // in the order of answers 0 to 4.
                    itemView.llChoice.setOnClickListener{selectFirstOptionExpanded(this, this@FenlaLixAdapter, item, it)}
                    itemView.llSegment0alt.setOnClickListener{selectSecondOptionExpanded(this, this@FenlaLixAdapter, item, it)}
                    itemView.llSegment1.setOnClickListener{selectThirdOptionExpanded(this, this@FenlaLixAdapter, item, it)}
                    itemView.llSegment1alt.setOnClickListener{selectFourthOptionExpanded(this, this@FenlaLixAdapter, item, it)}
                    itemView.llSegment2.setOnClickListener{onOption4ClickA(this, this@FenlaLixAdapter, item, it)}
                }
                // Six answers use the rows llChoice through llSegment3, so llSegment4 stays hidden
                // in every layout of this case. Example: answerId 5 hides llSegment3 and shows
                // cvSelected5, with the five other used rows visible.
                6 -> {

                    if(selectedIds.contains(item.content.questionId)) {
                        val answer = selectedAnswers.find { item.content.questionId == it.questionId }!!
                        // answerId 0 replaces llChoice with cvSelected0 while the other five used
                        // rows stay visible.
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
                            // answerId 4 maps to llSegment2, which is hidden here; llSegment3, for
                            // answer 5, stays visible below it.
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
                        // Unanswered six-answer layout: six rows are visible, only llSegment4 is
                        // hidden, and no card is shown.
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
                    // answers[0] to answers[5] are in range because this branch runs only for
                    // exactly six answers.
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
                    // The rows call onOption0Click to onOption3Click for answers 0 to 3, then
                    // onOption4ClickB and onOption5Click. llSegment2 reaches onOption4ClickB here
                    // but onOption4ClickA with five answers, so the same row goes to different
                    // handlers depending on the answer count.
                    itemView.llChoice.setOnClickListener{onOption0Click(this, this@FenlaLixAdapter, item, it)}
                    itemView.llSegment0alt.setOnClickListener{onOption1Click(this, this@FenlaLixAdapter, item, it)}
                    itemView.llSegment1.setOnClickListener{onOption2Click(this, this@FenlaLixAdapter, item, it)}
                    itemView.llSegment1alt.setOnClickListener{onOption3Click(this, this@FenlaLixAdapter, item, it)}
                    itemView.llSegment2.setOnClickListener{onOption4ClickB(this, this@FenlaLixAdapter, item, it)}
                    itemView.llSegment3.setOnClickListener{onOption5Click(this, this@FenlaLixAdapter, item, it)}
                }
                // Seven answers fill every row from llChoice through llSegment4, and each
                // cvSelected card has a matching answerId from 0 to 6. Example: answerId 6 hides
                // llSegment4 and shows cvSelected6, with the six other rows visible.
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
                            // answerId 1 hides llSegment0alt and shows cvSelected1, leaving
                            // llChoice and the five lower rows visible.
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
                        // Unanswered seven-answer layout: every row is visible and every card is
                        // hidden.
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
                    // This is the only case that writes all seven text pairs; answers[6] is in
                    // range because the size is exactly seven.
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
                    // Each of the seven rows gets its own handler in row order: selectFirstOption
                    // to selectFourthOption for answers 0 to 3, then onChoice4Clicked,
                    // onChoice5Clicked and onChoice6Clicked for answers 4 to 6.
                    itemView.llChoice.setOnClickListener{selectFirstOption(this, this@FenlaLixAdapter, item, it)}
                    itemView.llSegment0alt.setOnClickListener{selectSecondOption(this, this@FenlaLixAdapter, item, it)}
                    itemView.llSegment1.setOnClickListener{selectThirdOption(this, this@FenlaLixAdapter, item, it)}
                    itemView.llSegment1alt.setOnClickListener{selectFourthOption(this, this@FenlaLixAdapter, item, it)}
                    itemView.llSegment2.setOnClickListener{onChoice4Clicked(this, this@FenlaLixAdapter, item, it)}
                    itemView.llSegment3.setOnClickListener{onChoice5Clicked(this, this@FenlaLixAdapter, item, it)}
                    itemView.llSegment4.setOnClickListener{onChoice6Clicked(this, this@FenlaLixAdapter, item, it)}
                }
                else -> {
                    // Zero answers or more than seven: this branch sets only the seven row
                    // visibilities to hidden. The cvSelected cards, answer texts and click
                    // listeners are left as they are.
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

    // Subclass of ChoiceHolder, so it shares the constructor and bind; its own method fills only
    // tvEmptyState.
    inner class EmptyStateHolder(itemView: View) : ChoiceHolder(itemView) {
        /**
         * Sets tvEmptyState from the psychological_tests_empty_state_text resource through the
         * item view's context. It does not call bind, so it sets none of the question views.
         */
        fun showEmptyState() {
            itemView.tvEmptyState.text = itemView.context.getString(R.string.psychological_tests_empty_state_text)
        }
    }

    companion object
}
