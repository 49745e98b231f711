/*
 * Wraps a QuestionChoicesModel as a public field; toString labels it Detail.
 */
package app.pridezo

import app.model.QuestionChoicesModel

data class QuestionChoicesDetail2(val questionChoicesModel: QuestionChoicesModel) {
    override fun toString(): String = "Detail(questionChoicesModel=$questionChoicesModel)"
}
