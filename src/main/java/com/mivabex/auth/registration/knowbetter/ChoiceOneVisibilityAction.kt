/*
 * Callback that, for any question id except 1, asks the presenter for the first question, and for
 * id 1 shows the info text, hides the hint and shows the start page.
 */
package com.mivabex.auth.registration.knowbetter

import android.view.View
import android.widget.TextView
import ids.ViewIds
import app.model.Question

class ChoiceOneVisibilityAction(
    val question: Question,
    val activity: KnowBetterNewActivity
) : (() -> Unit) {

    override fun invoke() {
        if (question.id.toInt() != 1) {
            // The safe call does nothing when getPresenter returns null.
            KnowBetterNewActivity.getPresenter(activity)?.fetchFirstQuestion()
        } else {
            (activity.findCachedViewById(ViewIds.infoText) as TextView).visibility = View.VISIBLE
            activity.getHintView()!!.visibility = View.INVISIBLE
            KnowBetterNewActivity.getPresenter(activity)?.showStartPage()
        }
    }
}
