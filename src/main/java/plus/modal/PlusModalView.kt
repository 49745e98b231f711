package plus.modal

import app.base.view.AlertDialogView

/**
 * handleResult gets the request code and the useNewOnboarding result.
 */
interface PlusModalView : AlertDialogView {
    fun logout3()
    fun handleResult(requestCode: Int, isNewOnBoarding: Boolean)
}
