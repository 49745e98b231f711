/*
 * A single callback that receives the finished key as a string.
 */
package com.valvivo.keyview.listeners

interface KeyViewFinishedListener {
    fun onKeyFinished(key: String)
}
