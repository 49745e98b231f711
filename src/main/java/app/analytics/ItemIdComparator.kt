/*
 * Comparator that orders MessageSocketModel values by id, ascending, so id 3 sorts before id 7.
 */
package app.analytics

import app.model.MessageSocketModel

class ItemIdComparator<T> : Comparator<MessageSocketModel> {

    override fun compare(o: MessageSocketModel, o1: MessageSocketModel) =
        compareValues(o.id, o1.id)
}
