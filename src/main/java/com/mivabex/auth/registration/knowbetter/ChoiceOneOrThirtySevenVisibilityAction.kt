/*
 * Callback that, for question ids other than 1 and 37, asks the presenter for the first question,
 * and for those two ids shows the start page instead.
 */
package com.mivabex.auth.registration.knowbetter

import android.view.View
import android.widget.TextView
import ids.ViewIds
import app.model.Question

class ChoiceOneOrThirtySevenVisibilityAction(
    val question: Question,
    val activity: KnowBetterNewActivity
) : (() -> Unit) {

    override fun invoke() {
        if ((question.id.toInt() != 1) && (question.id.toInt() != 37)) {
            KnowBetterNewActivity.getPresenter(activity)?.fetchFirstQuestion()
        } else {
            (activity.findCachedViewById(ViewIds.infoText) as TextView).visibility = View.VISIBLE
            // The !! throws if the hint view is null.
            activity.getHintView()!!.visibility = View.INVISIBLE
            KnowBetterNewActivity.getPresenter(activity)?.showStartPage()
        }
    }
}
