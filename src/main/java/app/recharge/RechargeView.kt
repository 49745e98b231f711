/*
 * Declares the single callback that displays a loaded campaign's result.
 */
package app.recharge

import app.base.view.AlertDialogView

interface RechargeView : AlertDialogView {
    fun showResult(amount: Int, description: String, code: String)
}
