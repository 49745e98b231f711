/*
 * Empty no-argument callback, created once in its companion object because the constructor is
 * private.
 */
package app.analytics

class NoOpActionC private constructor() : () -> Unit {

    override fun invoke() {
        // No-op
    }

    companion object {
        val instance = NoOpActionC()
    }
}
