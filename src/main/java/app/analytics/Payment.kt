/*
 * Holds one subscription price option as a Redirection subtype and maps it into a
 * SelectedSubscriptionModel. The mapping copies every field in the same order, but both Double
 * prices are converted to Int.
 */
package app.analytics

import app.model.SelectedSubscriptionModel

data class Payment constructor(
    val optionId: Long,
    val name: String,
    val weeklyPrice: Double,
    val weekCount: Int,
    val rateId: Long,
    val countryId: Long,
    val currencyId: Long,
    val currencySymbol: String,
    val foreignCardFee: Double,
    val currencyInfo: String,
    val exchangeRateInfo: String,
    val symbolPosition: Int,
    val currencyCode: String,
    val canPayNonSecure: Boolean,
    val weeklyBasePrice: Double
): Redirection() {
    fun toPaymentOption(): SelectedSubscriptionModel {
        // Double.toInt drops the fraction, so a weeklyPrice of 12.99 is passed as 12, and
        // weeklyBasePrice is converted the same way.
        return SelectedSubscriptionModel(
            optionId,
            name,
            weeklyPrice.toInt(),
            weekCount,
            rateId,
            countryId,
            currencyId,
            currencySymbol,
            foreignCardFee,
            currencyInfo,
            exchangeRateInfo,
            symbolPosition,
            currencyCode,
            canPayNonSecure,
            weeklyBasePrice.toInt()
        )
    }
}
