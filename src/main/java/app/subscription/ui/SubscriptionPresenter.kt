/*
 * Fetches pricing through the API service, keeps the packages, currency and payment flags in
 * fields, and hands them to the view. Picking a plan builds a SelectedSubscriptionModel from those
 * fields and opens either pix or card checkout. loadPlans' success handler fills every field that
 * onPlanSelected reads, so a selection needs a successful load first.
 */
package app.subscription.ui

import android.app.Activity
import android.content.Intent
import app.api.ApiService
import app.model.PackageDetailModel
import app.model.ProcessingInfoModel
import app.model.SelectedSubscriptionModel
import app.model.UserManager
import presenter.BasePresenter

class SubscriptionPresenter(
    service: ApiService,
    private val userManager: UserManager
) : BasePresenter<SubscriptionView>(service) {

    /**
     * Copied from the response's paymentPlatform; 2 sends a selection to pix checkout, and any
     * other value, including this initial 0, sends it to card checkout.
     */
    private var paymentMethod: Int = 0
    private var pixEnabled: Boolean = false
    /**
     * Only overwritten when a response carries processing info, so an earlier value survives a
     * later response without it.
     */
    private var promotion: ProcessingInfoModel? = null
    private var canSelect: Boolean = false
    /**
     * Set to the chosen currency's id by each successful load and sent back as the first
     * getPricing argument on the next one; null until then.
     */
    private var giftPlanId: Int? = null

    private var balance: Int = 0

    private val options: ArrayList<PackageDetailModel> = arrayListOf<PackageDetailModel>()
    /**
     * loadPlans appends to this list rather than clearing it, so callers that reload clear it
     * first.
     */
    private val packagesDetail: ArrayList<Detail> = arrayListOf<Detail>()
    private var defaultCurrencyId = 9999

    override fun onAttach(firstAttach: Boolean) {
        val isGiftPlan: Int? = if (userManager.user.hasActiveSubscription == false) null else if (userManager.user.paysWithPix) 2 else 1
        // With an active subscription no pricing is requested, so options stays empty and
        // onPlanSelected cannot be used.
        if (userManager.user.hasActiveSubscription == false)
            loadPlans(isGiftPlan)
        else
            if (userManager.user.paysWithPix)
                view?.showPixOnly()
            else
                view?.showCardOnly()
    }

    override fun onStart(firstStart: Boolean) {}

    override fun onStop() {}

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only an OK result for this request code acts, and the refresh just shows the empty
        // state.
        if (requestCode == 245) {
            if (resultCode == Activity.RESULT_OK)
                refreshAfterResult()
        }
    }

    fun onPlanSelected(selectedPosition: Int, currencySymbolSend: String) {
        balance = userManager.user.balance
        // Maps a view position to an options index: with a first package id of 5, position 6 gives
        // index 1; with a first id of 1, it gives index 5. An index outside options throws.
        val selectedOptionPosition =
            if (options[0].sessionPackageId > 4) selectedPosition - 5 else selectedPosition - 1

        val packageDetail = options.map { it }[selectedOptionPosition]

        val sessionPackageId = packageDetail.sessionPackageId
        val sessionPackageName = packageDetail.sessionPackageName
        val price = packageDetail.convertedSessionPrice.amount.toInt()
        val sessionCount = packageDetail.sessionCount
        val rateId = packageDetail.sessionPackageId
        val countryId = paymentMethod.toLong()
        val currencyId = packageDetail.convertedSessionPrice.currency.id.toLong()
        val isWeekly = packageDetail.foreignCardFee

        val currencyInfo = promotion?.currencyInfo ?: ""
        val exchangeRateInfo = promotion?.exchangeRateInfo ?: ""
        val positionSymbol = packageDetail.convertedSessionPrice.currency.symbolPosition
        val currencyCode = packageDetail.convertedSessionPrice.currency.code
        val canPayNonSecure = canSelect
        // Always the first option's amount, whatever plan was picked.
        val weeklyBasePrice = options.map { it }[0].convertedSessionPrice.amount.toInt()
        val selectedModel = SelectedSubscriptionModel(
            sessionPackageId,
            sessionPackageName,
            price,
            sessionCount,
            rateId,
            countryId,
            currencyId,
            currencySymbolSend,
            isWeekly,
            currencyInfo,
            exchangeRateInfo,
            positionSymbol,
            currencyCode,
            canPayNonSecure,
            weeklyBasePrice
        )
        // Both checkouts receive an empty promotion code.
        if (paymentMethod == 2) {

            view?.openPixCheckout(selectedModel, "", pixEnabled)

        } else
            view?.openCardCheckout(selectedModel, "")
    }

    fun reloadPixPlans() {
        view?.setProgressVisible(false)
        packagesDetail.clear()
        loadPlans(2)
    }

    fun onSelectPixOnly() {
        view?.setProgressVisible(false)
        packagesDetail.clear()
        loadPlans(1)
    }

    private fun toDetail(subscriptionModel: PackageDetailModel): Detail {
        return Detail(subscriptionModel)
    }

    /**
     * Requests pricing and, on success, replaces options, refreshes the payment flags and shows
     * the plans. The first package supplies the descriptions and the symbol, so packages must not
     * be empty. Errors show no generic message; they only finish the view and hide progress.
     */
    private fun loadPlans(giftPlan: Int?) {
        execute(
            getService().getPricing(giftPlanId, giftPlan),
            responseHandler = { response ->

                giftPlanId =
                    if ((response.currencies.any { it.isSelected })) {

                        // Takes the first selected currency's id, else the first currency's id.
                        // For example, ids [3, 7] with only 7 selected give 7, and none selected
                        // gives 3. An empty currencies list throws.
                        response.currencies.filter { it.isSelected }.map { it.currencyId }[0]
                    } else
                        response.currencies.map { it.currencyId }[0]

                options.clear()

                options.addAll(response.packages)

                packagesDetail.addAll(response.packages.map { toDetail(it) })

                paymentMethod = response.paymentPlatform
                pixEnabled = response.isPixEnabled
                canSelect = response.isCanPayNonSecure
                if (response.processingInfo != null)
                    promotion = response.processingInfo
                defaultCurrencyId = response.maxSessionCountLimit
                    ?: 9999

                view?.showSubscriptionOptions(
                    response.packages[0].descriptions,
                    response.packages,
                    response.packages[0].convertedSessionPrice.currency.symbol,
                    (if (response.currencies.any { it.isSelected }) {

                        // Code and image URL use the same selection rule, so all three values
                        // describe one currency.
                        response.currencies.filter { it.isSelected }.map { it.currencyCode }[0]
                    } else
                        response.currencies.map { it.currencyCode }[0]),
                    (if (response.currencies.any { it.isSelected }) {

                        response.currencies.filter { it.isSelected }.map { it.imageUrl }[0]
                    } else
                        response.currencies.map { it.imageUrl }[0]),
                    response.currencies,
                    giftPlanId ?: 0,
                    packagesDetail
                )
                view?.setProgressVisible(true)
                view?.finishView()

            },
            errorHandler = { _, _ ->
                view?.finishView()
                view?.setProgressVisible(false)
            },
            showGenericError = false, showLoading = true
        )
    }

    /**
     * Does not reload pricing; the cached options stay as they were.
     */
    private fun refreshAfterResult() {

        view?.showEmptyState()
    }
}
