/*
 * Question rows expose one content model under two names: detail returns content unless an
 * implementation overrides it.
 */
package app.pridezo

import app.model.PsychologicalTestQuestionsContentModel

/**
 * A question row of a test, under the name the question adapter's option handlers take it by:
 * the question is its content, also read as its detail.
 */
interface QuestionGroup {
    interface Question : QuestionGroup {
        val content: PsychologicalTestQuestionsContentModel
        val detail: PsychologicalTestQuestionsContentModel get() = content
    }
}
