package app.pridezo

import app.model.ChoiceModel

/**
 * Has the same shape as QuestionChoicesDetail, but here the wrapped model is public.
 */
data class QuestionChoicesWrapper (   val questionChoicesModel : ChoiceModel
) {
    // Reports itself as a Detail entry
    override fun toString(): String = "Detail(questionChoicesModel=$questionChoicesModel)"
}
