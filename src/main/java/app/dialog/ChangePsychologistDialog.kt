/*
 * Builds and shows a custom AlertDialog whose sections and buttons appear only when their text
 * argument is non-null. Each click is routed through a private companion handler, which notifies a
 * ChangePsychologistActionListener and then either dismisses the dialog or keeps it open. The init
 * blocks run in a fixed order, and several of them set the visibility of the same cancelButton, so
 * the last block to touch it decides whether it shows. Construction only prepares the view; show()
 * displays the dialog and then narrows it to 85% of getScrennWidth. A dismiss listener reports
 * onDismissed after every dismissal, including those made by the handlers.
 */
package app.dialog

import android.app.Activity
import android.text.SpannableString
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import app.ids.ViewIds
import app.analytics.DialogSizing
import com.mivabex.R
import com.mivabex.core.component.HWTextView

/**
 * Only activity and message are required. A null listener still lets every click dismiss the
 * dialog as usual, because each handler calls the listener with a safe call.
 */
class ChangePsychologistDialog(activity: Activity,
                               title : String ?= null,
                               message : String,
                               remainingRight:String ?= null,
                               positiveButtonText:String ?= null,
                               negativeButtonText:String ?= null,
                               liveButtonText: String ?= null,
                               cancelButtonText: String ?= null,
                               dialogActionListener : ChangePsychologistActionListener ?= null,
                               isCancelable : Boolean = true,
                               upgradeToPlusButtonText : String ?= null,
                               matchHistoryButton : SpannableString ?= null) {
  /**
   * The companion handlers can reach this private field as dialog.dialog, because a companion
   * object may read its class's private members.
   */
  private val dialog: AlertDialog
  init {
    dialog = AlertDialog.Builder(activity).create()
    val inflater = activity.layoutInflater
    // The layout is inflated with a null parent, so its root layout params are not applied here;
    // the view is attached later by setView.
    val viewRoot = inflater.inflate(
        R.layout.alert_dialog_layout_change_psychologist, null)

    // A null title hides both the text and its container, so no empty header space remains.
    if(title != null) {
      viewRoot.findViewById<HWTextView>(ViewIds.changePsychologistTitle).text = title
      viewRoot.findViewById<HWTextView>(ViewIds.changePsychologistTitle).visibility = View.VISIBLE
    } else {
      viewRoot.findViewById<HWTextView>(ViewIds.changePsychologistTitle).visibility = View.GONE
      viewRoot.findViewById<LinearLayout>(ViewIds.changePsychologistTitleContainer).visibility = View.GONE
    }

    if(remainingRight != null) {
      viewRoot.findViewById<HWTextView>(ViewIds.changePsychologistRemainingRight).text = remainingRight
      viewRoot.findViewById<HWTextView>(ViewIds.changePsychologistRemainingRight).visibility = View.VISIBLE
    } else {
      viewRoot.findViewById<HWTextView>(ViewIds.changePsychologistRemainingRight).visibility = View.GONE
    }

    viewRoot.findViewById<HWTextView>(ViewIds.changePsychologistMessage).text = message

    if(positiveButtonText != null) {
      viewRoot.findViewById<HWTextView>(ViewIds.changePsychologistPositiveButton).text = positiveButtonText
      viewRoot.findViewById<HWTextView>(ViewIds.changePsychologistPositiveButton).setOnClickListener {
        // Inside this lambda, this is the ChangePsychologistDialog instance, which the handler
        // needs in order to reach the wrapped AlertDialog.
        onReplanClick(dialogActionListener, positiveButtonText, activity, this, viewRoot)
      }
    } else {
      viewRoot.findViewById<HWTextView>(ViewIds.changePsychologistPositiveButton).visibility = View.GONE
      viewRoot.findViewById<HWTextView>(ViewIds.changePsychologistNegativeButton)
          .setBackgroundDrawable(ContextCompat.getDrawable(dialog.context, R.drawable.activity_blue_gradient_bg_button))
      viewRoot.findViewById<HWTextView>(ViewIds.changePsychologistNegativeButton)
          .setTextColor(ContextCompat.getColor(dialog.context, R.color.colorWhite))
    }

    if(negativeButtonText != null) {

      // Negative text equal to the cancel resource or to the literal "Vazgeçin" moves to
      // cancelButton, which fires onCancelPress, and the regular negative button is hidden. For
      // example, passing the cancel resource string shows cancelButton, and tapping it fires
      // onVideoCall.
      if(negativeButtonText == activity.resources.getString(R.string.profile_update_options_cancel_text) ||
          negativeButtonText == "Vazgeçin") {
        viewRoot.findViewById<HWTextView>(ViewIds.cancelButton).visibility = View.VISIBLE
        viewRoot.findViewById<HWTextView>(ViewIds.cancelButton).text = negativeButtonText
        viewRoot.findViewById<HWTextView>(ViewIds.changePsychologistNegativeButton).visibility = View.GONE
        viewRoot.findViewById<HWTextView>(ViewIds.cancelButton).setOnClickListener {
          onCancelPress(dialogActionListener, negativeButtonText, activity, this, viewRoot)
        }
      }

      // This also runs in the case above, so the hidden negative button still gets the text and a
      // listener.
      viewRoot.findViewById<HWTextView>(ViewIds.changePsychologistNegativeButton).text = negativeButtonText
      viewRoot.findViewById<HWTextView>(ViewIds.changePsychologistNegativeButton).setOnClickListener {
        onNegativeClick(dialogActionListener, negativeButtonText, activity, this, viewRoot)
      }
    } else {
      viewRoot.findViewById<HWTextView>(ViewIds.changePsychologistNegativeButton).visibility = View.GONE
    }

    if(liveButtonText != null) {
      viewRoot.findViewById<Button>(ViewIds.changePsychologistLiveButton).text = liveButtonText
      viewRoot.findViewById<Button>(ViewIds.changePsychologistLiveButton).setOnClickListener {
        onLiveClick(dialogActionListener, this, viewRoot)
      }
    } else {
      viewRoot.findViewById<Button>(ViewIds.changePsychologistLiveButton).visibility = View.GONE
    }

    // The cancel text is stored on cancelButton even though that button is hidden; the close icon
    // is the control the user sees, and it fires onCancel and dismisses.
    if(cancelButtonText != null) {
      viewRoot.findViewById<HWTextView>(ViewIds.cancelButton).visibility = View.GONE
      viewRoot.findViewById<HWTextView>(ViewIds.cancelButton).text = cancelButtonText
      viewRoot.findViewById<ImageView>(ViewIds.closeIcon).visibility = View.VISIBLE
      viewRoot.findViewById<ImageView>(ViewIds.closeIcon).setOnClickListener {
        onCancelClick(dialogActionListener, this, viewRoot)
      }
    } else {
      // This runs after the block above. cancelButton stays visible only for the literals
      // "Vazgeçin" or "Cancelar", or a match on the cancel resource.
      if(negativeButtonText != "Vazgeçin" && negativeButtonText != "Cancelar" &&
          negativeButtonText != activity.resources.getString(R.string.profile_update_options_cancel_text)) {
        viewRoot.findViewById<HWTextView>(ViewIds.cancelButton).visibility = View.GONE
      }
      // INVISIBLE keeps the close icon's space in the layout, unlike GONE.
      viewRoot.findViewById<ImageView>(ViewIds.closeIcon).visibility = View.INVISIBLE
    }

    // This block runs after the negative and cancel blocks and hides cancelButton whatever they
    // decided. For example, cancel-resource negative text plus upgrade text leaves neither
    // cancelButton nor the negative button visible.
    if(upgradeToPlusButtonText != null) {
      viewRoot.findViewById<HWTextView>(ViewIds.upgradeToPlusButton).text = upgradeToPlusButtonText
      viewRoot.findViewById<HWTextView>(ViewIds.cancelButton).visibility = View.GONE
      viewRoot.findViewById<HWTextView>(ViewIds.upgradeOrText).text = "ya da"
      viewRoot.findViewById<HWTextView>(ViewIds.upgradeToPlusButton).setOnClickListener {
        onUpgradeClick(dialogActionListener, this, viewRoot)
      }
    } else {
      viewRoot.findViewById<HWTextView>(ViewIds.upgradeToPlusButton).visibility = View.GONE
      viewRoot.findViewById<HWTextView>(ViewIds.upgradeOrText).visibility = View.GONE
      viewRoot.findViewById<HWTextView>(ViewIds.upgradeOrText).visibility = View.GONE
    }

    // The match history link never dismisses the dialog; it only forwards onMatchHistory.
    if(matchHistoryButton != null) {
      viewRoot.findViewById<HWTextView>(ViewIds.matchHistoryLink).text = matchHistoryButton
      viewRoot.findViewById<HWTextView>(ViewIds.matchHistoryLink).visibility = View.VISIBLE
      viewRoot.findViewById<HWTextView>(ViewIds.matchHistoryLink).setOnClickListener {
        onMatchHistoryClick(dialogActionListener, viewRoot)
      }
    } else {
      viewRoot.findViewById<HWTextView>(ViewIds.matchHistoryLink).visibility = View.GONE
    }

    dialog.apply {
      // This fires after every dismissal, so a click that dismisses yields its own callback first
      // and onDismissed second.
      setOnDismissListener {onDismiss(dialogActionListener)}
      setView(viewRoot)
      // When false, back press and outside touches do not close the dialog; only the handlers that
      // call dismiss() can close it.
      setCancelable(isCancelable)
      // A transparent window background lets the inflated layout's own background define the
      // dialog's visible shape.
      window?.setBackgroundDrawableResource(R.drawable.transparent_drawable)
    }
  }

  /**
   * The width is applied after dialog.show() so the window's own setup does not overwrite it. For
   * example, a getScrennWidth of 1080 gives 918, and toInt() truncates any fraction.
   */
  fun show() {
    dialog.show()
    val lp = WindowManager.LayoutParams()
    // Copying the current attributes first means only the width changes when the params are
    // written back.
    lp.copyFrom(dialog.window?.attributes)
    lp.width = (DialogSizing.scaler.getScrennWidth(dialog.context) * 0.85f).toInt()
    dialog.window?.attributes = lp
  }

  /***
   * Action listener
   * @onPositive is emitted when the live button is clicked
   * @onCancel is emitted when the close icon is clicked
   * @onReplan is emitted when the positive button is clicked
   * @onVideoCall is emitted when a negative button is clicked
   */
  abstract class ChangePsychologistActionListener {
    open fun onPositive() {}
    open fun onCancel() {}
    open fun onReplan() {}
    /**
     * All callbacks default to no-ops, so a subclass overrides only what it needs. onUpgrade fires
     * before the upgrade button dismisses, and onMatchHistory fires without dismissing.
     */
    open fun onUpgrade() {}
    open fun onDismissed() {}
    open fun onMatchHistory() {}
    open fun onVideoCall() {}
  }

  companion object {
    /**
     * onReplan always fires first. If the button text equals the replan_new_appointment resource,
     * replanInfoText is revealed and the dialog stays open; any other text dismisses it.
     */
    private fun onReplanClick(dialogActionListener : ChangePsychologistActionListener ?= null,
                              positiveButtonText:String,
                              activity: Activity,
                              dialog: ChangePsychologistDialog,
                              viewRoot: View) {
      dialogActionListener?.onReplan()
      if(positiveButtonText == activity.resources.getString(R.string.replan_new_appointment)) {
        viewRoot.findViewById<HWTextView>(ViewIds.replanInfoText).visibility = View.VISIBLE
      } else {
        dialog.dialog.dismiss()
      }
    }

    /**
     * The live button reports onPositive, not onReplan, and then dismisses.
     */
    private fun onLiveClick(
        dialogActionListener: ChangePsychologistActionListener?,
        mChangePsychologistDialog: ChangePsychologistDialog, view: View) {
      dialogActionListener?.onPositive()
      mChangePsychologistDialog.dialog.dismiss()
    }

    /**
     * This handler is reached only from the close icon, which is shown when cancelButtonText is
     * non-null.
     */
    private fun onCancelClick(dialogActionListener: ChangePsychologistActionListener?,
                              mChangePsychologistDialog: ChangePsychologistDialog, view: View) {
      dialogActionListener?.onCancel()
      mChangePsychologistDialog.dialog.dismiss()
    }

    private fun onMatchHistoryClick(dialogActionListener: ChangePsychologistActionListener?, view: View) {
      dialogActionListener?.onMatchHistory()
    }

  /**
   * This serves cancelButton. onVideoCall fires, and the dialog stays open only when the text
   * equals the start_video_call resource; any other text, such as the cancel resource, dismisses
   * it.
   */
  private fun onCancelPress(dialogActionListener: ChangePsychologistActionListener?,
                            negativeButtonText: String,
                            activity: Activity,
                            changePsychologistDialog: ChangePsychologistDialog,
                            view: View) {
    dialogActionListener?.onVideoCall()
    if(negativeButtonText == activity.resources.getString(R.string.start_video_call)) {
    } else {
      changePsychologistDialog.dialog.dismiss()
    }
  }


    /**
     * This applies the same rule as onCancelPress to the regular negative button, so both buttons
     * report onVideoCall.
     */
    private fun onNegativeClick(
        dialogActionListener: ChangePsychologistActionListener?,
        negativeButtonText: String,
        activity: Activity,
        mChangePsychologistDialog: ChangePsychologistDialog, view: View) {
      dialogActionListener?.onVideoCall()
      if(negativeButtonText == activity.resources.getString(R.string.start_video_call)) {
      } else {
        mChangePsychologistDialog.dialog.dismiss()
      }
    }


    /**
     * After onUpgrade, dismiss() also triggers onDismissed through the dismiss listener.
     */
    private fun onUpgradeClick(dialogActionListener: ChangePsychologistActionListener?,
                               mChangePsychologistDialog: ChangePsychologistDialog, view: View) {
      dialogActionListener?.onUpgrade()
      mChangePsychologistDialog.dialog.dismiss()
    }

    private fun onDismiss(dialogActionListener : ChangePsychologistActionListener ?= null) {
      dialogActionListener?.onDismissed()
    }
  }
}
