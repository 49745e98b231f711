/*
 * Loads the user's rewarded campaigns and gives the view two lists of promo items: active codes
 * and history. Each load empties both presenter-owned lists, then refills them. If the server
 * returns an empty list, a single placeholder item takes its place, so each section gets at least
 * one item. Applying a code only forwards its campaign code to the view.
 */
package promo

import android.content.SharedPreferences
import app.analytics.ChatManager
import app.api.ApiService
import app.model.ActivePromoCodesModel
import app.model.UserManager
import presenter.BasePresenter
import promo2.PromoItem

class PromoCodePresenter(
    service: ApiService,
    private val userManager: UserManager,
    private val chatManager: ChatManager,
    private val sharedPreferences: SharedPreferences
) :
    BasePresenter<PromoCodeView>(
        service
    ) {

    /**
     * The view receives this same instance on each load, and the next successful response clears
     * and refills it.
     */
    private val activePromoCodes = arrayListOf<PromoItem>()

    private val passivePromoCodes = arrayListOf<PromoItem>()

    override fun o(firstStart: Boolean) {

    }

    private fun newPromoItem(promoCodesModel: ActivePromoCodesModel, type: PromoItem.PromoStatus): PromoItem {
        return PromoItem.Detail(promoCodesModel, type)
    }

    fun applyPromoCode(promoCodesModel: ActivePromoCodesModel) {
        // A null campaign code is shown as an empty string.
        view?.showPromoCode(promoCodesModel.campaignCode ?: "")
    }

    override fun m(firstAttach: Boolean) {
        requestSilently(
            getService().getRewardedCampaigns(),
            {
                // Clearing first makes a repeated load replace the items rather than append to
                // them. The failure lambda does nothing, so a failed request leaves the previous
                // items and view unchanged.
                activePromoCodes.clear()
                passivePromoCodes.clear()
                if (it.active.size != 0) {
                    activePromoCodes.addAll(it.active.map { promoCode ->
                        newPromoItem(promoCode, PromoItem.PromoStatus.Active)
                    })
                } else {
                    activePromoCodes.add(PromoItem.EmptyActiveItem())
                }

                if (it.history.size != 0) {
                    passivePromoCodes.addAll(it.history.map { promoCode ->
                        newPromoItem(promoCode, PromoItem.PromoStatus.Passive)
                    })
                } else {
                    passivePromoCodes.add(PromoItem.EmptyPassiveItem())
                }
                view?.showActivePromoCodes(activePromoCodes)
                view?.showPassivePromoCodes(passivePromoCodes)
            }, { _, _ -> }, false, true
        )
    }

    override fun onStop() {

    }
}
