/*
 * No-argument callback that does nothing; the private constructor leaves the companion instance as
 * its only source.
 */
package app.analytics

class NoOpActionB private constructor() : () -> Unit {

    override fun invoke() {
        // No-op
    }

    companion object {
        val instance = NoOpActionB()
    }
}
