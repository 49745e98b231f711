/*
 * Builds instances with the class's no-argument constructor and stores them in a map keyed by
 * class for reuse.
 */
package com.telnenix.sdk.util

import java.util.HashMap

internal open class LazyFactory<T : Any> {
    private val map = HashMap<Class<out T>, T>()

    open fun create(clazz: Class<T>): T {
        return try {
            clazz.newInstance()
        } catch (e: ReflectiveOperationException) {
            // Reflection failures surface as an unchecked RuntimeException naming the class.
            throw RuntimeException("Cannot create an instance of $clazz", e)
        }
    }

    // Returns one shared instance per class, creating it on first request
    @Synchronized
    fun of(clazz: Class<T>): T {
        if (!map.containsKey(clazz)) {
            map[clazz] = create(clazz)
        }
        return map[clazz] as T
    }
}
