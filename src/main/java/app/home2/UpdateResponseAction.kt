/*
 * After a successful update, silently refetches user info; UpdatedUserModelAction stores it and
 * UpdateErrorCallback ignores failures.
 */
package app.home2

class UpdateResponseAction(private val presenter: HomePresenter): Function1<Unit, Unit> {
    override fun invoke(p1: Unit) {
        presenter.requestSilently(presenter.service.getUserInfo(),
            UpdatedUserModelAction(presenter)
            , UpdateErrorCallback)
    }
}
