/*
 * Silent error handler: it takes the throwable and the error model and does nothing.
 */
package app.home2

import app.model.ErrorModel

object SilentErrorHandler: Function2<Throwable, ErrorModel?, Unit> {
    override operator fun invoke(p1: Throwable, p2: ErrorModel?) {}
}
