/*
 * Error callback that ignores the Throwable it receives; it is constructed only once, in the
 * companion object.
 */
package app.analytics

class NoOpErrorHandlerB private constructor() : (Throwable) -> Unit {

    override fun invoke(it: Throwable) {
        // No-op
    }

    companion object {
        val instance = NoOpErrorHandlerB()
    }
}
