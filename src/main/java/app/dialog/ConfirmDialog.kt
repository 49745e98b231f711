/*
 * Builds a confirmation popup from a custom layout placed inside an AlertDialog; nothing appears
 * until show() is called. The constructor fills in or hides the title, input field and two buttons
 * depending on which arguments are null, wires each visible button to a private handler and
 * registers a dismiss listener. Each button handler calls the optional ConfirmDialogListener first
 * and then dismisses. The dismiss listener then calls onDismiss, so a button tap reaches the
 * listener as onPositiveClick or onNegativeClick followed by onDismiss.
 */
package app.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import app.analytics.DialogSizing
import app.ids.ViewIds
import com.mivabex.R
import com.mivabex.core.component.HWTextInputLayout
import com.mivabex.core.component.HWTextView

/**
 * Details : A Custom Confirm Dialog
 */

class ConfirmDialog(
    activity: Activity,
    title: String? = null,
    message: String,
    input: String? = null,
    positiveButtonText: String? = null,
    negativeButtonText: String? = null,
    dialogActionListener: ConfirmDialogListener? = null,
    isCancelable: Boolean = true,
) {
    /**
     * Created once in init and used by show() and both button handlers, so its single dismiss
     * listener sees every close.
     */
    private val dialog: AlertDialog

    // Constructor
    init {
        val builder = AlertDialog.Builder(activity)
        val inflater = activity.layoutInflater
        @SuppressLint("InflateParams")
        val dialogView = inflater.inflate(R.layout.alert_dialog_delete_layout, null)

        // A null title sets the view to GONE, so it takes no space, rather than showing an empty
        // line.
        if (title != null) {
            dialogView.findViewById<HWTextView>(ViewIds.deleteDialogTitle).text = title
            dialogView.findViewById<HWTextView>(ViewIds.deleteDialogTitle).visibility = View.VISIBLE
        } else
            dialogView.findViewById<HWTextView>(ViewIds.deleteDialogTitle).visibility = View.GONE

        dialogView.findViewById<HWTextView>(ViewIds.deleteDialogMessage).text = message

        if (input != null) {
        	dialogView.findViewById<HWTextInputLayout>(ViewIds.deleteDialogInputLayout).visibility = View.VISIBLE
        } else {
        	dialogView.findViewById<HWTextInputLayout>(ViewIds.deleteDialogInputLayout).visibility = View.GONE
        }

        // A null label hides that button and never gives it a click listener.
        if (positiveButtonText != null) {
            dialogView.findViewById<HWTextView>(ViewIds.deleteDialogPositiveButton).text = positiveButtonText
            dialogView.findViewById<HWTextView>(ViewIds.deleteDialogPositiveButton).setOnClickListener {
                onPositiveClick(dialogActionListener, this, it)
            }
        } else
            dialogView.findViewById<HWTextView>(ViewIds.deleteDialogPositiveButton).visibility = View.GONE

        if (negativeButtonText != null) {
            dialogView.findViewById<HWTextView>(ViewIds.deleteDialogNegativeButton).text = negativeButtonText
            dialogView.findViewById<HWTextView>(ViewIds.deleteDialogNegativeButton).setOnClickListener {
                onNegativeClick(dialogActionListener, this, it)
            }
        } else
            dialogView.findViewById<HWTextView>(ViewIds.deleteDialogNegativeButton).visibility = View.GONE

        // The dismiss listener fires for every way the dialog closes: a handler's dismiss() call
        // and, when cancelable, a back press or outside touch.
        dialog = builder.create()
        dialog.setOnDismissListener {
            onDismiss(dialogActionListener, it)
        }

        // Set the custom layout as the dialog's view
        dialog.setView(dialogView)
        // With false, back presses and touches outside the dialog no longer close it.
        dialog.setCancelable(isCancelable)
        dialog.window?.setBackgroundDrawableResource(R.drawable.transparent_drawable)
    }

    // OnPositive Button Listener
    private fun onPositiveClick(
        dialogActionListener: ConfirmDialogListener?,
        that: ConfirmDialog,
        it: View?,
    ) {
        // Runs before dismiss(), so the callback sees the dialog still showing; a null listener
        // skips straight to dismissing.
        dialogActionListener?.onPositiveClick()

        that.dialog.dismiss()
    }

    // OnNegative Button Listener
    private fun onNegativeClick(
        dialogActionListener: ConfirmDialogListener?,
        that: ConfirmDialog,
        it: View?,
    ) {
        dialogActionListener?.onNegativeClick()

        that.dialog.dismiss()
    }

    // Show Dialog
    fun show() {
        // The width is set after show(), on a copy of the window attributes that is then written
        // back. Example: a reported width of 1080 gives 1080 × 0.85 = 918, and 1081 gives 918.85,
        // which toInt() truncates to 918.
        dialog.show()
        val layoutParams = WindowManager.LayoutParams()
        layoutParams.copyFrom(dialog.window?.attributes)
        layoutParams.width = (DialogSizing.scaler.getScrennWidth(dialog.context) * 0.85f).toInt()
        dialog.window?.attributes = layoutParams
    }

    // OnDismiss Listener
    private fun onDismiss(dialogActionListener: ConfirmDialogListener?, it: DialogInterface?) {
        dialogActionListener?.onDismiss()
    }

    // Confirm Dialog Listener Abstract Class
    abstract class ConfirmDialogListener {
        abstract fun onPositiveClick()

        open fun onNegativeClick() {
        }

        open fun onDismiss() {
        }
    }
}
