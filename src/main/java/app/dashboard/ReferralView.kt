/*
 * Declares the calls DashboardPresenter makes on the account screen, besides the alert dialogs
 * that AlertDialogView provides.
 */
package app.dashboard

import android.view.View
import app.base.view.AlertDialogView
import app.model.GetUserInformationUnifiedResponseModel
import app.model.ProviderDashboardResponseModel

/**
 * Screen contract for DashboardPresenter: the psychologist's account, with the weekly client
 * capacity (limit) and logout.
 */
interface ReferralView : AlertDialogView {
    fun showProviderDashboard(
        providerDashboardResponseModel: ProviderDashboardResponseModel,
        getUserInformationUnifiedResponseModel: GetUserInformationUnifiedResponseModel,
        limit: Int
    )

    /**
     * Called with the capacity the backend has just saved.
     */
    fun setLimit(limit: Int)

    /**
     * A non-empty refCode is a capacity the backend refused; displayMessage is its reason.
     */
    fun showReferralError(refCode: String, displayMessage: String)

    fun showLoggedOut()

    /**
     * Looks up a view of the screen by its id; the result is nullable.
     */
    fun findViewCached(viewId: Int): View?
}
