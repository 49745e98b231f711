package account

import app.base.view.AlertDialogView
import app.model.UserModel

/**
 * The presenter calls setSubmitEnabled after every input or validation change.
 */
interface UsernameChangeView : AlertDialogView {

    fun showError(message: String)

    fun setSubmitEnabled(active: Boolean)

    fun clearConfirmError()

    fun setupViews()

    fun setupListeners()

    /**
     * The refreshed user is stored, so the other screens show the new name.
     */
    fun onUserInfoUpdated(user: UserModel) = updateAndStoreUserManager(user)
}
