/*
 * Error callback for requests that drops the error and reports nothing.
 */
package app.home2

import app.model.ErrorModel

object SilentAutoCouponErrorHandler : (Throwable, ErrorModel?) -> Unit {
    override fun invoke(
        error: Throwable,
        apiError: ErrorModel?,
    ) {
        // エラーは通知しない
    }
}
