/*
 * No-op error callback: the failure and any error model are dropped without effect.
 */
package app.home2

import app.model.ErrorModel

object IgnoreErrorCallback: Function2<Throwable, ErrorModel?, Unit> {
    override operator fun invoke(p1: Throwable, p2: ErrorModel?) {}
}
