package app.fenlalix

import app.base.view.AlertDialogView
import app.pridezo.PsychologicalTestResultItem

/**
 * Screen contract for ResultListPresenter: a list of available tests and a list of results, each
 * opened by its id.
 */
interface ResultListView : AlertDialogView {
    fun initView()
    fun showResultList(items: ArrayList<PsychologicalTestResultItem>)
    /**
     * The tests the user can take (PsychologicalTestItem rows).
     */
    fun showTests(items: ArrayList<Any>)
    fun openTestResultDetail(id: Int)
    fun openTest(testId: Int)
}
