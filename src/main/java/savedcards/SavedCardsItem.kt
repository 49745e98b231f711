/*
 * Rows for the saved card list: a card or the empty-state placeholder.
 */
package savedcards

import app.model.SavedCardsResponseModel

sealed interface SavedCardsItem {
    class Empty : SavedCardsItem

    data class Detail(
        val savedCardsResponseModel: SavedCardsResponseModel,
    ) : SavedCardsItem
}
