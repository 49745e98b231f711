/*
 * Callbacks the promo presenter drives: show one chosen code, and the active and past lists.
 */
package promo

import app.base.view.AlertDialogView
import promo2.PromoItem

interface PromoCodeView : AlertDialogView {

    fun showPromoCode(promotionCode: String)

    fun showActivePromoCodes(items: ArrayList<PromoItem>)

    fun showPassivePromoCodes(items: ArrayList<PromoItem>)
}
