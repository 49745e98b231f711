/*
 * Models the adapter's rows: two empty-state markers, and Detail pairing an optional promo model
 * with its Active or Passive status.
 */
package promo2

import app.model.ActivePromoCodesModel

sealed interface PromoItem {
    class EmptyActiveItem : PromoItem
    class EmptyPassiveItem : PromoItem
    data class Detail(
        val promoCodesModel: ActivePromoCodesModel?,
        val type: PromoStatus,
    ) : PromoItem

    enum class PromoStatus {
        Passive, Active
    }
}
