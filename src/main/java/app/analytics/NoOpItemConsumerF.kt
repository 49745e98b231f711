/*
 * Discards any ErrorModel passed in; the only instance comes from the companion object.
 */
package app.analytics

import app.model.ErrorModel

class NoOpItemConsumerF private constructor() : (ErrorModel) -> Unit {

    fun consume(it: ErrorModel) {
        // No-op
    }

    /**
     * invoke only calls consume, which does nothing with the error model.
     */
    override fun invoke(p1: ErrorModel) {
        consume(p1)
    }

    companion object {
        val instance = NoOpItemConsumerF()
    }
}
