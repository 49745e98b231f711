/*
 * Defines the screen contract that HomePresenter drives: display callbacks for dashboard and user
 * data, referral results, appointments and prompts, navigation hooks, and access to a non-null
 * context and cached views, alongside the inherited alert dialog methods.
 */
package app.dashboard

import android.content.Context
import android.view.View
import app.base.view.AlertDialogView
import app.model.GetUserInformationUnifiedResponseModel
import app.model.LocalReceiver
import app.model.ProviderDashboardResponseModel

interface HomeView : AlertDialogView {
    fun showUserInformation(
        providerDashboardResponseModel: ProviderDashboardResponseModel,
        getUserInformationUnifiedResponseModel: GetUserInformationUnifiedResponseModel,
    )

    fun showRatingPrompt()

    fun showReferralLimit(limit: Int)

    fun showAppointment(
        localReceiver: LocalReceiver,
        automatedMessage: String,
    )

    fun openHomeScreen()

    fun showReferralResult(refCode: String, displayMessage: String)

    fun onAlertConfirmed()

    fun openListScreen(from: String)

    fun getContext(): Context

    fun findViewCached(viewId: Int): View?
}
