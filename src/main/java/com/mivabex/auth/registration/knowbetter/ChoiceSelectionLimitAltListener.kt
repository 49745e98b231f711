/*
 * Toggles a clicked choice in the caller's selectedChoices list, capped by maxCount, and enables
 * Next only while that list is non-empty. It never refreshes an adapter itself.
 */
package com.mivabex.auth.registration.knowbetter

import app.pridezo.QuestionChoicesAdapter
import app.model.ChoiceModel

class ChoiceSelectionLimitAltListener(
    val selectedChoices: ArrayList<ChoiceModel>,
    val maxCount: Int?,
    val activity: KnowBetterNewActivity
) : QuestionChoicesAdapter.ChoiceClickListener {

    override fun onChoiceSelected(choice: ChoiceModel) {
        if (choice.id) {
            if (selectedChoices.contains(choice)) {
                selectedChoices.remove(choice)
            } else {
                // Skip when the limit is reached, unless the limit is 0
                if (!((selectedChoices.size == maxCount) && (maxCount != 0))) {
                    // Only the branch where choice.id is true calls setChoiceChecked(choice,
                    // false), before the add.
                    activity.setChoiceChecked(choice, false)
                    selectedChoices.add(choice)
                }
            }
        } else {
            if (selectedChoices.contains(choice)) {
                selectedChoices.remove(choice)
            } else {
                // With maxCount 1 and one choice selected, another pick is ignored until that one
                // is deselected. A null maxCount never blocks.
                if (!((selectedChoices.size == maxCount) && (maxCount != 0))) {
                    selectedChoices.add(choice)
                }
            }
        }
        if (selectedChoices.size != 0) {
            activity.setNextEnabled(true)
        } else {
            activity.setNextEnabled(false)
        }
    }
}
