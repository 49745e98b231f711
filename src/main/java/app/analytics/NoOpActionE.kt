/*
 * Callback taking nothing and doing nothing; callers use the companion instance, since
 * construction is private.
 */
package app.analytics

class NoOpActionE private constructor() : () -> Unit {

    override fun invoke() {
        // No-op
    }

    companion object {
        val instance = NoOpActionE()
    }
}
