/*
 * Wraps one package detail model for the plan list sent to the view.
 */
package app.subscription.ui

import app.model.PackageDetailModel

data class Detail(val subscriptionModel: PackageDetailModel)
