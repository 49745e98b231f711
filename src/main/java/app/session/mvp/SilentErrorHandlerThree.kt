/*
 * Empty error callback for loadSession's user-info request: failures are dropped.
 */
package app.session.mvp

import app.model.ErrorModel

object SilentErrorHandlerThree {

    fun accept(throwable: Throwable, errorModel: ErrorModel?) {
    }

}
