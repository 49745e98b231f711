/*
 * Callback for a boolean wait flag. True shows the cart. False picks the provider type matching
 * the profile's current type id, and calls showRenewalDialog only when that entry's purchase
 * renewal popup flag is exactly true.
 */
package app.home2

class UserWaitStatusHandler(
    private val presenter: HomePresenter,
) : (Boolean) -> Unit {
    override fun invoke(isUserWait: Boolean) {
        if (isUserWait) {
            presenter.view?.showCart()
        } else {
            val providers = presenter.userManager.userProfile.availableProviderTypes
            // An empty list, or no entry whose type id matches, skips the popup.
            if (providers.size >= 1) {
                // With a null profile the let returns null, and the dialog is not shown.
                val currentProviderInfo =
                    presenter.userManager.userProfile?.let {
                        providers.firstOrNull {
                            it.providerTypeId == presenter.userManager
                                .userProfile
                                ?.currentProviderTypeId
                                ?.toInt()
                        }
                    }
                if (currentProviderInfo?.isShowPurchaseRenewalPopup == true) {
                    presenter.showRenewalDialog()
                }
            }
        }
    }
}
