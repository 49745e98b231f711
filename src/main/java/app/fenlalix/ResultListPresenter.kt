/*
 * Loads the list of tests once, when the view attaches, and the results again on every start. Taps
 * make no request; they only ask the view to open a test or a result by its id.
 */
package app.fenlalix

import android.content.Context
import android.content.SharedPreferences
import app.analytics.ChatManager
import app.api.ApiService
import app.model.UserManager
import app.pridezo.PsychologicalTestItem
import app.pridezo.PsychologicalTestResultItem
import presenter.BasePresenter

/**
 * The self-help tests: the ones the user can take, and the results of the ones taken, newest
 * first. The results are asked for on every start, so a test just taken is listed on return.
 */
class ResultListPresenter(
    service: ApiService, private val context: Context?,
    private val userManager: UserManager, private val chatManager: ChatManager,
    private val sharedPreferences: SharedPreferences
) : BasePresenter<ResultListView>(service) {

    override fun onAttach(firstAttach: Boolean) {
        // Each test becomes a PsychologicalTestItem row, passed on as a list of Any.
        fetch(getService().getSelfHelpTests(), success = { response ->
            view?.showTests(ArrayList<Any>(response.tests.map { PsychologicalTestItem(it) }))
        })
    }

    override fun onStart(firstStart: Boolean) {
        requestSilently(getService().getSelfHelpTestResult(), { response ->
            // With no results the list shows its empty state.
            val items = ArrayList<PsychologicalTestResultItem>(response.tests.map { PsychologicalTestResultItem.Detail(it) })
            if (items.isEmpty()) items.add(PsychologicalTestResultItem.PsychologicalTestResultEmpty())
            view?.showResultList(items)
        })
    }

    override fun onStop() {}

    /**
     * No request is made; the id goes straight to the view.
     */
    fun onTestResultClicked(id: Int) {
        view?.openTestResultDetail(id)
    }

    fun onTestClicked(testId: Int) {
        view?.openTest(testId)
    }
}
