package app.session.mvp

import app.model.ErrorModel

/**
 * Empty handler: refreshUserAndOpenHome failures are ignored and no screen is shown.
 */
object SilentErrorHandlerFour {

    fun accept(throwable: Throwable, errorModel: ErrorModel?) {
    }

}
