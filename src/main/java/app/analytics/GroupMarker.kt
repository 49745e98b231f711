/*
 * Boolean callback that marks as read every item of the group that chatManager holds under
 * syncGroup's key; the flag is ignored.
 */
package app.analytics

import app.analytics.ChatManager.SyncGroup

class GroupMarker(
    private val chatManager: ChatManager,
    private val syncGroup: SyncGroup
) : (Boolean) -> Unit {

    override fun invoke(p1: Boolean) {
        // A missing group or a null items list leaves nothing changed, while a non-null value that
        // is not a SyncGroup throws ClassCastException.
        chatManager.groups[syncGroup.key()].let {
            it as SyncGroup?
        }?.run {
            items()?.run {
                forEach { it.isRead = true }
            }
        }
    }
}
