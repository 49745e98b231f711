/*
 * The view the presenter drives: loading state, closing, rendering module items and opening URLs
 * with a read-only flag.
 */
package cbt.detail

import app.base.view.AlertDialogView
import app.model.CbtModulesResponseModel

interface CbtModuleDetailView : AlertDialogView {

    fun setProgressVisible(isVisible: Boolean)

    fun closeView2()

    fun showResponse(response: CbtModulesResponseModel, items: ArrayList<Any>)

    fun loadUrl2(content: String, readOnly: Boolean)
}
