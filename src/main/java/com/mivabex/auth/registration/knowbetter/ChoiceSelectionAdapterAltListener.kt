/*
 * Toggles a clicked choice in the caller's selectedChoices list, capped by maxCount, then enables
 * Next only while the list is non-empty. An add always refreshes the adapter from
 * getMultipleChoiceAfterFiveAdapter with allChoices and the selection. A removal refreshes it only
 * when question.shouldOrderAnswers is true, so a null or false value leaves the adapter
 * unrefreshed.
 */
package com.mivabex.auth.registration.knowbetter

import app.pridezo.MultipleChoiceAdapter
import app.model.ChoiceModel
import app.model.Question

class ChoiceSelectionAdapterAltListener(
    val selectedChoices: ArrayList<ChoiceModel>,
    val question: Question,
    val activity: KnowBetterNewActivity,
    val allChoices: ArrayList<Any>,
    val maxCount: Int?
) : MultipleChoiceAdapter.OnChoiceClickListener {

    override fun onChoiceSelected(choice: ChoiceModel) {
        if (choice.id) {
            if (selectedChoices.contains(choice)) {
                selectedChoices.remove(choice)
                if (question.shouldOrderAnswers == true) {
                    KnowBetterNewActivity.getMultipleChoiceAfterFiveAdapter(activity).updateChoices(allChoices, selectedChoices)
                }
            } else {
                // Skip when the limit is reached, unless the limit is 0
                if (!((selectedChoices.size == maxCount) && (maxCount != 0))) {
                    // Only this branch, where choice.id is true, calls setChoiceChecked(choice,
                    // false), and it does so before the add.
                    activity.setChoiceChecked(choice, false)
                    selectedChoices.add(choice)
                    KnowBetterNewActivity.getMultipleChoiceAfterFiveAdapter(activity).updateChoices(allChoices, selectedChoices)
                }
            }
        } else {
            if (selectedChoices.contains(choice)) {
                selectedChoices.remove(choice)
                if (question.shouldOrderAnswers == true) {
                    KnowBetterNewActivity.getMultipleChoiceAfterFiveAdapter(activity).updateChoices(allChoices, selectedChoices)
                }
            } else {
                // The same cap applies here: with maxCount 3 and three choices selected, a fourth
                // pick is ignored. A null maxCount never equals the size, so it never blocks.
                if (!((selectedChoices.size == maxCount) && (maxCount != 0))) {
                    selectedChoices.add(choice)
                    KnowBetterNewActivity.getMultipleChoiceAfterFiveAdapter(activity).updateChoices(allChoices, selectedChoices)
                }
            }
        }
        // Runs after every click, including ignored ones, so Next reflects the current selection.
        if (selectedChoices.size != 0) {
            activity.setNextEnabled(true)
        } else {
            activity.setNextEnabled(false)
        }
    }
}
