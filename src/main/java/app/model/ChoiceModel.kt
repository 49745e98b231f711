package app.model

/**
 * A choice of a questionnaire question.
 */
typealias ChoiceModel = QuestionChoicesModel
