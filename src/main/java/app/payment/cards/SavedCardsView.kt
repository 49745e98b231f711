package app.payment.cards

import androidx.annotation.DrawableRes
import app.base.view.AlertDialogView
import com.mivabex.inform.InformSuccessActivity
import savedcards.SavedCardsItem

/**
 * Declares what the saved-cards presenter asks of its screen: showing the card items and opening
 * the success screen with animations and optional text.
 */
interface SavedCardsView : AlertDialogView {
    fun showSavedCards(items: ArrayList<SavedCardsItem>)
    fun openInformSuccessActivityy(
        enterAnim: Int, exitAnim: Int,
        resultId: Int = 153,
        transactionAnim: InformSuccessActivity.SlideDirection,
        text: String? = null,
        @DrawableRes iconResId: Int? = null
    )
}
