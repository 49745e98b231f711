/*
 * Handles the renewal dialog's close, negative and positive actions. Each action first reports the
 * popup status to the service for the current provider type. Close and negative then pass the
 * result to their own response and error handlers. Positive, whether that report succeeds or
 * fails, picks the package matching the last purchase size, builds a subscription model from the
 * pricing response fixed at construction, and opens a payment screen.
 */
package app.home2

import app.dialog.RenewalDialog
import app.model.SelectedSubscriptionModel
import app.model.PricingResponseModel

class ReaderLoadCallback(
    private val presenter: HomePresenter,
    private val pricing: PricingResponseModel,
) : RenewalDialog.RenewalDialogListener() {
    override fun onClose() {
        // Falls back to provider type 1 when the profile or its current type id is null; the same
        // fallback repeats in each handler.
        val providerId = presenter.userManager.userProfile?.currentProviderTypeId?.toInt() ?: 1
        presenter.request(
            presenter.service.updateRenewalPopupStatus(providerId),
            UpdateResponseAction(presenter),
            ReloadErrorHandler(presenter),
        )
    }

    override fun onNegativeClick() {
        val providerId = presenter.userManager.userProfile?.currentProviderTypeId?.toInt() ?: 1
        // Success goes to ClearUpdateResponseAction. On failure the view gets an empty promotion
        // text and user info is fetched again, with errors from that second request ignored.
        presenter.request(
            presenter.service.updateRenewalPopupStatus(providerId),
            ClearUpdateResponseAction(presenter),
            { _, _ ->
                presenter.view?.showPromotionApplied("")

                presenter.request(
                    presenter.service.getUserInfo(),
                    DeletedUserModelAction(presenter),
                    { _, _ -> },
                )
            },
        )
    }

    override fun onPositiveClick() {
        val providerId = presenter.userManager.userProfile?.currentProviderTypeId?.toInt() ?: 1
        // Both the success and error callbacks call syncChapters, so the payment screen opens even
        // when the status update fails.
        presenter.request(
            presenter.service.updateRenewalPopupStatus(providerId),
            { _ -> syncChapters() },
            { _, _ -> syncChapters() },
        )
    }

    private fun syncChapters() {
        // Takes the first package whose sessionCount equals the last purchase size of the provider
        // matching currentProviderId; for example, a last size of 12 with packages of 4 and 12
        // sessions picks the 12. When nothing matches, first throws NoSuchElementException.
        val pack = pricing.packages.first { pack ->
            val sessionCount = pack.sessionCount
            // Looked up again for each package tested. The inner first throws if no providerId
            // matches, and a null profile leaves this null, so the !! below throws.
            val currentProviderInfo =
                presenter.userManager.userProfile?.availableProviderTypes?.first { type ->
                    type.providerId?.toLong() == presenter.userManager
                        .userProfile
                        ?.currentProviderId
                }

            val lastPackageSizeNumber = currentProviderInfo!!.lastPurchasePackageSize
            // A null last purchase size matches no package.
            lastPackageSizeNumber != null && sessionCount == lastPackageSizeNumber
        }
        // Currency comes from packages[0], not the chosen package. weeklyBasePrice always resolves to
        // packages[0], since the filter keeps it first.
        val packageModel =
            SelectedSubscriptionModel(
                optionId = pack.sessionPackageId,
                name = pack.sessionPackageName,
                weeklyPrice = pack.convertedSessionPrice.amount.toInt(),
                weekCount = pack.sessionCount,
                rateId = pack.sessionPackageId,
                countryId = pricing.paymentPlatform.toLong(),
                currencyId =
                    pack.convertedSessionPrice
                        .currency
                        .currencyId.toLong(),
                currencySymbol =
                    pricing
                        .packages[0]
                        .convertedSessionPrice
                        .currency
                        .currencySymbol,
                foreignCardFee = pack.foreignCardFee,
                currencyInfo = pricing.processingInfo?.currencyInfo ?: "",
                exchangeRateInfo = pricing.processingInfo?.exchangeRateInfo ?: "",
                symbolPosition =
                    pack.convertedSessionPrice
                        .currency
                        .symbolPosition,
                currencyCode =
                    pack.convertedSessionPrice
                        .currency
                        .currencyCode,
                canPayNonSecure = pricing.isCanPayNonSecure,
                weeklyBasePrice =
                    pricing
                        .packages
                        .filter { pack ->
                            pack.convertedSessionPrice
                                .currency
                                .currencySymbol ==
                                pricing
                                    .packages[0]
                                    .convertedSessionPrice
                                    .currency
                                    .currencySymbol
                        }[0]
                        .convertedSessionPrice
                        .amount
                        .toInt(),
            )

        // Platform 2 opens the payment confirmation with the Pix flag, and any other value opens
        // the subscription details; both get an empty second argument. A null view skips the
        // screen but not the refresh below.
        when (pricing.paymentPlatform) {
            2 -> {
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

        // Refreshes user info afterwards and pushes a non-null profile to the view; failures are
        // ignored.
        presenter.request(
            presenter.service.getUserInfo(),
            { userModel ->
                userModel.userProfile?.let { presenter.view?.updateUserProfile(it) }
            },
            { _, _ -> },
        )
    }
}
