package app.matchhistory

import app.model.ErrorModel

/**
 * An error handler that ignores errors.
 */
object ErrorIgnoringHandler : (Throwable, ErrorModel?) -> Unit {
  /**
   * Both arguments are discarded, so a failed request shows nothing.
   */
  override fun invoke(error: Throwable, errorModel: ErrorModel?) {
  }
}
