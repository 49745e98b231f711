/*
 * Discards any Throwable passed to it; the private constructor means callers take the companion
 * instance.
 */
package app.analytics

class NoOpErrorHandlerD private constructor() : (Throwable) -> Unit {

    override fun invoke(it: Throwable) {
        // No-op
    }

    companion object {
        val instance = NoOpErrorHandlerD()
    }
}
