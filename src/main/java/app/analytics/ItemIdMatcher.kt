/*
 * Predicate that is true when a MessageSocketModel's id equals the stored id.
 */
package app.analytics

import app.model.MessageSocketModel

class ItemIdMatcher(private val id: Long) : (MessageSocketModel) -> Boolean {

    override fun invoke(it: MessageSocketModel) = it.id == id
}
