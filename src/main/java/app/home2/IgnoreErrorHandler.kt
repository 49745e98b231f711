/*
 * Error handler that does nothing with either argument, so failures routed here stay silent.
 */
package app.home2

import app.model.ErrorModel

object IgnoreErrorHandler: Function2<Throwable, ErrorModel?, Unit> {
    override operator fun invoke(p1: Throwable, p2: ErrorModel?) {}
}
