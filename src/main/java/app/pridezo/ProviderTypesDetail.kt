/*
 * Wraps one provider-types response and prints it under the Detail label.
 */
package app.pridezo

import app.model.GetProviderTypesForSessionResponseModel

data class ProviderTypesDetail(
    val responseModel: GetProviderTypesForSessionResponseModel
) {
    override fun toString(): String =
        "Detail(responseModel=$responseModel)"
}
