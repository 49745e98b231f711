/*
 * Does nothing with each ErrorModel it receives, offered as a shared companion instance.
 */
package app.analytics

import app.model.ErrorModel

class NoOpItemConsumerC private constructor() : (ErrorModel) -> Unit {

    fun consume(it: ErrorModel) {
        // No-op
    }

    /**
     * Function-call form routes through consume, which has an empty body.
     */
    override fun invoke(p1: ErrorModel) {
        consume(p1)
    }

    companion object {
        val instance = NoOpItemConsumerC()
    }
}
