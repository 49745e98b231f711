/*
 * Builds a renewal prompt inside an AlertDialog with a title, a message, a label showing the last
 * purchased package size, a positive button, an underlined negative text link and a close image.
 * Each action calls the optional RenewalDialogListener and then dismisses, but the timing differs.
 * The positive button calls back at once and closes 500 ms later. The negative link changes
 * colour, then after 150 ms calls back and closes. The close image calls back and closes at once.
 * Every close then fires onDismiss through the dismiss listener. Call show() to display and size
 * it.
 */
package app.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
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

/**
 * Details : A Custom Renewal Dialog
 * */

class RenewalDialog(
    activity: Activity,
    title: String?,
    message: String,
    positiveButtonText: String?,
    negativeButtonText: String?,
    dialogActionListener: RenewalDialogListener?,
    isCancelable: Boolean,
    lastPurchasePackageSize: String?
) {
    private val dialog: AlertDialog

    // Constructor
    init {
        val builder = AlertDialog.Builder(activity)
        val inflater = activity.layoutInflater

        @SuppressLint("InflateParams")
        val dialogView = inflater.inflate(R.layout.alert_dialog_layout_renewal, null)

        if (title != null) {
            dialogView.findViewById<HWTextView>(ViewIds.renewalDialogTitle).text = title
            dialogView.findViewById<HWTextView>(ViewIds.renewalDialogTitle).visibility = View.VISIBLE
        } else {
            dialogView.findViewById<HWTextView>(ViewIds.renewalDialogTitle).visibility = View.GONE
            dialogView.findViewById<HWTextView>(ViewIds.renewalDialogTitle).visibility = View.GONE
        }

        dialogView.findViewById<HWTextView>(ViewIds.renewalDialogMessage).text = message
        // The label comes from a string resource; a null package size becomes an empty string.
        dialogView.findViewById<HWTextView>(ViewIds.renewalDialogLastPackageLabel).text = dialogView.context.getString(R.string.renewalDialogLastPackageText)
        dialogView.findViewById<HWTextView>(ViewIds.renewalDialogLastPackageSize).text = lastPurchasePackageSize ?: ""

        // A null positive label hides the button and attaches no listener to it.
        if (positiveButtonText != null) {
            dialogView.findViewById<HWTextView>(ViewIds.renewalDialogPositiveButton).text = positiveButtonText
            dialogView.findViewById<HWTextView>(ViewIds.renewalDialogPositiveButton).setOnClickListener {
                onPositiveClick(
                    dialogActionListener,
                    this,
                    it
                )
            }
        } else {
            dialogView.findViewById<HWTextView>(ViewIds.renewalDialogPositiveButton).visibility = View.GONE
        }
        // The negative link and the close image get click listeners only when negativeButtonText
        // is non-null; otherwise neither is wired.
        if (negativeButtonText != null) {
            dialogView.findViewById<HWTextView>(ViewIds.renewalDialogNegativeText).visibility = View.VISIBLE
            val length = negativeButtonText.length
            val content = SpannableString(negativeButtonText)
            // The underline spans the whole label, from index 0 to its length, with no span flags.
            content.setSpan(UnderlineSpan(), 0, length, 0)
            dialogView.findViewById<HWTextView>(ViewIds.renewalDialogNegativeText).text = content
            dialogView.findViewById<HWTextView>(ViewIds.renewalDialogNegativeText).movementMethod = LinkMovementMethod.getInstance()
            dialogView.findViewById<HWTextView>(ViewIds.renewalDialogNegativeText).setOnClickListener {
                onNegativeTextClick(dialogView, dialogActionListener, this, it)
            }
            dialogView.findViewById<ImageView>(ViewIds.renewalDialogCloseImage).setOnClickListener {
                onCloseClick(dialogActionListener, this, it)
            }
        }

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
        dialogActionListener: RenewalDialogListener?,
        that: RenewalDialog,
        it: View?
    ) {
        // The callback runs immediately. Dismissal is posted to a Handler on the current thread's
        // Looper 500 ms later, so the dialog stays visible meanwhile. A second tap in that window
        // calls onPositiveClick again.
        dialogActionListener?.onPositiveClick()
        // Dismiss after a short delay
        Handler().postDelayed({
            dismissDialog(that)
        }, 500)  // 500 ms delay
    }

    // OnNegative Button Listener
    private fun onNegativeTextClick(
        dialogView: View,
        dialogActionListener: RenewalDialogListener?,
        that: RenewalDialog,
        it: View?
    ) {
        // The link is recoloured straight away, but onNegativeClick is deferred by 150 ms and runs
        // just before the dismiss.
        dialogView.findViewById<HWTextView>(ViewIds.renewalDialogNegativeText).setTextColor(dialogView.context.getColor(R.color.colorText))
        // Dismiss after a short delay
        Handler().postDelayed({
            dismissAfterDelay(dialogActionListener, that)
        }, 150)  // 150 ms delay
    }

    /**
     * Called only from the delayed negative path; the callback runs before dismiss(), so
     * onNegativeClick precedes onDismiss.
     */
    private fun dismissAfterDelay(
        dialogActionListener: RenewalDialogListener?,
        that: RenewalDialog
    ) {
        dialogActionListener?.onNegativeClick()
        that.dialog.dismiss()
    }

    // OnClick Close Image Button Listener
    private fun onCloseClick(
        dialogActionListener: RenewalDialogListener?,
        that: RenewalDialog,
        it: View?
    ) {
        // Calls onClose rather than onNegativeClick, and dismisses without any delay.
        dialogActionListener?.onClose()
        that.dialog.dismiss()
    }

    // Show Dialog
    fun show() {
        dialog.show()
        val layoutParams = WindowManager.LayoutParams()
        layoutParams.copyFrom(dialog.window?.attributes)
        // Example: a reported width of 1440 gives 1440 × 0.85 = 1224 pixels.
        layoutParams.width = (DialogSizing.scaler.getScrennWidth(dialog.context) * 0.85f).toInt()
        dialog.window?.attributes = layoutParams
    }

    // OnDismiss Listener
    private fun onDismiss(dialogActionListener: RenewalDialogListener?, it: DialogInterface?) {
        dialogActionListener?.onDismiss()
    }

    // Renewal Dialog Listener Abstract Class
    abstract class RenewalDialogListener {
        open fun onDismiss() {
        }

        abstract fun onPositiveClick()
        abstract fun onNegativeClick()
        abstract fun onClose()
    }

    /**
     * Used only by the delayed positive path; its dismiss() triggers the dismiss listener and so
     * onDismiss.
     */
    private fun dismissDialog(that: RenewalDialog) {
        that.dialog.dismiss()
    }
}
