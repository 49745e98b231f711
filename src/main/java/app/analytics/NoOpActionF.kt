/*
 * Empty no-argument callback; its only instance is created in the companion object.
 */
package app.analytics

class NoOpActionF private constructor() : () -> Unit {

    override fun invoke() {
        // No-op
    }

    companion object {
        val instance = NoOpActionF()
    }
}
