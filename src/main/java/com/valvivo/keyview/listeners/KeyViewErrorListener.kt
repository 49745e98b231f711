/*
 * Pairs a notice that a code's error state changed with a query asking whether that code has an
 * error.
 */
package com.valvivo.keyview.listeners

interface KeyViewErrorListener {

    fun onErrorStatusChanged(hasError: Boolean, code: String)

    fun hasError(code: String): Boolean
}
