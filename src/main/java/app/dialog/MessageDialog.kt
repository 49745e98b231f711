/*
 * Builds a simple AlertDialog with an optional title, an always-shown message, an optional input
 * field and up to two buttons. Each view's visibility depends on whether its argument is null.
 * Each button notifies the MessageActionListener and then dismisses, and the dismiss listener
 * follows with onDismissed, so a click produces two callbacks in that order. Nothing appears until
 * show() is called.
 */
package app.dialog

import android.app.Activity
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import app.ids.ViewIds
import app.analytics.DialogSizing
import com.mivabex.R
import com.mivabex.core.component.HWTextInputLayout
import com.mivabex.core.component.HWTextView

/**
 * Only activity and message are required. If both button texts are null, the dialog can be closed
 * only by back press or an outside touch, and only while isCancelable is true.
 */
class MessageDialog(activity: Activity,
    title : String ?= null,
    message : String,
    input:String ?= null,
    positiveButtonText:String ?= null,
    negativeButtonText:String ?= null,
    dialogActionListener : MessageActionListener ?= null,
    isCancelable : Boolean = true) {
  private val dialog: AlertDialog
  init {
    dialog = AlertDialog.Builder(activity).create()
    val inflater = activity.layoutInflater
    val viewRoot = inflater.inflate(R.layout.alert_dialog_action_layout, null)

    if(title != null) {
      viewRoot.findViewById<HWTextView>(ViewIds.actionAlertTitle).text = title
      viewRoot.findViewById<HWTextView>(ViewIds.actionAlertTitle).visibility = View.VISIBLE
    } else {
      viewRoot.findViewById<HWTextView>(ViewIds.actionAlertTitle).visibility = View.GONE
    }

    viewRoot.findViewById<HWTextView>(ViewIds.actionAlertMessage).text = message

    // The input string acts only as a switch: it decides visibility but is never written into the
    // field.
    if(input != null) {
      viewRoot.findViewById<HWTextInputLayout>(ViewIds.actionAlertInput).visibility = View.VISIBLE
    } else {
      viewRoot.findViewById<HWTextInputLayout>(ViewIds.actionAlertInput).visibility = View.GONE
    }

    if(positiveButtonText != null) {
      viewRoot.findViewById<HWTextView>(ViewIds.actionAlertPositiveButton).text = positiveButtonText
      viewRoot.findViewById<HWTextView>(ViewIds.actionAlertPositiveButton).setOnClickListener {
        // onPositive runs before dismiss(), so listeners see it before onDismissed.
        dialogActionListener?.onPositive()
        dialog.dismiss()
      }
    } else {
      viewRoot.findViewById<HWTextView>(ViewIds.actionAlertPositiveButton).visibility = View.GONE
    }

    if(negativeButtonText != null) {
      viewRoot.findViewById<HWTextView>(ViewIds.actionAlertNegativeButton).text = negativeButtonText
      viewRoot.findViewById<HWTextView>(ViewIds.actionAlertNegativeButton).setOnClickListener {
        dialogActionListener?.onNegative()
        dialog.dismiss()
      }
    } else {
      viewRoot.findViewById<HWTextView>(ViewIds.actionAlertNegativeButton).visibility = View.GONE
    }

    dialog.apply {
      // This also fires for back-press and outside-touch dismissals, which have no button callback
      // of their own.
      setOnDismissListener {dialogActionListener?.onDismissed()}
      setView(viewRoot)
      setCancelable(isCancelable)
      window?.setBackgroundDrawableResource(R.drawable.transparent_drawable)
    }
  }

  /**
   * Width is set after show() so the dialog's own window layout does not replace it. For example,
   * a screen width of 400 becomes 340.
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
  abstract class MessageActionListener {
    open fun onPositive() {}
    open fun onNegative() {}
    open fun onDismissed() {}
  }
}
