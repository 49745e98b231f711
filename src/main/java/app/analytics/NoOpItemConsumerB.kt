/*
 * Consumer of ErrorModel values that ignores them; its private constructor leaves one companion
 * instance.
 */
package app.analytics

import app.model.ErrorModel

class NoOpItemConsumerB private constructor() : (ErrorModel) -> Unit {

    fun consume(it: ErrorModel) {
        // No-op
    }

    /**
     * Calling it as a function simply delegates to the empty consume.
     */
    override fun invoke(p1: ErrorModel) {
        consume(p1)
    }

    companion object {
        val instance = NoOpItemConsumerB()
    }
}
