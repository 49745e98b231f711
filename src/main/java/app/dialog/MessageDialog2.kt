/*
 * Builds a one-off info dialog from an inflated layout. The title is hidden when null, and the
 * action label is shown only when text is given. Clicking the action calls onConfirm and then
 * dismisses. Because every dismissal reports onDismiss, the confirm path yields onConfirm followed
 * by onDismiss. show() widens the window to 85% of the reported screen width.
 */
package app.dialog

import android.app.Activity
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import app.analytics.DialogSizing
import app.ids.ViewIds
import com.mivabex.R
import com.mivabex.core.component.HWTextView

/**
 * Floating dialog box with a message title, message description and submit logic.
 */
class MessageDialog2(
    activity: Activity,
    title: String?,
    message: String,
    positiveButtonText: String?,
    dialogActionListener: DialogActionListener?,
    isCancelable: Boolean
) {
    private val dialog = AlertDialog.Builder(activity).create()

    init {
        val dialogView =
            activity.layoutInflater.inflate(R.layout.alert_dialog_info_layout, null)

        //set title
        if (title != null) {
            dialogView.findViewById<HWTextView>(ViewIds.infoDialogTitle)
                .text = title
            dialogView.findViewById<HWTextView>(ViewIds.infoDialogTitle)
                .visibility = View.VISIBLE
        } else {
            dialogView.findViewById<HWTextView>(ViewIds.infoDialogTitle)
                .visibility = View.GONE
        }

        //set content
        dialogView.findViewById<HWTextView>(ViewIds.infoDialogMessage)
            .text = message

        //set action
        if (positiveButtonText != null) {
            // Without this text the action view is hidden, so the dialog can close only by cancel
            // when isCancelable is true.
            dialogView.findViewById<HWTextView>(ViewIds.infoDialogAction)
                .text = positiveButtonText
            dialogView.findViewById<HWTextView>(ViewIds.infoDialogAction).setOnClickListener {
                dialogActionListener?.onConfirm()
                dialog.dismiss()
            }
        } else {
            dialogView.findViewById<HWTextView>(ViewIds.infoDialogAction)
                .visibility = View.GONE
        }

        // Fires for each dismissal: after confirm and, when cancelable, on back press or outside
        // touch.
        dialog.setOnDismissListener {
            dialogActionListener?.onDismiss()
        }

        dialog.setView(dialogView)
        dialog.setCancelable(isCancelable)
        dialog.window?.setBackgroundDrawableResource(R.drawable.transparent_drawable)
    }

    fun show() {
        dialog.show()
        val lp = WindowManager.LayoutParams()
        lp.copyFrom(dialog.window?.attributes)
        lp.width = (DialogSizing.scaler.getScrennWidth(dialog.context) * 0.85f).toInt()
        dialog.window?.attributes = lp
    }

    /**
     * Both callbacks have empty default bodies, so callers override only the events they need.
     */
    abstract class DialogActionListener {
        open fun onConfirm() {
        }

        open fun onDismiss() {
        }
    }
}
