/*
 * Empty error callback for the notification user-info refresh; a failed refresh causes no visible
 * change.
 */
package app.home2

import app.model.ErrorModel

object NotificationErrorCallback: Function2<Throwable, ErrorModel?, Unit> {
    override operator fun invoke(p1: Throwable, p2: ErrorModel?) {}
}
