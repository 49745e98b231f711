/*
 * Works like a plain message dialog, but takes its message as a Spanned and sets it directly on
 * the text view, so any spans it carries are kept. Optional views are hidden when their argument
 * is null. Each button notifies a DialogActionListener and then dismisses, and the dismiss
 * listener then reports onDismissed. The dialog's width is applied in show(), after the window is
 * displayed.
 */
package app.dialog

import android.app.Activity
import android.text.Spanned
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import app.ids.ViewIds
import app.analytics.DialogSizing
import com.mivabex.R
import com.mivabex.core.component.HWTextInputLayout
import com.mivabex.core.component.HWTextView

/**
 * Only activity and message are required. A null listener leaves both buttons working, but they
 * simply dismiss the dialog.
 */
class SpannedMessageDialog(activity: Activity,
                           title : String ?= null,
                           message : Spanned,
                           input:String ?= null,
                           positiveButtonText:String ?= null,
                           negativeButtonText:String ?= null,
                           dialogActionListener : DialogActionListener ?= null,
                           isCancelable : Boolean = true) {
  private val dialog: AlertDialog
  init {
    dialog = AlertDialog.Builder(activity).create()
    val inflater = activity.layoutInflater
    val viewRoot = inflater.inflate(R.layout.alert_dialog_layout, null)

    if(title != null) {
      viewRoot.findViewById<HWTextView>(ViewIds.alertTitle).text = title
      viewRoot.findViewById<HWTextView>(ViewIds.alertTitle).visibility = View.VISIBLE
    } else {
      viewRoot.findViewById<HWTextView>(ViewIds.alertTitle).visibility = View.GONE
    }

    // Passing the Spanned itself, rather than its toString(), is what keeps its styling.
    viewRoot.findViewById<HWTextView>(ViewIds.alertMessage).text = message

    // Only whether input is null matters; its text is never placed in the field.
    if(input != null) {
      viewRoot.findViewById<HWTextInputLayout>(ViewIds.alertInput).visibility = View.VISIBLE
    } else {
      viewRoot.findViewById<HWTextInputLayout>(ViewIds.alertInput).visibility = View.GONE
    }

    if(positiveButtonText != null) {
      viewRoot.findViewById<HWTextView>(ViewIds.alertPositiveButton).text = positiveButtonText
      viewRoot.findViewById<HWTextView>(ViewIds.alertPositiveButton).setOnClickListener {
        // The callback runs before dismiss(), so onPositive precedes onDismissed.
        dialogActionListener?.onPositive()
        dialog.dismiss()
      }
    } else {
      viewRoot.findViewById<HWTextView>(ViewIds.alertPositiveButton).visibility = View.GONE
    }

    if(negativeButtonText != null) {
      viewRoot.findViewById<HWTextView>(ViewIds.alertNegativeButton).text = negativeButtonText
      viewRoot.findViewById<HWTextView>(ViewIds.alertNegativeButton).setOnClickListener {
        dialogActionListener?.onNegative()
        dialog.dismiss()
      }
    } else {
      viewRoot.findViewById<HWTextView>(ViewIds.alertNegativeButton).visibility = View.GONE
    }

    dialog.apply {
      // This runs for every dismissal, including the back press and outside touches that
      // setCancelable allows.
      setOnDismissListener {dialogActionListener?.onDismissed()}
      setView(viewRoot)
      // With false, only the two buttons can close the dialog; if both are null, nothing can close
      // it from the UI.
      setCancelable(isCancelable)
      window?.setBackgroundDrawableResource(R.drawable.transparent_drawable)
    }
  }

  /**
   * The width is applied after show() so the dialog's own window setup does not override it. For
   * example, a screen width of 1000 gives 850; toInt() truncates.
   */
  fun show() {
    dialog.show()
    val lp = WindowManager.LayoutParams()
    lp.copyFrom(dialog.window?.attributes)
    lp.width = (DialogSizing.scaler.getScrennWidth(dialog.context) * 0.85f).toInt()
    dialog.window?.attributes = lp
  }

  /***
   * Action listener
   * @onPositive is emitted when the positive button is clicked
   * @onNegative is emitted when the negative button is clicked
   * @onDismissed is emitted when the dialog is dismissed
   */
  abstract class DialogActionListener {
    open fun onPositive() {}
    open fun onNegative() {}
    open fun onDismissed() {}
  }
}
