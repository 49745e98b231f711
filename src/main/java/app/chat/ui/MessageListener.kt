/*
 * Receives ChatItem2 lists and a receiver's automated message, on top of AlertDialogView.
 */
package app.chat.ui

import app.base.view.AlertDialogView
import app.chat.ChatItem2
import app.model.LocalReceiver

interface MessageListener : AlertDialogView {

    fun showItems(items: ArrayList<ChatItem2>)

    fun showMessage(localReceiver: LocalReceiver, automatedMessage: String)

}
