/*
 * Wraps a QuestionChoicesModel privately; outside code reaches it only through toString, equals
 * and hashCode.
 */
package app.pridezo

import app.model.QuestionChoicesModel

data class QuestionChoicesItem(private val questionChoicesModel: QuestionChoicesModel) {
    override fun toString(): String = "Detail(questionChoicesModel=$questionChoicesModel)"
}
