/*
 * Implements Lazy by asking an overridable factory for the class's instance on first read and
 * caching it.
 */
package com.telnenix.sdk.util

import kotlin.reflect.KClass

internal open class LazyCreator<T : Any>(
    private val clazz: KClass<T>
) : Lazy<T>
{
    open val factory: LazyFactory<T> by lazy {
        LazyFactory<T>()
    }

    private var cached: T? = null

    override val value: T
        get() {
            if (cached == null) {
                cached = factory.of(clazz.java)
            }
            return cached as T
        }

    override fun isInitialized(): Boolean {
        // True only after value has been read successfully.
        return cached != null
    }
}
