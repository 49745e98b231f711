/*
 * Builds a notification prompt with optional title, a positive label and an optional underlined
 * negative label with a close icon. The positive label calls onPositiveClick and then dismisses.
 * The negative label recolors itself, and 150 ms later calls onNegativeClick and dismisses. The
 * close icon does the same at once. Any dismissal then reports onDismiss, so each button path ends
 * with its own callback followed by onDismiss.
 */
package app.dialog

import android.app.Activity
import android.os.Handler
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.UnderlineSpan
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import app.analytics.DialogSizing
import app.ids.ViewIds
import com.mivabex.R
import com.mivabex.core.component.HWTextView

class OpenNotificationsDialog(
    activity: Activity,
    title: String?,
    message: String,
    positiveButtonText: String?,
    negativeButtonText: String?,
    dialogActionListener: NotificationDialogListener?,
    isCancelable: Boolean
) {
    private val dialog = AlertDialog.Builder(activity).create()

    init {
        val dialogView =
            activity.layoutInflater.inflate(R.layout.alert_dialog_layout_open_notifications, null)

        //set title
        if (title != null) {
            dialogView.findViewById<HWTextView>(ViewIds.notificationsDialogTitle)
                .text = title
            dialogView.findViewById<HWTextView>(ViewIds.notificationsDialogTitle)
                .visibility = View.VISIBLE
        } else {
            dialogView.findViewById<HWTextView>(ViewIds.notificationsDialogTitle)
                .visibility = View.GONE
            dialogView.findViewById<HWTextView>(ViewIds.notificationsDialogTitle)
                .visibility = View.GONE
        }

        //set content
        dialogView.findViewById<HWTextView>(ViewIds.notificationsDialogMessage)
            .text = message

        //set action
        if (positiveButtonText != null) {
            dialogView.findViewById<HWTextView>(ViewIds.notificationsDialogPositive)
                .text = positiveButtonText
            dialogView.findViewById<HWTextView>(ViewIds.notificationsDialogPositive).setOnClickListener {
                dialogActionListener?.onPositiveClick()
                dialog.dismiss()
            }
        } else {
            dialogView.findViewById<HWTextView>(ViewIds.notificationsDialogPositive)
                .visibility = View.GONE
        }

        //set negative text
        if (negativeButtonText != null) {
            // The close icon listener is attached only inside this branch. When negative text is
            // null, the label and icon keep their layout defaults and the icon has no click
            // handler here.
            dialogView.findViewById<HWTextView>(ViewIds.notificationsDialogNegative).visibility = View.VISIBLE

            val negativeTextLenght = negativeButtonText.length

            val spannableTextNegative = SpannableString(negativeButtonText)
            // The span runs from 0 to the full length, so the whole label is underlined; for "Not
            // now" that is characters 0 to 7.
            spannableTextNegative.setSpan(UnderlineSpan(), 0, negativeTextLenght, 0)

            dialogView.findViewById<HWTextView>(ViewIds.notificationsDialogNegative)
                .text = spannableTextNegative

            dialogView.findViewById<HWTextView>(ViewIds.notificationsDialogNegative)
                .movementMethod = LinkMovementMethod.getInstance()

            dialogView.findViewById<HWTextView>(ViewIds.notificationsDialogNegative).setOnClickListener {

                // The color change gives the label 150 ms of visible feedback before the delayed
                // callback and dismissal run.
                dialogView.findViewById<HWTextView>(ViewIds.notificationsDialogNegative)
                    .setTextColor(dialogView.context.getColor(R.color.colorText))

                // A no-argument Handler binds to the current thread's looper; click listeners run
                // on the main thread, so the runnable runs there too.
                val handler = Handler()
                handler.postDelayed(Runnable {
                    dialogActionListener?.onNegativeClick()
                    dialog.dismiss()
                }, 150)

            }

            // Same outcome as the negative label but without the delay or color change.
            dialogView.findViewById<ImageView>(ViewIds.notificationsDialogClose).setOnClickListener {
                dialogActionListener?.onNegativeClick()
                dialog.dismiss()

            }
        }

        // Runs after onPositiveClick or onNegativeClick, because dismiss() follows each of them.
        dialog.setOnDismissListener {
            dialogActionListener?.onDismiss()
        }

        dialog.setView(dialogView)
        dialog.setCancelable(isCancelable)
        dialog.window?.setBackgroundDrawableResource(R.drawable.transparent_drawable)
    }

    /**
     * Width becomes 85% of the reported screen width, set after show() on a copy of the current
     * attributes.
     */
    fun show() {
        dialog.show()
        val lp = WindowManager.LayoutParams()
        lp.copyFrom(dialog.window?.attributes)
        lp.width = (DialogSizing.scaler.getScrennWidth(dialog.context) * 0.85f).toInt()
        dialog.window?.attributes = lp
    }

    /**
     * Both click callbacks must be implemented, while onDismiss stays optional with an empty
     * default.
     */
    abstract class NotificationDialogListener {
        abstract fun onPositiveClick()
        abstract fun onNegativeClick()
        open fun onDismiss() {
        }

    }
}
