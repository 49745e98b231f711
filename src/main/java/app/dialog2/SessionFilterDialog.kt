/*
 * Shows a bottom sheet with two checkboxes that filter sessions by psychologist and nutritionist
 * type. Header, button and label texts are set in code, and the boxes start from the constructor
 * flags. Save reports the boxes' current states to FilterCompleteListener, and reset reports both
 * as false. A header tap or a cancel of the sheet calls the optional FilterCancelListener. None of
 * these handlers closes the sheet; the caller must call dismiss.
 */
package app.dialog2

import android.app.Activity
import android.content.DialogInterface
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.CompoundButton
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.checkbox.MaterialCheckBox
import app.ids.ViewIds
import com.mivabex.R
import com.mivabex.core.component.HWTextView

class SessionFilterDialog(
    activity: Activity,
    multipleChoiceEnabled: Boolean,
    private val itemSelectionCompleteListener: FilterCompleteListener,
    private val dialogCancelListener: FilterCancelListener?,
    private val isPsySelectedFlag:Boolean,
    private val isNutritionistSelectedFlag:Boolean,
    private val filterTextPsy:String,
    private val filterTextNutritionist:String
){
    interface FilterCompleteListener{
        fun onSelectionComplete(isPsySelected:Boolean,isNutritionistSelected:Boolean)
    }

    interface FilterCancelListener{
        fun onCancel()
    }

    private val dialog = BottomSheetDialog(activity)
    private var psySelected : Boolean = false
    private var nutritionistSelected : Boolean = false

    init {
        val view = activity.layoutInflater.inflate(R.layout.bottom_sheet_dialog_session_type_filter, null)
        // The span covers characters 0 to 10, which is the whole 10-character label. A shorter
        // text would make setSpan throw IndexOutOfBoundsException.
        val content = SpannableString("Sıfırlayın")
        content.setSpan(UnderlineSpan(),0, 10, 0)
        view.findViewById<HWTextView>(ViewIds.tvHeader).text = "Filtreleyin"
        view.findViewById<HWTextView>(ViewIds.tvFilterTitle).text = "Seans Türünü Filtreleyin"
        view.findViewById<HWTextView>(ViewIds.tvPsyFilterText).text = filterTextPsy
        view.findViewById<HWTextView>(ViewIds.tvNutritionistFilterText).text =filterTextNutritionist
        view.findViewById<HWTextView>(ViewIds.tvReset).text = content
        view.findViewById<HWTextView>(ViewIds.tvSave).text = "Kaydedin"

        dialog.setContentView(view)
        dialog.setDismissWithAnimation(true)
        dialog.setOnCancelListener(this::onDialogCancelled)

        // Initial states are set before the change listeners are attached, so setting them does
        // not call onPsyChecked or onNutritionistChecked.
        view.findViewById<MaterialCheckBox>(ViewIds.cbPsy).isChecked = isPsySelectedFlag
        view.findViewById<MaterialCheckBox>(ViewIds.cbNutritionist).isChecked = isNutritionistSelectedFlag

        view.findViewById<MaterialCheckBox>(ViewIds.cbPsy).setOnCheckedChangeListener(this::onPsyChecked)
        view.findViewById<MaterialCheckBox>(ViewIds.cbNutritionist).setOnCheckedChangeListener(this::onNutritionistChecked)
        view.findViewById<HWTextView>(ViewIds.tvHeader).setOnClickListener(this::onHeaderClick)
        view.findViewById<HWTextView>(ViewIds.tvReset).setOnClickListener(this::onResetClick)
        // The lambda passes the inflated root, so onApplyClick can look up both checkboxes at
        // click time.
        view.findViewById<HWTextView>(ViewIds.tvSave).setOnClickListener { v -> onApplyClick(view,v) }



    }

    private fun onDialogCancelled(d: DialogInterface){
        dialogCancelListener?.onCancel()
    }

    private fun onPsyChecked(buttonView: CompoundButton?, isChecked: Boolean) {
           if(isChecked){
               psySelected =true
           }else{
               psySelected =false

           }
    }

    private fun onNutritionistChecked(buttonView: CompoundButton?, isChecked: Boolean) {
        if(isChecked){
            nutritionistSelected = true
        }else{
            nutritionistSelected = false
        }
    }

    /**
     * A header tap is reported as a cancel, but the sheet stays open.
     */
    private fun onHeaderClick(view: View) {
        dialogCancelListener?.onCancel()
    }

    /**
     * Reports both filters as off without unchecking the boxes.
     */
    private fun onResetClick(view: View) {
        itemSelectionCompleteListener.onSelectionComplete(false,false)
    }

    /**
     * Reads the boxes at click time, so an untouched dialog reports the initial flags, e.g. true
     * and false if it opened that way.
     */
    private fun onApplyClick(dialogView: View,clickedView: View) {
        itemSelectionCompleteListener.onSelectionComplete(dialogView.findViewById<MaterialCheckBox>(ViewIds.cbPsy).isChecked,dialogView.findViewById<MaterialCheckBox>(ViewIds.cbNutritionist).isChecked)
    }

    fun dismiss(){
        dialog.dismiss()
    }

    fun show(){
        dialog.show()
    }

}
