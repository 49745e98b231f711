/*
 * Error callback that ignores both the throwable and the error model.
 */
package app.home2

import app.model.ErrorModel

object ClearErrorCallback: Function2<Throwable, ErrorModel?, Unit> {
    override operator fun invoke(p1: Throwable, p2: ErrorModel?) {}
}
