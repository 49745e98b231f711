/*
 * Lets a presenter show a gift code, session count and image.
 */
package app.session.mvp

import app.base.view.AlertDialogView

interface GiftView : AlertDialogView {

    fun showGift(giftCode: String?, sessionCount: Int?, imageUrl: String?)

}
