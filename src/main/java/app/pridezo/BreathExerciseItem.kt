/*
 * Wraps one breath exercise model as a list row; toString labels it Detail.
 */
package app.pridezo

import app.model.MeditationsContentModel

data class BreathExerciseItem(
    val breathExerciseContentModel: MeditationsContentModel
) {
    override fun toString(): String = "Detail(breathExerciseContentModel=$breathExerciseContentModel)"
}
