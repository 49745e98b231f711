/*
 * Handler that accepts a Throwable and ignores it, shared through the companion object's single
 * instance.
 */
package app.analytics

class NoOpErrorHandlerG private constructor() : (Throwable) -> Unit {

    override fun invoke(it: Throwable) {
        // No-op
    }

    companion object {
        val instance = NoOpErrorHandlerG()
    }
}
