/*
 * The calls CancelReasonPresenter makes: list the reasons, echo the picked reason with its
 * comment, report the submit, hide progress and close.
 */
package app.match

import app.base.view.AlertDialogView
import app.dialog2.BottomSheetItem
import app.model.ProviderChangeReasonResponseModel

interface CancelReasonView: AlertDialogView {
    fun showSelectedReason(reason: ProviderChangeReasonResponseModel?, comment:String?)
    fun showReasons(reasons: ArrayList<BottomSheetItem>)
    fun showSubmitted(reason: ProviderChangeReasonResponseModel?, comment: String?)
    fun hideProgress()
    fun closeScreen()
}
