/*
 * Lets a presenter show styled text and start a file download.
 */
package app.chat.view

import android.text.Spanned
import app.base.view.AlertDialogView

interface PreContractView : AlertDialogView {
    fun showContent(content:Spanned)

    fun downloadFile(url:String,fileName:String)
}
