/*
 * Wraps one MeditationsContentModel as a list item; toString prints it labelled Detail.
 */
package app.pridezo

import app.model.MeditationsContentModel

data class MeditationDetail(val meditationsContentModel: MeditationsContentModel) {
    override fun toString(): String = "Detail(meditationsContentModel=$meditationsContentModel)"
}
