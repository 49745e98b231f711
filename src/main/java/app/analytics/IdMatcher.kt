/*
 * Predicate that is true when a Message2's id equals the id given at construction.
 */
package app.analytics

import app.model.Message2

class IdMatcher(private val id: Long) : (Message2) -> Boolean {

    override fun invoke(it: Message2) = it.id == id
}
