/*
 * Builds a bottom-sheet prompt about notifications once, in the constructor, and exposes only show
 * and dismiss. Texts come from string resources; a tap on the positive button calls onConfirm,
 * while both the underlined negative text and cancelling the sheet lead to onCancel. Neither click
 * handler dismisses the sheet itself, so closing it is left to the caller through dismiss().
 */
package app.dialog2

import android.app.Activity
import android.os.Handler
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.UnderlineSpan
import android.widget.LinearLayout
import app.ids.ViewIds
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.mivabex.R
import com.mivabex.core.component.HWTextView

class OpenNotificationsDialog(
    activity: Activity,
    private val itemSelectListener: PositiveClickListener?,
    private val dialogCancelListener: CancelListener?
) {

    private val dialog = BottomSheetDialog(activity)
    init {
        val contentView = activity.layoutInflater.inflate(R.layout.bottom_sheet_dialog_open_notifications_layout, null)
        dialog.setContentView(contentView)
        dialog.setDismissWithAnimation(true)

        contentView.findViewById<HWTextView>(ViewIds.titleText)
            .text = dialog.context.getString(R.string.openNotificationsAlertDialogTitle)
        contentView.findViewById<HWTextView>(ViewIds.descriptionText)
            .text = dialog.context.getString(R.string.openNotificationsAlertDialogDescription)
        contentView.findViewById<HWTextView>(ViewIds.positiveButtonText)
            .text = dialog.context.getString(R.string.openNotificationsAlertDialogPositiveButton)

        // Underlines the whole negative label: the span runs from 0 to the string's length.
        val stringSize = dialog.context.getString(R.string.new_version_negative_button).length
        val string = SpannableString(dialog.context.getString(R.string.new_version_negative_button))
        string.setSpan(UnderlineSpan(), 0, stringSize, 0)

        contentView.findViewById<HWTextView>(ViewIds.negativeButtonText)
            .text = string

        contentView.findViewById<HWTextView>(ViewIds.negativeButtonText)
            .movementMethod = LinkMovementMethod.getInstance()

        // Calls onConfirm only if a listener was given; with a null listener the button does
        // nothing.
        contentView.findViewById<LinearLayout>(ViewIds.positiveButton)
            .setOnClickListener {
                itemSelectListener?.onConfirm()
            }

        // Recolours the label first as tap feedback, then posts onCancel 150 ms later on the
        // current thread's looper, leaving that time for the new colour to show.
        contentView.findViewById<HWTextView>(ViewIds.negativeButtonText)
            .setOnClickListener {
                contentView.findViewById<HWTextView>(ViewIds.negativeButtonText)
                    .setTextColor(dialog.context.getColor(R.color.colorText))

                Handler().postDelayed({
                    dialogCancelListener?.onCancel()
                }, 150)
            }

        // Cancelling the sheet, for example with back, reports through the same listener as the
        // negative text.
        dialog.setOnCancelListener {
            dialogCancelListener?.onCancel()
        }
    }

    interface PositiveClickListener {
        fun onConfirm()
    }

    interface CancelListener {
        fun onCancel()
    }

    fun dismiss() {
        dialog.dismiss()
    }

    fun show() {
        dialog.show()
    }
}
