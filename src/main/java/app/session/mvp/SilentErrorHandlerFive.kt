/*
 * Empty error callback for rejoinSession: failures passed here are dropped.
 */
package app.session.mvp

import app.model.ErrorModel

object SilentErrorHandlerFive {

    fun accept(throwable: Throwable, errorModel: ErrorModel?) {
    }

}
