package app.pridezo

import com.mivabex.R

object AppResources {
    /**
     * View ids of the question-choice rows.
     */
    object ViewIds {
        const val checkedOptionLayout0 = R.id.checkedOptionLayout0
        const val checkedOptionLayout1 = R.id.checkedOptionLayout1
        const val checkedOptionLayout2 = R.id.checkedOptionLayout2
        const val checkedOptionLayout3 = R.id.checkedOptionLayout3
        const val checkedOptionLayout4 = R.id.checkedOptionLayout4
        const val checkedOptionLayout5 = R.id.checkedOptionLayout5
        const val checkedOptionLayout6 = R.id.checkedOptionLayout6
        const val emptyStateText = R.id.emptyStateText
        const val optionLayout0 = R.id.optionLayout0
        const val optionLayout1 = R.id.optionLayout1
        const val optionLayout2 = R.id.optionLayout2
        const val optionLayout3 = R.id.optionLayout3
        const val optionLayout4 = R.id.optionLayout4
        const val optionLayout5 = R.id.optionLayout5
        const val optionLayout6 = R.id.optionLayout6
    }
}
