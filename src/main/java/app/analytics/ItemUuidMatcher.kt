/*
 * Predicate that is true when a MessageSocketModel's uuid equals the UUID given at construction.
 */
package app.analytics

import app.model.MessageSocketModel
import java.util.UUID

class ItemUuidMatcher(private val uuid: UUID) : (MessageSocketModel) -> Boolean {

    override fun invoke(it: MessageSocketModel) = it.uuid == uuid
}
