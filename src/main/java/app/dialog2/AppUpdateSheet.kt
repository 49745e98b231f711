/*
 * Builds an update prompt as a bottom sheet. Its title, subtitle and both button labels come from
 * fixed string resources, so callers only construct it and call showSheet. The constructor
 * inflates the layout, fills in the texts and wires the handlers. A tap on the positive layout
 * goes to positiveListener, while a tap on the negative button or a cancel of the dialog goes to
 * negativeListener. None of the handlers dismiss the sheet, and every listener is nullable, so a
 * null listener turns its event into a no-op.
 */
package app.dialog2

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.widget.LinearLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.mivabex.R
import com.mivabex.core.component.HWTextView
import app.ids.ViewIds

class AppUpdateSheet(
    activity: Activity,
    private val positiveListener: PositiveListener?,
    private val negativeListener: NegativeListener?,
    private val cancelListener: NeverShowListener?,
) {
    private val dialog: BottomSheetDialog = BottomSheetDialog(activity)

    init {
        val layoutInflater = activity.layoutInflater
        val sheetView = layoutInflater.inflate(R.layout.bottom_sheet_dialog_update_layout, null)
        dialog.setContentView(sheetView)
        dialog.setDismissWithAnimation(true)

        sheetView.findViewById<HWTextView>(ViewIds.updateTitleText).text = dialog.context.getString(R.string.new_version_title)
        sheetView.findViewById<HWTextView>(ViewIds.updateSubtitleText).text = dialog.context.getString(R.string.updateAppPopupSubTitle)
        sheetView.findViewById<HWTextView>(ViewIds.positiveButtonText).text = dialog.context.getString(R.string.new_version_positive_button)
        sheetView.findViewById<HWTextView>(ViewIds.negativeButton).text = dialog.context.getString(R.string.new_version_negative_button)

        sheetView.findViewById<LinearLayout>(ViewIds.positiveButtonLayout).setOnClickListener { view ->
            onPositiveClick(view)
        }
        sheetView.findViewById<HWTextView>(ViewIds.negativeButton).setOnClickListener { view ->
            onNegativeClick(view)
        }
        // Cancel covers the back press and an outside tap, and the sheet treats it the same as the
        // negative button.
        dialog.setOnCancelListener { cls ->
            onCancel(cls)
        }
    }

    private fun onPositiveClick(view: View) {
        positiveListener?.onPositiveClick()
    }

    private fun onNegativeClick(view: View) {
        negativeListener?.onNegativeClick()
    }

    private fun onCancel(dialog: DialogInterface) {
        negativeListener?.onNegativeClick()
    }

    interface PositiveListener {
        fun onPositiveClick()
    }

    interface NegativeListener {
        fun onNegativeClick()
    }

    interface NeverShowListener

    fun showSheet() {
        dialog.show()
    }
}
