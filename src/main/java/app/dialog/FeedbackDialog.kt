/*
 * Builds a feedback popup inside an AlertDialog from one inflated layout with an optional image,
 * title, promo code row and two buttons. The integer type first decides whether the image and the
 * promo row show. Later null checks on title, promoCode and the button labels then write to some
 * of the same views, so the last write wins. Button taps call the optional FeedbackDialogListener
 * and then dismiss, which fires onDismiss. The promo copy action only calls onPromoCodeCopy and
 * leaves the dialog open. Nothing is visible until show() displays the window and sets its width.
 */
package app.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import app.analytics.DialogSizing
import app.ids.ViewIds
import app.util.setOnClickDebounced
import com.mivabex.R
import com.mivabex.core.component.HWTextView

/**
 * Details : A Custom Feedback Dialog
 * */

class FeedbackDialog(
    activity: Activity,
    type: Int,
    title: String?,
    message: String,
    promoCode: String?,
    positiveButtonText: String?,
    negativeButtonText: String?,
    dialogActionListener: FeedbackDialogListener?,
    isCancelable: Boolean
) {
    /**
     * Created once in init; show(), the button handlers and the dismiss listener all act on this
     * one instance.
     */
    private val dialog: AlertDialog

    // Constructor
    init {
        val builder = AlertDialog.Builder(activity)
        val inflater = activity.layoutInflater

        @SuppressLint("InflateParams")
        val dialogView = inflater.inflate(R.layout.alert_dialog_layout_feedback, null)

        // Types 1 and 2 show the image, type 4 shows the promo row, and type 3 or any other value
        // shows neither. The promo row visibility set here is always replaced by the promoCode
        // check further down.
        when (type) {
            1 -> {
                dialogView.findViewById<AppCompatImageView>(ViewIds.feedbackDialogImage).visibility = View.VISIBLE
                dialogView.findViewById<LinearLayout>(ViewIds.promoCodeLayout).visibility = View.GONE
            }
            2 -> {
                dialogView.findViewById<AppCompatImageView>(ViewIds.feedbackDialogImage).visibility = View.VISIBLE
                dialogView.findViewById<LinearLayout>(ViewIds.promoCodeLayout).visibility = View.GONE
            }
            3 -> {
                dialogView.findViewById<AppCompatImageView>(ViewIds.feedbackDialogImage).visibility = View.GONE
                dialogView.findViewById<LinearLayout>(ViewIds.promoCodeLayout).visibility = View.GONE
            }
            4 -> {
                dialogView.findViewById<AppCompatImageView>(ViewIds.feedbackDialogImage).visibility = View.GONE
                dialogView.findViewById<LinearLayout>(ViewIds.promoCodeLayout).visibility = View.VISIBLE
            }
            else -> {
                dialogView.findViewById<AppCompatImageView>(ViewIds.feedbackDialogImage).visibility = View.GONE
                dialogView.findViewById<LinearLayout>(ViewIds.promoCodeLayout).visibility = View.GONE
            }
        }
        // A null title sets the view to GONE, so it takes no space.
        if (title != null) {
            dialogView.findViewById<HWTextView>(ViewIds.feedbackDialogTitle).text = title
            dialogView.findViewById<HWTextView>(ViewIds.feedbackDialogTitle).visibility = View.VISIBLE
        } else {
            dialogView.findViewById<HWTextView>(ViewIds.feedbackDialogTitle).visibility = View.GONE
        }
        dialogView.findViewById<HWTextView>(ViewIds.feedbackDialogMessage).text = message
        // A null label hides that button and attaches no click listener to it.
        if (positiveButtonText != null) {
            dialogView.findViewById<HWTextView>(ViewIds.feedbackDialogPositiveButton).text = positiveButtonText
            dialogView.findViewById<HWTextView>(ViewIds.feedbackDialogPositiveButton).setOnClickListener {
                onPositiveClick(
                    dialogActionListener,
                    this,
                    it
                )
            }
        } else {
            dialogView.findViewById<HWTextView>(ViewIds.feedbackDialogPositiveButton).visibility = View.GONE
        }

        // This runs after the type switch, so promoCode alone decides the promo row. With type 4
        // and a null promoCode the row ends up GONE, and with type 1 and a code it ends up
        // VISIBLE.
        if (promoCode != null) {
            dialogView.findViewById<HWTextView>(ViewIds.promoCodeText).text = promoCode

            // Uses the debounced click helper and does not dismiss. The listener is not passed the
            // code, so whatever is copied is up to the listener.
            dialogView.findViewById<HWTextView>(ViewIds.promoCodeCopy).setOnClickDebounced {
                dialogActionListener?.onPromoCodeCopy()
            }

            dialogView.findViewById<LinearLayout>(ViewIds.promoCodeLayout).visibility = View.VISIBLE
        } else {
            dialogView.findViewById<LinearLayout>(ViewIds.promoCodeLayout).visibility = View.GONE
        }

        if (negativeButtonText != null) {
            dialogView.findViewById<HWTextView>(ViewIds.feedbackDialogNegativeButton).text = negativeButtonText
            dialogView.findViewById<HWTextView>(ViewIds.feedbackDialogNegativeButton).setOnClickListener {
                onNegativeClick(
                    dialogActionListener,
                    this,
                    it
                )
            }
        } else {
            dialogView.findViewById<HWTextView>(ViewIds.feedbackDialogNegativeButton).visibility = View.GONE
        }
        // The dismiss listener fires after any close: a handler's dismiss() call and, when
        // cancelable, a back press or outside touch.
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
        dialogActionListener: FeedbackDialogListener?,
        that: FeedbackDialog,
        it: View?
    ) {
        // The callback runs before dismiss(), so onPositiveClick always reaches the listener
        // before onDismiss.
        dialogActionListener?.onPositiveClick()
        that.dialog.dismiss()
    }

    // OnNegative Button Listener
    private fun onNegativeClick(
        dialogActionListener: FeedbackDialogListener?,
        that: FeedbackDialog,
        it: View?
    ) {
        dialogActionListener?.onNegativeClick()
        that.dialog.dismiss()
    }

    // Show Dialog
    fun show() {
        dialog.show()
        val layoutParams = WindowManager.LayoutParams()
        layoutParams.copyFrom(dialog.window?.attributes)
        // Example: a reported screen width of 720 gives 720 × 0.85 = 612 pixels for the dialog
        // window.
        layoutParams.width = (DialogSizing.scaler.getScrennWidth(dialog.context) * 0.85f).toInt()
        dialog.window?.attributes = layoutParams
    }

    // OnDismiss Listener
    private fun onDismiss(dialogActionListener: FeedbackDialogListener?, it: DialogInterface?) {
        dialogActionListener?.onDismiss()
    }

    // Feedback Dialog Listener Abstract Class
    abstract class FeedbackDialogListener {
        abstract fun onPositiveClick()
        abstract fun onNegativeClick()
        open fun onDismiss() {
        }

        open fun onPromoCodeCopy() {
        }
    }
}
