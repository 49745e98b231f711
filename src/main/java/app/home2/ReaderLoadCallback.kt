package app.home2

import app.dialog.RenewalDialog
import app.model.SelectedSubscriptionModel
import app.model.PricingResponseModel

/**
 * Renewal dialog listener. Every button first reports the popup status for the current provider
 * type, then branches.
 */
class ReaderLoadCallback(
    private val presenter: HomePresenter,
    private val pricing: PricingResponseModel,
) : RenewalDialog.RenewalDialogListener() {
    override fun onClose() {
        // Falls back to provider type 1 when there is no profile or type id.
        val providerId = presenter.userManager.userProfile?.currentProviderTypeId?.toInt() ?: 1
        presenter.requestSingle(
            presenter.service.updateRenewalPopupStatus(providerId),
            UpdateResponseAction(presenter),
            ReloadErrorHandler(presenter),
        )
    }

    /**
     * On failure, clears the promotion text and refetches user info, ignoring any error from that
     * refetch.
     */
    override fun onNegativeClick() {
        val providerId = presenter.userManager.userProfile?.currentProviderTypeId?.toInt() ?: 1
        presenter.requestSingle(
            presenter.service.updateRenewalPopupStatus(providerId),
            ClearUpdateResponseAction(presenter),
            { _, _ ->
                presenter.view?.showPromotionApplied("")

                presenter.requestSingle(
                    presenter.service.getUserInfo(),
                    DeletedUserModelAction(presenter),
                    { _, _ -> },
                )
            },
        )
    }

    /**
     * Success and failure both go on to syncChapters, so the purchase screen opens even if the
     * status update fails.
     */
    override fun onPositiveClick() {
        val providerId = presenter.userManager.userProfile?.currentProviderTypeId?.toInt() ?: 1
        presenter.requestSingle(
            presenter.service.updateRenewalPopupStatus(providerId),
            { _ -> syncChapters() },
            { _, _ -> syncChapters() },
        )
    }

    private fun syncChapters() {
        // Takes the first package whose session count equals the last purchased size. Throws if
        // none matches. Matches on providerId, not the type id used above.
        val pack = pricing.packages.first { pack ->
            val sessionCount = pack.sessionCount
            val currentProviderInfo =
                presenter.userManager.userProfile?.availableProviderTypes?.first { type ->
                    type.providerId == presenter.userManager
                        .userProfile
                        ?.currentProviderId
                }

            val lastPackageSizeNumber = currentProviderInfo!!.lastPurchasePackageSize
            lastPackageSizeNumber != null && sessionCount == lastPackageSizeNumber
        }
        // Currency comes from packages[0], not the chosen package. pointFee always resolves to
        // packages[0], since the filter keeps it first.
        val packageModel =
            SelectedSubscriptionModel(
                packageType = pack.sessionPackageId,
                packageName = pack.sessionPackageName,
                fee = pack.convertedSessionPrice.a().toInt(),
                sessionCount = pack.sessionCount,
                sessionPackageId = pack.sessionPackageId,
                paymentPlatform = pricing.paymentPlatform,
                displayPrice =
                    pack.convertedSessionPrice
                        .b()
                        .b(),
                currency =
                    pricing
                        .packages[0]
                        .convertedSessionPrice
                        .b()
                        .c(),
                foreignCardFee = pack.foreignCardFee,
                currencyInformation = pricing.processingInfo?.currencyInfo ?: "",
                exchangeRateInformation = pricing.processingInfo?.exchangeRateInfo ?: "",
                marketingConsent =
                    pack.convertedSessionPrice
                        .b()
                        .e(),
                pointPrice =
                    pack.convertedSessionPrice
                        .b()
                        .a(),
                isCanPayNonSecure = pricing.isCanPayNonSecure,
                pointFee =
                    pricing
                        .packages
                        .filter { pack ->
                            pack.convertedSessionPrice
                                .b()
                                .c() ==
                                pricing
                                    .packages[0]
                                    .convertedSessionPrice
                                    .b()
                                    .c()
                        }[0]
                        .convertedSessionPrice
                        .a()
                        .toInt(),
            )

        // Platform 2 gets payment confirmation with the Pix flag. Every other platform gets
        // subscription details.
        when (pricing.paymentPlatform) {
            2L -> {
                presenter.view?.showPaymentConfirmation(
                    packageModel,
                    "",
                    pricing.isPixEnabled,
                )
            }

            else -> {
                presenter.view?.showSubscriptionDetails(
                    packageModel,
                    "",
                )
            }
        }

        // Refreshes the profile after the screen is shown. Errors are ignored.
        presenter.requestSingle(
            presenter.service.getUserInfo(),
            { userModel ->
                userModel.userProfile?.let { presenter.view?.updateUserProfile(it) }
            },
            { _, _ -> },
        )
    }
}
