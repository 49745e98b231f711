/*
 * Decides where the know-better flow goes when invoked as a no-argument callable: a question whose
 * id is not 1 reloads the first question, and question 1 shows the start page.
 */
package com.mivabex.auth.registration.knowbetter

import android.view.View
import android.widget.TextView
import app.ids.ViewIds
import app.model.KnowBetterResponseModelV2

internal class KnowBetterProceedAction(
    private val question: KnowBetterResponseModelV2,
    private val activity: KnowBetterNewActivity
) : () -> Unit {

    override fun invoke() {
        if (question.id.toInt() != 1) {
            activity.presenter?.fetchFirstQuestion()
            return
        }
        activity.findViewById<TextView>(ViewIds.lastStepText).visibility = View.VISIBLE
        // This throws NullPointerException if the activity's dotsLayout is still null.
        activity.dotsLayout!!.visibility = View.INVISIBLE
        activity.presenter?.showStartPage()
    }
}
