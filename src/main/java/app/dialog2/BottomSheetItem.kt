/*
 * Holds one bottom-sheet row: its text, optional secondary text, the mutable selected flag,
 * whether it may be chosen, and a colour resource for its text. Equality, hashing and toString are
 * based on all five fields.
 */
package app.dialog2

import androidx.annotation.ColorRes
import com.mivabex.R

class BottomSheetItem(
    val content: String,
    val subContent: String? = null,
    var selected: Boolean = false,
    val selectable: Boolean = true,
    @ColorRes val textColor: Int = R.color.colorBlack,
) {
    /**
     * selected takes part in the comparison, so an item stops equalling an earlier copy once it is
     * toggled.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BottomSheetItem) return false

        if (content != other.content) return false
        if (subContent != other.subContent) return false
        if (selected != other.selected) return false
        if (selectable != other.selectable) return false
        if (textColor != other.textColor) return false

        return true
    }

    /**
     * Folds fields in with the factor 31; with null subContent and both flags false the result is
     * 923521 * content.hashCode() + textColor, wrapping on Int overflow.
     */
    override fun hashCode(): Int {
        var result = content.hashCode()
        result = 31 * result + (subContent?.hashCode() ?: 0)
        result = 31 * result + (if (selected) 1 else 0)
        result = 31 * result + (if (selectable) 1 else 0)
        result = 31 * result + textColor
        return result
    }
    override fun toString(): String {
        return "BottomSheetAdapterItem(content=$content, subContent=$subContent, selected=$selected, selectable=$selectable, textColor=$textColor)"
    }


}
