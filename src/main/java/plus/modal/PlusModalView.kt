package plus.modal

import app.base.view.AlertDialogView

/**
 * handleResult gets the request code and the useNewOnboarding result.
 */
interface PlusModalView : AlertDialogView {
    fun setupListeners()

    // setupListeners under the name the presenter calls it by.
    fun initListeners() = setupListeners()
    fun handleResult(requestCode: Int, isNewOnBoarding: Boolean)
}
