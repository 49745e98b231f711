package app.model

/**
 * The provider-info endpoints answer with the user's psychologist, a PsychologistModel.
 */
typealias Psychologist = PsychologistModel
