/*
 * Gives the question item's choice views a second set of names. Handlers can then find the plain
 * row and the selected card of choice N by index.
 */
package app.pridezo

import com.mivabex.R

object AppResources {
    /**
     * View ids of the question-choice rows: the plain and the selected rows of the question item
     * (item_psych_test_question), under the names the option handlers use.
     */
    object ViewIds {
        /**
         * checkedOptionLayoutN and optionNSelectedLayout hold the same id for N from 0 to 5.
         * Changing a layout id therefore means changing both names.
         */
        const val checkedOptionLayout0 = R.id.cvSelected0
        const val checkedOptionLayout1 = R.id.cvSelected1
        const val checkedOptionLayout2 = R.id.cvSelected2
        const val checkedOptionLayout3 = R.id.cvSelected3
        const val checkedOptionLayout4 = R.id.cvSelected4
        const val checkedOptionLayout5 = R.id.cvSelected5
        const val checkedOptionLayout6 = R.id.cvSelected6
        const val emptyStateText = R.id.emptyStateText
        /**
         * optionLayoutN and optionNLayout share ids in the same way. In the indexed set, row N
         * pairs with cvSelectedN, from llChoice at 0 through llSegment4 at 6.
         */
        const val optionLayout0 = R.id.llChoice
        const val optionLayout1 = R.id.llSegment0alt
        const val optionLayout2 = R.id.llSegment1
        const val optionLayout3 = R.id.llSegment1alt
        const val optionLayout4 = R.id.llSegment2
        const val optionLayout5 = R.id.llSegment3
        const val optionLayout6 = R.id.llSegment4
        const val option0Layout = R.id.llChoice
        const val option0SelectedLayout = R.id.cvSelected0
        const val option1Layout = R.id.llSegment0alt
        const val option1SelectedLayout = R.id.cvSelected1
        const val option2Layout = R.id.llSegment1
        const val option2SelectedLayout = R.id.cvSelected2
        const val option3Layout = R.id.llSegment1alt
        const val option3SelectedLayout = R.id.cvSelected3
        const val option4Layout = R.id.llSegment2
        const val option4SelectedLayout = R.id.cvSelected4
        const val option5Layout = R.id.llSegment3
        const val option5SelectedLayout = R.id.cvSelected5
    }
}
