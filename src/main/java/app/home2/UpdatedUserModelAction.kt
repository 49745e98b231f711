/*
 * Stores the refetched user info through the view's updateAndStoreUserManager, and skips it when
 * userInfo or the view is missing.
 */
package app.home2

class UpdatedUserModelAction(private val presenter: HomePresenter): Function1<app.model.GetUserInformationUnifiedResponseModel, kotlin.Unit> {
    override operator fun invoke(p1: app.model.GetUserInformationUnifiedResponseModel): kotlin.Unit {
        p1.userInfo?.apply userInfo@{ presenter.view?.apply { updateAndStoreUserManager(this@userInfo) } }
    }
}
