/*
 * Wraps one AllCbtContentModel as a row for PsychologicalModulesAdapter.
 */
package app.pridezo

import app.model.AllCbtContentModel

data class ModuleDetailItem(val allCbtContentModel: AllCbtContentModel) {
    override fun toString(): String = "Detail(allCbtContentModel=$allCbtContentModel)"
}
