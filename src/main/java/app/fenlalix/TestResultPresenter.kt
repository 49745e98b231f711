/*
 * Shows one result on attach, either from the texts given with the screen or through a request for
 * the result's id. On the booking banner it picks between booking and buying, by the number of
 * sessions left.
 */
package app.fenlalix

import android.content.Context
import android.content.SharedPreferences
import app.analytics.ChatManager
import app.api.ApiService
import app.model.SessionType
import app.model.UserManager
import presenter.BasePresenter

/**
 * One test result. Coming from a test just taken ("start") the texts arrive with the screen;
 * from the results list they are asked for by the result's id. The booking banner leads to a
 * session while the user has sessions left, and to the packages otherwise.
 */
class TestResultPresenter(
    service: ApiService, private val context: Context?,
    private val userManager: UserManager, private val chatManager: ChatManager,
    private val sharedPreferences: SharedPreferences,
    private val id: Int, private val from: String,
    private val testName: String, private val testResultName: String, private val testResultDescription: String
) : BasePresenter<TestResultView>(service) {

    override fun onAttach(firstAttach: Boolean) {
        // With from set to start, the id is not used and no request is made.
        if (from == "start") {
            view?.showTestResult(testName, testResultName, testResultDescription)
        } else {
            fetch(getService().getSelfHelpTestResultById(id), success = {
                view?.showTestResult(it.userTest.testName, it.userTest.testResultName, it.userTest.testResultDescription)
            })
        }
    }

    override fun onStart(firstStart: Boolean) {}
    override fun onStop() {}

    fun onBookSessionClicked() {
        // With 1 or more sessions left the user goes to booking a Session; with 0 the package
        // choice opens.
        if (userManager.user.remainingSessionCount > 0) {
            view?.navigateToAppointment(SessionType.Session)
        } else {
            // An empty promotion code is passed.
            view?.openPackageSelection("")
        }
    }
}
