/*
 * Empty ErrorModel consumer; callers reach it only through the companion instance.
 */
package app.analytics

import app.model.ErrorModel

class NoOpItemConsumerD private constructor() : (ErrorModel) -> Unit {

    fun consume(it: ErrorModel) {
        // No-op
    }

    /**
     * Invoking the object and calling consume directly behave identically, doing nothing.
     */
    override fun invoke(p1: ErrorModel) {
        consume(p1)
    }

    companion object {
        val instance = NoOpItemConsumerD()
    }
}
