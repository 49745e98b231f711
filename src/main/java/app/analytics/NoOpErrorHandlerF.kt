/*
 * Empty Throwable callback; since the constructor is private, the companion instance is the only
 * one created.
 */
package app.analytics

class NoOpErrorHandlerF private constructor() : (Throwable) -> Unit {

    override fun invoke(it: Throwable) {
        // No-op
    }

    companion object {
        val instance = NoOpErrorHandlerF()
    }
}
