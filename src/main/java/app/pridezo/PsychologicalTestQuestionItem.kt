package app.pridezo

import app.model.PsychologicalTestQuestionsContentModel

/**
 * Detail is the only subtype; there is no empty variant here.
 */
sealed interface PsychologicalTestQuestionItem {
    data class Detail(val psychologicalTestQuestionsContentModel: PsychologicalTestQuestionsContentModel) : PsychologicalTestQuestionItem
}
