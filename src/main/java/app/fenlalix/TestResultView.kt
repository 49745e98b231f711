package app.fenlalix

import app.base.view.AlertDialogView
import app.model.SessionType

/**
 * Screen contract for TestResultPresenter: shows a result and opens booking, packages or a
 * suggestion.
 */
interface TestResultView : AlertDialogView {
    fun showTestResult(testName: String, testResultName: String, testResultDescription: String)
    fun openPackageSelection(promotionCode: String)
    fun navigateToAppointment(appointmentType: SessionType)
    fun onSuggestionConfirmed()
}
