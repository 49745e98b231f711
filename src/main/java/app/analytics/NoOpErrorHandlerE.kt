/*
 * Error handler that does nothing with its Throwable and is shared as a single companion instance.
 */
package app.analytics

class NoOpErrorHandlerE private constructor() : (Throwable) -> Unit {

    override fun invoke(it: Throwable) {
        // No-op
    }

    companion object {
        val instance = NoOpErrorHandlerE()
    }
}
