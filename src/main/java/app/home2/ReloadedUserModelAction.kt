/*
 * Stores reloaded user info through the view's updateAndStoreUserManager; it has no effect when
 * the userInfo or the view is null.
 */
package app.home2

class ReloadedUserModelAction(private val presenter: HomePresenter): Function1<app.model.GetUserInformationUnifiedResponseModel, Unit> {
    override operator fun invoke(p1: app.model.GetUserInformationUnifiedResponseModel) {
        p1.userInfo?.apply userInfo@{  presenter.view?.apply { updateAndStoreUserManager(this@userInfo) } }
    }
}
