/*
 * Replaces the first element matching predicate in place. If none matches, indexOfFirst returns -1
 * and removeAt throws IndexOutOfBoundsException.
 */
package app.util

fun <T> MutableList<T>.replaceFirstWhere(newValue: T, predicate: (T) -> Boolean) {
    val index = indexOfFirst(predicate)
    removeAt(index)
    add(index, newValue)
}
