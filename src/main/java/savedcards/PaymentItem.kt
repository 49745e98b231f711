/*
 * Rows for the payment card picker: a card, or an empty placeholder.
 */
package savedcards

import app.model.SavedCardsResponseModel

sealed interface PaymentItem {
    class Empty : PaymentItem

    data class Detail(
        val savedCardsResponseModel: SavedCardsResponseModel,
    ) : PaymentItem
}
