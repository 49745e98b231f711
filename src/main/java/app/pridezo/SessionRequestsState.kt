/*
 * Holds either one unanswered request's details or an empty state, so a when over it can be
 * exhaustive.
 */
package app.pridezo

import app.model.UnansweredRequestsItemsModel

sealed interface SessionRequestsState {
    data class SessionRequestsDetail(val sessionRequestsResponseModel: UnansweredRequestsItemsModel) :
        SessionRequestsState
    class EmptyState : SessionRequestsState
}
