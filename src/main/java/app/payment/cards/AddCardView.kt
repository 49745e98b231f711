/*
 * Declares what the add-card presenter asks of its screen: setup, showing and hiding an error per
 * field, the save button state, and opening the success screen with animations and optional text
 * and icon.
 */
package app.payment.cards

import androidx.annotation.DrawableRes
import app.base.view.AlertDialogView
import com.mivabex.inform.InformSuccessActivity

interface AddCardView : AlertDialogView {
    fun initView()
    fun showCardNameError(message: String)
    fun hideCardNameError()
    fun hideCardNumberError()
    fun showExpireDateError(message: String)
    fun hideExpireDateError()
    fun setSaveEnabled(active: Boolean)
    fun openInformSuccessActivityy(
        enterAnim: Int, exitAnim: Int,
        resultId: Int = 153,
        transactionAnim: InformSuccessActivity.SlideDirection,
        text: String? = null,
        @DrawableRes iconResId: Int? = null
    )
    fun showCardNumberError(message: String)
}
