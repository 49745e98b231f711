/*
 * Wraps a no-argument action and runs it directly, once for each invoke call.
 */
package app.analytics

import app.analytics.ChatManager.SyncState

class RunThenCallbackB(private val action: () -> Unit) : () -> Unit {

    override fun invoke() {
        val state = SyncState.Initial

        action.invoke()
    }
}
