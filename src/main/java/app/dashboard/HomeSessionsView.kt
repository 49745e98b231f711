/*
 * Declares what HomeSessionsPresenter may ask of its screen, on top of the alert dialogs of
 * AlertDialogView.
 */
package app.dashboard

import app.base.view.AlertDialogView
import app.model.LocalReceiver
import app.model.SelectedUnansweredRequestsItemsModel
import app.pridezo.NewClientsState
import app.pridezo.SessionRequestsState
import app.pridezo.SessionState

/**
 * Screen contract for HomeSessionsPresenter: one of the dashboard's lists (today's sessions, new
 * clients or awaiting session requests), each arriving whole.
 */
interface HomeSessionsView : AlertDialogView {
    /**
     * Today's sessions come in under this name; the new clients and the awaiting session requests
     * come in under the next two.
     */
    fun showTransactions(items: ArrayList<SessionState>)

    fun showBankAccounts(items: ArrayList<NewClientsState>)

    fun showCards(items: ArrayList<SessionRequestsState>)

    fun showAutomatedMessage(localReceiver: LocalReceiver, automatedMessage: String)

    fun showSessionDetails(sessionRequestsDetailModel: SelectedUnansweredRequestsItemsModel)
}

/** The name the dashboard's list screen implements the same contract under. */
typealias DashboardListView = HomeSessionsView
