/*
 * Models today's sessions as either empty or a detail wrapping the response model; because the
 * interface is sealed, a when over it can be exhaustive.
 */
package app.pridezo

import app.model.TodaysSessionsResponseModel

sealed interface SessionState {

    /**
     * This is a class, not an object, so two SessionEmpty instances are not equal.
     */
    class SessionEmpty : SessionState

    data class SessionDetail(
        val todaySessionsDetailModel: TodaysSessionsResponseModel
    ) : SessionState {
        override fun toString(): String = "Detail(todaySessionsDetailModel=$todaySessionsDetailModel)"
    }

}
