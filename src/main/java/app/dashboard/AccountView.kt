/*
 * Declares view callbacks for retry, refresh, reason lists and gender; setActive simply forwards
 * to setCreateButtonEnabled.
 */
package app.dashboard

import app.base.view.AlertDialogView
import app.dialog2.BottomSheetItem

interface AccountView : AlertDialogView {
    fun setActive(active: Boolean) = setCreateButtonEnabled(active)
    fun setCreateButtonEnabled(active: Boolean)
    fun onRetry()
    fun showReasons(reasons:ArrayList<BottomSheetItem>)
    fun showGender(gender:String)
    fun onRefresh()
}
