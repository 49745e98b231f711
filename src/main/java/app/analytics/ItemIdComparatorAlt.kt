/*
 * Comparator sorting MessageSocketModel values by ascending id through compareValues, for example
 * 2 before 5.
 */
package app.analytics

import app.model.MessageSocketModel

class ItemIdComparatorAlt<T> : Comparator<MessageSocketModel> {

    override fun compare(o: MessageSocketModel, o1: MessageSocketModel) =
        compareValues(o.id, o1.id)
}
