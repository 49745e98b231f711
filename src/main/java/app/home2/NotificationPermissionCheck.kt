/*
 * Starts a silent user-info refresh, stored by NotificationUserModelAction, then hides the view's
 * dialog if notifications are turned off for the app.
 */
package app.home2

import androidx.core.app.NotificationManagerCompat

class NotificationPermissionCheck(private val presenter: HomePresenter): Function1<Unit, Unit>{
    override fun invoke(p1: Unit): kotlin.Unit {
        presenter.requestSilently(presenter.service.getUserInfo(),
            NotificationUserModelAction(presenter), NotificationErrorCallback)
        // Without a view or a context this check is skipped, so the dialog stays as it is.
        presenter.view?.context?.let {
            if (!NotificationManagerCompat.from(it).areNotificationsEnabled()) presenter.view?.hideDialog()
        }

    }
}
