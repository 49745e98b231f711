/*
 * Boolean callback that ignores its value, obtained through the companion instance.
 */
package app.analytics

class NoOpFlagConsumer private constructor() : (Boolean) -> Unit {

    override fun invoke(p1: Boolean) {
        // No-op
    }

    companion object {
        val instance = NoOpFlagConsumer()
    }
}
