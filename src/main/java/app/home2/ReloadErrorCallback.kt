/*
 * Empty error callback used after a reload attempt, so a second failure is dropped.
 */
package app.home2

import app.model.ErrorModel

object ReloadErrorCallback: Function2<Throwable, ErrorModel?, Unit> {
    override operator fun invoke(p1: Throwable, p2: ErrorModel?) {}
}
