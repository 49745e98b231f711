/*
 * Boolean callback that sets isRead on every item of the group chatManager stores under
 * syncGroup's key, ignoring its argument.
 */
package app.analytics

import app.analytics.ChatManager.SyncGroup

class GroupMarkerB(
    private val chatManager: ChatManager,
    private val syncGroup: SyncGroup
) : (Boolean) -> Unit {

    override fun invoke(p1: Boolean) {
        // The group is fetched from chatManager again rather than taken from syncGroup, and null
        // at either step skips the marking.
        chatManager.groups[syncGroup.key()].let {
            it as SyncGroup?
        }?.run {
            items()?.run {
                forEach { it.isRead = true }
            }
        }
    }
}
