package app.model

/**
 * An entry of the content dashboard's lists (meditations, breath exercises, CBT modules).
 */
typealias CbtContentModel = MeditationsContentModel
