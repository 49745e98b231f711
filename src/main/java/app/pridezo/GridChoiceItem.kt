package app.pridezo

/**
 * A grid question choice: the choice item with a public model, under the name the grid adapter
 * binds.
 */
typealias GridChoiceItem = QuestionChoicesDetail2
