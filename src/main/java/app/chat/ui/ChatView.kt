/*
 * Declares what a chat screen offers: a dialog for a receiver with an automated message, an empty
 * state, entry lists and dismissal.
 */
package app.chat.ui

import android.content.Context
import app.base.view.AlertDialogView
import app.chat.ChatEntry
import app.model.LocalReceiver

interface ChatView : AlertDialogView {

    fun showDialog(
            localReceiver: LocalReceiver,
            automatedMessage: String,
            userTitle: String,
            providerTypeId: Int?)

    fun showEmpty()

    fun showItems(items: ArrayList<ChatEntry>)

    fun getContext(): Context

    fun dismiss()

}
