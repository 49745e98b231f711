/*
 * No-argument callback with an empty body, shared through the single companion instance.
 */
package app.analytics

class NoOpActionD private constructor() : () -> Unit {

    override fun invoke() {
        // No-op
    }

    companion object {
        val instance = NoOpActionD()
    }
}
