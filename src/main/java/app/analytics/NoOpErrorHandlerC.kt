/*
 * Throwable handler with an empty body, so errors passed to it are dropped without any effect.
 */
package app.analytics

class NoOpErrorHandlerC private constructor() : (Throwable) -> Unit {

    override fun invoke(it: Throwable) {
        // No-op
    }

    companion object {
        val instance = NoOpErrorHandlerC()
    }
}
