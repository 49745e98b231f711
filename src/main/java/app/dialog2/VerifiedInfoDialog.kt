/*
 * Shows a bottom sheet of verification info whose texts are chosen from string resources at
 * construction. The title depends on providerTypeId and the second label on countryId. Cancelling
 * the sheet calls the optional CancelListener. The class offers show but no dismiss.
 */
package app.dialog2

import android.app.Activity
import android.content.DialogInterface
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.ids.ViewIds
import com.mivabex.R
import com.mivabex.core.component.HWTextView

class VerifiedInfoDialog(activity: Activity,
                         private val countryId: Int,
                         private val dialogCancelListener: CancelListener?, private val providerTypeId : Int?){
    interface CancelListener {
        fun onCancel()
    }
    private val dialog = BottomSheetDialog(activity)
    init {

        val view = activity.layoutInflater.inflate(R.layout.bottom_sheet_dialog_psychologist_layout, null)
        dialog.setContentView(view)
        dialog.setDismissWithAnimation(true)
        dialog.setOnCancelListener(this::onDialogCancelled)
        // providerTypeId 3 gets verifiedDetailTitle_3; null or any other value, e.g. 2, gets
        // verifiedDetailTitle.
        if(providerTypeId  != null){
            if(providerTypeId == 3){
                view.findViewById<HWTextView>(ViewIds.tvTitle).text = dialog.context.getString(R.string.verifiedDetailTitle_3)
            }else{
                view.findViewById<HWTextView>(ViewIds.tvTitle).text = dialog.context.getString(R.string.verifiedDetailTitle)
            }
        }else{
            view.findViewById<HWTextView>(ViewIds.tvTitle).text = dialog.context.getString(R.string.verifiedDetailTitle)
        }

        view.findViewById<HWTextView>(ViewIds.tvFirstLabel).text = dialog.context.getString(R.string.verifiedDetailFirstLabel)
        // countryId 1 uses verifiedDetailSecondLabel; every other id uses
        // verifiedDetailSecondLabelNew.
        if(countryId==1){
            view.findViewById<HWTextView>(ViewIds.tvSecondLabel).text = dialog.context.getString(R.string.verifiedDetailSecondLabel)
        }else{
            view.findViewById<HWTextView>(ViewIds.tvSecondLabel).text = dialog.context.getString(R.string.verifiedDetailSecondLabelNew)

        }
    }

    /**
     * Fires only on back press or outside tap.
     */
    private fun onDialogCancelled(d:DialogInterface){
        dialogCancelListener?.onCancel()
    }


    fun show(){
        dialog.show()
    }



}
