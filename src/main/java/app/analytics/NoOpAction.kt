/*
 * Do-nothing callback with no arguments, reachable only through its companion's shared instance.
 */
package app.analytics

class NoOpAction private constructor() : () -> Unit {

    override fun invoke() {
        // No-op
    }

    companion object {
        val instance = NoOpAction()
    }
}
