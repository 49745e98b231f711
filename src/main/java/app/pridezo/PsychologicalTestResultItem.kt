/*
 * A test result list row: either an empty-state marker carrying no data, or a Detail wrapping one
 * result model.
 */
package app.pridezo

import app.model.PsychologicalTestResultContentModel

sealed interface PsychologicalTestResultItem {
    class PsychologicalTestResultEmpty : PsychologicalTestResultItem
    data class Detail(val psychologicalTestResultContentModel: PsychologicalTestResultContentModel) : PsychologicalTestResultItem
}
