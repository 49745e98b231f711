/*
 * Declares what the contract presenter needs from its screen: a title, formatted text and a url.
 */
package consent.popup

import android.text.Spanned
import app.base.view.AlertDialogView

interface ContractView : AlertDialogView {
    /**
     * An empty url keeps the text on screen; any other url is shown in the document viewer.
     */
    fun showContract(title: String, content: Spanned, url: String)
}
