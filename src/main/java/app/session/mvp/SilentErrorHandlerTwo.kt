/*
 * Empty error callback for loadSession's provider request: failures are dropped.
 */
package app.session.mvp

import app.model.ErrorModel

object SilentErrorHandlerTwo {

    fun accept(throwable: Throwable, errorModel: ErrorModel?) {
    }

}
