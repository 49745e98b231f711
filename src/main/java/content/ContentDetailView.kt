/*
 * Declares what a content detail screen shows once loaded.
 */
package content

import app.base.view.AlertDialogView

interface ContentDetailView : AlertDialogView {
    fun showContentDetail(name: String, backgroundUrl: String, contentUrl: String, contentDuration: Int)
}
