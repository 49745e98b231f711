/*
 * Passes empty text to the view's promotion message, then silently refetches user info;
 * ClearedUserModelAction stores the result and the no-op ClearErrorCallback absorbs failures.
 */
package app.home2

class ClearUpdateResponseAction(private val presenter: HomePresenter): Function1<Unit, Unit> {
    override fun invoke(p1: Unit) {
        presenter.view?.showPromotionApplied("")
        presenter.requestSilently(presenter.service.getUserInfo(),
            ClearedUserModelAction(presenter)
            , ClearErrorCallback)
    }
}
