package app.model

/**
 * One answer of a psychological test: the question and the chosen answer's id, which is its
 * position among the question's answers. Answer is the class; UserAnswer is the name the test
 * screen, its presenter and its request use.
 */
typealias UserAnswer = Answer
