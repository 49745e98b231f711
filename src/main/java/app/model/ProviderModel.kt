package app.model

/**
 * The provider of the user-info, history and choose endpoints is the PsychologistModelV2 the match
 * history list shows.
 */
typealias ProviderModel = PsychologistModelV2
