/*
 * No-op callback for errors in the user-info refetch started by UpdateResponseAction.
 */
package app.home2

import app.model.ErrorModel

object UpdateErrorCallback: Function2<Throwable, ErrorModel?, Unit> {
    override operator fun invoke(p1: Throwable, p2: ErrorModel?) {}
}
