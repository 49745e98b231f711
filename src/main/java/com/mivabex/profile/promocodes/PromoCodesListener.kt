/*
 * Implements the adapter's click listener with both callbacks empty, so items using it ignore
 * details and use taps.
 */
package com.mivabex.profile.promocodes

import app.model.ActivePromoCodesModel
import promo2.PromoCodeAdapter

class PromoCodesListener : PromoCodeAdapter.PromoClickListener{
    override fun onDetailsClicked(promoCodesModel: ActivePromoCodesModel) {
        /* Blank */
    }

    override fun onUseClicked(promoCodesModel: ActivePromoCodesModel) {
        /* Blank */
    }

}
