/*
 * Reacts to any failed request by silently refetching user info; ReloadedUserModelAction stores it
 * and ReloadErrorCallback absorbs a second failure. The throwable and the error model passed in
 * are not read.
 */
package app.home2

import app.model.ErrorModel

class ReloadErrorHandler(private val presenter: HomePresenter): Function2<kotlin.Throwable, app.model.ErrorModel?, kotlin.Unit> {
    override fun invoke(p1: Throwable, p2: ErrorModel?) {
        presenter.requestSilently(presenter.service.getUserInfo(),
            ReloadedUserModelAction(presenter)
            , ReloadErrorCallback)
    }
}
