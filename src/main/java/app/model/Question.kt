package app.model

/**
 * A questionnaire question as the question endpoints return it.
 */
typealias Question = KnowBetterResponseModelV2
