/*
 * Callbacks the presenter uses to drive the test screen: set it up, show questions, toggle
 * completion and show the returned result.
 */
package app.fenlalix

import app.base.view.AlertDialogView
import app.model.PsychologicalTestStartContentModel
import app.pridezo.PsychologicalTestQuestionItem

interface PsychologicalTestView : AlertDialogView {
    fun initView()
    fun showTestResult(id: Int, testName: String, testResultName: String, testResultDescription: String)
    fun setTestCompleted(testCompleted: Boolean)
    fun showQuestions(items: ArrayList<PsychologicalTestQuestionItem>, test: PsychologicalTestStartContentModel)
}
