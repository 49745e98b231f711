/*
 * ErrorModel callback with no effect, created once in its companion object.
 */
package app.analytics

import app.model.ErrorModel

class NoOpItemConsumerE private constructor() : (ErrorModel) -> Unit {

    fun consume(it: ErrorModel) {
        // No-op
    }

    /**
     * Delegates to consume, so a function call and a direct consume call both ignore the model.
     */
    override fun invoke(p1: ErrorModel) {
        consume(p1)
    }

    companion object {
        val instance = NoOpItemConsumerE()
    }
}
