/*
 * ErrorModel consumer that ignores its input and is shared as one companion instance.
 */
package app.analytics

import app.model.ErrorModel

class NoOpItemConsumerG private constructor() : (ErrorModel) -> Unit {

    fun consume(it: ErrorModel) {
        // No-op
    }

    /**
     * Function invocation passes straight to consume, whose body is empty.
     */
    override fun invoke(p1: ErrorModel) {
        consume(p1)
    }

    companion object {
        val instance = NoOpItemConsumerG()
    }
}
