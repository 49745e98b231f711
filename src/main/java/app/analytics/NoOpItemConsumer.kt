/*
 * Error-model consumer that does nothing, shared as a single companion instance.
 */
package app.analytics

import app.model.ErrorModel

class NoOpItemConsumer private constructor() : (ErrorModel) -> Unit {

    fun consume(it: ErrorModel) {
        // No-op
    }

    /**
     * invoke forwards to consume, so both entry points ignore the model.
     */
    override fun invoke(p1: ErrorModel) {
        consume(p1)
    }

    companion object {
        val instance = NoOpItemConsumer()
    }
}
