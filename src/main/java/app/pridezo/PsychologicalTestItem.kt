/*
 * Wraps one test content model as a list row, and toString prints it under the label Detail.
 */
package app.pridezo

import app.model.PsychologicalTestContentModel

data class PsychologicalTestItem(
	val psychologicalTestsModel: PsychologicalTestContentModel
) {
	override fun toString(): String = "Detail(psychologicalTestsModel=$psychologicalTestsModel)"
}
