package app.pridezo

import app.model.ChoiceModel

/**
 * Wraps one ChoiceModel. The model is private, so outside code can reach it only through toString.
 */
data class QuestionChoicesDetail (   private val questionChoicesModel : ChoiceModel
) {
    // Reports itself as a Detail entry
    override fun toString(): String = "Detail(questionChoicesModel=$questionChoicesModel)"
}
