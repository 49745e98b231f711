/*
 * Empty error callback for sendLocalizedMessage: failures passed here are dropped.
 */
package app.session.mvp

import app.model.ErrorModel

object SilentErrorHandlerOne {

    fun accept(throwable: Throwable, errorModel: ErrorModel?) {
    }

}
