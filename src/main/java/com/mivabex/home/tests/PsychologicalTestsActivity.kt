/*
 * Lists the user's tests in two places: a horizontal list of available tests and a vertical list
 * of completed results. A click in either list is passed to ResultListPresenter as an id, and the
 * presenter replies through openTest or openTestResultDetail. Those open the start screen or the
 * detail screen. The presenter needs no extras, so Launcher.createIntent builds a plain intent.
 */
package com.mivabex.home.tests

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import analytics.PlaceholderModule
import app.base.view.BaseActivity
import app.model.PsychologicalTestContentModel
import app.model.PsychologicalTestResultContentModel
import app.fenlalix.ResultListPresenter
import app.fenlalix.ResultListView
import app.pridezo.PsychologicalTestResultItem
import app.pridezo.PsychologicalTestsAdapter
import app.pridezo.PsychologicalTestsAdapter2
import com.telnenix.sdk.Telnenix
import com.mivabex.R
import kotlinx.android.synthetic.main.activity_psychological_tests.*
import presenter.PresenterFactory
import app.util.getMivabexApp

class PsychologicalTestsActivity : BaseActivity<ResultListPresenter, ResultListView>(), ResultListView {

    /**
     * Holds only the results-list adapter; the tests-list adapter is not kept and is rebuilt on
     * every showTests call.
     */
    private var adapter: PsychologicalTestsAdapter2? = null

    override fun initViews() {

        getMivabexApp().applicationComponent.createActivitySubcomponent(PlaceholderModule()).injectPsychologicalTestsActivity(this)
    }

    override fun showResultList(items: ArrayList<PsychologicalTestResultItem>) {
        // This has an effect only on a repeat call, and the new adapter assigned below replaces it
        // in the list right after.
        adapter?.replaceItems(items)

        rvPsychologicalTestResults.layoutManager = LinearLayoutManager(applicationContext)
        adapter = PsychologicalTestsAdapter2(
            items,
            object : PsychologicalTestsAdapter2.PsychologicalTestClickListener {
                // Only the result's id reaches the presenter; the rest of the model stays in the
                // adapter.
                override fun onResultSelected(psychologicalTestResultContentModel: PsychologicalTestResultContentModel) {
                    presenter?.onTestResultClicked(psychologicalTestResultContentModel.id)
                }
            }
        )
        rvPsychologicalTestResults.adapter = adapter
    }

    override fun showTests(items: ArrayList<Any>) {
        // Horizontal and not reversed, so the first item is placed at the left edge.
        rvPsychologicalTests.layoutManager = LinearLayoutManager(applicationContext, LinearLayoutManager.HORIZONTAL, false)
        rvPsychologicalTests.adapter = PsychologicalTestsAdapter(
            items,
            object : PsychologicalTestsAdapter.OnTestClickListener {
                override fun onTestClick(psychologicalTestsModel: PsychologicalTestContentModel) {
                    // Only testId is forwarded; the presenter decides whether to call openTest.
                    presenter?.onTestClicked(psychologicalTestsModel.testId)
                }
            }
        )
    }

    override fun openTest(testId: Int) {
        // No finish here, so going back from the test returns to this list.
        startActivityWithAnim(
            PsychologicalTestStartActivity.createIntent(applicationContext, testId),
            R.anim.slide_in_left, R.anim.slide_out_left
        )
    }

    override fun openTestResultDetail(id: Int) {
        // Passes "result" as the from value with empty name and description strings, so the detail
        // presenter receives only the id to work with.
        startActivityWithAnim(
            PsychologicalTestsDetailActivity.createIntent(
                applicationContext,
                id, "result", "","",""
            ), R.anim.slide_in_left, R.anim.slide_out_left
        )
    }

    companion object Launcher {

        fun createIntent(context: Context): Intent {
            return Intent(context, PsychologicalTestsActivity::class.java)
        }
    }

    override fun onBackPressed() {
        // The slide-right transition is set after super, and it replaces the default animation for
        // the closing activity.
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window = window
        // The window flags come before statusBarColor so the colour is applied: bar backgrounds
        // drawn, translucency cleared.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = getResources().getColor(R.color.colorText30Trans)
        setContentView(R.layout.activity_psychological_tests)

        setupBase(hasParent = true)

        // The title text replaces the image in the shared header, and it reads from the
        // showCompletedTests string.
        imgFenlaLix.visibility = View.GONE
        txtFenlaLixTitle.visibility = View.VISIBLE
        txtFenlaLixTitle.text = resources.getString(R.string.showCompletedTests)

        hideCustomerBottomNav()
        Telnenix.setNavigation(this)
    }

    override fun onResume() {
        super.onResume()
        initView()
    }

    override fun initView() {

    }

    override fun createPresenter(): PresenterFactory<ResultListPresenter> {
        return object : PresenterFactory<ResultListPresenter> {
            override fun create(): ResultListPresenter {
                // Unlike the other two screens, this presenter takes no values from the intent.
                return ResultListPresenter(
                    service,
                    applicationContext,
                    userManager = userManager,
                    chatManager = chatManager,
                    sharedPreferences = sharedPreferences
                )
            }
        }
    }
}
