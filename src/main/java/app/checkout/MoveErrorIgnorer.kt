/*
 * Error callback with the request failure signature. Invoking it discards both the throwable and
 * the API error.
 */
package app.checkout

import app.model.ErrorModel

object MoveErrorIgnorer : (Throwable, ErrorModel?) -> Unit {
    fun ignore(throwable: Throwable, apiError: ErrorModel?) {
        // No-op: silently dismiss the error
    }

    override fun invoke(throwable: Throwable, apiError: ErrorModel?) {
        ignore(throwable, apiError)
    }
}
