/*
 * Silently refetches user info and stores it through UserModelAction; any error goes to the no-op
 * IgnoreErrorCallback.
 */
package app.home2

class RefreshAfterResponse(private val presenter: HomePresenter): Function1<Unit, Unit> {
    override fun invoke(p1: Unit): kotlin.Unit {
        presenter.requestSilently(presenter.service.getUserInfo(),
            UserModelAction(presenter)
        , IgnoreErrorCallback)
    }
}
