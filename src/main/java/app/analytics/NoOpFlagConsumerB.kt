/*
 * Callback taking a Boolean and doing nothing, available only as its companion instance.
 */
package app.analytics

class NoOpFlagConsumerB private constructor() : (Boolean) -> Unit {

    override fun invoke(p1: Boolean) {
        // No-op
    }

    companion object {
        val instance = NoOpFlagConsumerB()
    }
}
