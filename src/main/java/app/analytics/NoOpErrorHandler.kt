/*
 * Throwable handler that discards the error; callers use the shared companion instance.
 */
package app.analytics

class NoOpErrorHandler private constructor() : (Throwable) -> Unit {

    override fun invoke(it: Throwable) {
        // No-op
    }

    companion object {
        val instance = NoOpErrorHandler()
    }
}
