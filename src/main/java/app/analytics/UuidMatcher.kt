/*
 * Predicate that is true when a Message2's uuid equals the stored UUID.
 */
package app.analytics

import app.model.Message2
import java.util.UUID

class UuidMatcher(private val uuid: UUID) : (Message2) -> Boolean {

    override fun invoke(it: Message2) = it.uuid == uuid
}
