package app.pridezo

import app.model.PsychologicalTestQuestionsContentModel

/**
 * PsychologicalTestQuestionDetail is the only subtype; there is no empty variant here.
 */
sealed interface PsychologicalTestQuestionItem {
    data class PsychologicalTestQuestionDetail(override val content: PsychologicalTestQuestionsContentModel) : PsychologicalTestQuestionItem, QuestionGroup.Question
}
