/*
 * Decides for each character, from its index and the current text length, whether to mask it.
 */
package com.valvivo.keyview.hidestrategy

interface HideStrategy {
    fun shouldHide(charIndex: Int, currentTextLength: Int): Boolean
}
