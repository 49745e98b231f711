/*
 * Presents one of three home dashboard lists, chosen by the from string passed in: today's
 * sessions, new clients or unanswered session requests. On attach the presenter makes the matching
 * service call through the BasePresenter no-internet helpers. Each loader clears all three shared
 * lists, fills one of them (adding a placeholder state when the response is empty) and hands it to
 * the view. The presenter also turns a request item or a new client into detail or chat actions on
 * the view.
 */
package app.dashboard

import android.content.Intent
import android.content.SharedPreferences
import app.analytics.ChatManager
import app.api.ApiService
import app.model.LocalReceiver
import app.model.Message2
import app.model.MessageSocketModel
import app.model.NewUsersResponseModel
import app.model.PixPaymentResultResponse
import app.model.SelectedUnansweredRequestsItemsModel
import app.model.TodaysSessionsResponseModel
import app.model.UnansweredRequestsItemsModel
import app.model.UserManager
import app.pridezo.NewClientsState
import app.pridezo.SessionRequestsState
import app.pridezo.SessionState
import com.mivabex.home.appointment.list.SessionsAndAppointmentsActivity
import presenter.BasePresenter

class HomeSessionsPresenter(
    service: ApiService,
    private val sharedPreferences: SharedPreferences,
    private val userManager: UserManager,
    private val chatManager: ChatManager,
    private val from: String
) : BasePresenter<HomeSessionsView>(service), ChatManager.ChatListener {

    /**
     * Item lists shared by the three loaders; each loader clears all three first, so only the list
     * for the current mode holds data after a response.
     */
    private val sessionItems: ArrayList<SessionState> = ArrayList()
    private val clientItems: ArrayList<NewClientsState> = ArrayList()
    private val requestItems: ArrayList<SessionRequestsState> = ArrayList()

    /**
     * Runs on every attach, not only the first, so each reattach reloads the list. A from value
     * matching none of the three strings loads nothing.
     */
    override fun onAttach(firstAttach: Boolean) {
        if (from == "todaySessions") {
            loadTodaySessions()
        }
        if (from == "newClients") {
            loadNewClients()
        }
        if (from == "sessionRequests") {
            loadSessionRequests()
        }
    }

    private fun loadTodaySessions() {
        // Errors are ignored and no loading indicator is shown, so on failure the view keeps
        // whatever it last displayed.
        handleNoInternet(
            service.getTodaysSessions(),
            successAction = { todaysSessionsResponseModel ->
                sessionItems.clear()
                requestItems.clear()
                clientItems.clear()
                if (todaysSessionsResponseModel.size == 0) {
                    // An empty response still yields one item, the empty state, so the view always
                    // receives a non-empty list.
                    sessionItems.add(SessionState.SessionEmpty())
                } else {
                    sessionItems.addAll(todaysSessionsResponseModel.map { createSessionItem(it) })
                }
                view?.showTransactions(sessionItems)
            },
            errorAction = { _, _ -> }, showLoading = false
        )
    }

    fun showSessionRequestDetail(sessionRequestsDetailModel: UnansweredRequestsItemsModel) {
        // Copies the request's fields one by one into the selected-item model that the detail
        // screen takes.
        val sessionDetailModel = SelectedUnansweredRequestsItemsModel(
            sessionRequestsDetailModel.id,
            sessionRequestsDetailModel.providerId,
            sessionRequestsDetailModel.customerId,
            sessionRequestsDetailModel.customerName,
            sessionRequestsDetailModel.requestDate,
            sessionRequestsDetailModel.suggestedDates,
            sessionRequestsDetailModel.type
        )
        view?.showSessionDetails(sessionDetailModel)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // -1 is Android's RESULT_OK, so the empty state is shown only when one of the sessions
        // screen's own request codes finishes successfully.
        if (SessionsAndAppointmentsActivity.getRequestCodes().contains(requestCode) && resultCode == -1) {
            view?.showEmptyState()
        }
    }

    fun handleNewClientsResponse(newClientsResponseModel: NewUsersResponseModel) {
        // No receiver is built when customerId is null. The display name falls back to the id
        // converted to an Int, so a client with id 42 and no name is shown as "42".
        val localReceiver: LocalReceiver? = newClientsResponseModel.customerId?.let { clientId ->
            LocalReceiver(
                clientId.toLong(),
                newClientsResponseModel.customerName ?: clientId.toInt().toString(),
                null,
                "",
                LocalReceiver.Priority.High
            )
        }
        // User info is fetched even when there is no receiver. In that case the success branch
        // does nothing.
        handleNoInternetSingle(
            service.getUserInfo(),
            successAction = { response ->
                if (localReceiver != null) {
                    // A missing provider id starts the chat with 0L as the provider.
                    chatManager.startChat(response.providerInfo?.id ?: 0L, localReceiver, true)
                }
                if (localReceiver != null) {
                    view?.showAutomatedMessage(localReceiver, "")
                }
            }, errorAction = { _, _ ->
            })
    }

    private fun createSessionItem(todaysSessionsItemResponse: TodaysSessionsResponseModel): SessionState.SessionDetail {
        return SessionState.SessionDetail(todaysSessionsItemResponse)
    }

    private fun createClientItem(customerItemResponse: NewUsersResponseModel): NewClientsState.NewClientsDetail {
        return NewClientsState.NewClientsDetail(customerItemResponse)
    }

    private fun createRequestItem(requestItemResponse: UnansweredRequestsItemsModel): SessionRequestsState.SessionRequestsDetail {
        return SessionRequestsState.SessionRequestsDetail(requestItemResponse)
    }

    private fun loadNewClients() {
        handleNoInternet(
            service.getNewClients(),
            { newClientsResponseModel ->
                sessionItems.clear()
                clientItems.clear()
                requestItems.clear()
                // With zero new users the list holds a single idle item instead of staying empty.
                if (newClientsResponseModel.newUsers.size != 0) {
                    clientItems.addAll(newClientsResponseModel.newUsers.map { createClientItem(it) })
                } else {
                    clientItems.add(NewClientsState.NewClientsIdle())
                }
                view?.showBankAccounts(clientItems)
            },
            { _, _ -> },
            showLoading = false
        )
    }

    private fun loadSessionRequests() {
        handleNoInternet(
            service.getAwaitingSessionRequests(),
            { sessionRequestsResponseModel ->
                sessionItems.clear()
                clientItems.clear()
                requestItems.clear()
                // Only a list of size zero produces the empty state. A null list fails this check
                // and the let below skips it, so showCards receives an empty list.
                if (sessionRequestsResponseModel.unansweredRequestItems?.size == 0) {
                    requestItems.add(SessionRequestsState.EmptyState())
                } else {
                    sessionRequestsResponseModel.unansweredRequestItems?.let {
                        requestItems.addAll(it.map { createRequestItem(it) })
                    }
                }
                view?.showCards(requestItems)
            },
            { _, _ -> },
            showLoading = false
        )
    }

    /**
     * Of the ChatManager.ChatListener callbacks, only unread-count changes are passed on, to
     * updateUnreadCounts. The others take no action in this presenter.
     */
    override fun onMessageReceived(message: MessageSocketModel) {}
    override fun onStart(firstStart: Boolean) {}
    override fun onPixPaymentResult(pixPaymentResultResponseModel: PixPaymentResultResponse) {}
    override fun onUnreadCountsChanged(providerUnreadCount: Long?, customerSupportUnreadCount: Long?) {
        updateUnreadCounts(providerUnreadCount, customerSupportUnreadCount)
    }
    override fun onConnectionStatusChanged(connectionStatus: Boolean) {}
    override fun onMessageUpdated(message: MessageSocketModel) {}
    override fun onMessagesLoaded(messages: List<MessageSocketModel>) {}
    protected fun updateUnreadCounts(providerUnreadCount: Long?, customerSupportUnreadCount: Long?) {}
    override fun onPartnerSupportMessage(message: Message2) {}
    override fun onHookNotificationMessage(message: Message2) {}
    override fun onStop() {}
}
