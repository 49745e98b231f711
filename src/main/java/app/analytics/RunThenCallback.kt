/*
 * Callback wrapper whose invoke runs the wrapped action synchronously once for each call.
 */
package app.analytics

import app.analytics.ChatManager.SyncState

class RunThenCallback(private val action: () -> Unit) : () -> Unit {

    override fun invoke() {
        val state = SyncState.Initial

        action.invoke()
    }
}
