/*
 * Empty error callback for exitSession: failures passed here are dropped.
 */
package app.session.mvp

import app.model.ErrorModel

object SilentErrorHandlerSix {

    fun accept(throwable: Throwable, errorModel: ErrorModel?) {
    }

}
