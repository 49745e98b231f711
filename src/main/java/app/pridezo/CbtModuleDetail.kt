/*
 * Wraps one CbtContentModel as a list item; toString prints it labelled Detail.
 */
package app.pridezo

import app.model.CbtContentModel

data class CbtModuleDetail(val cbtModulesContentModel: CbtContentModel) {
    override fun toString(): String = "Detail(cbtModulesContentModel=$cbtModulesContentModel)"
}
