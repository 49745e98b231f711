/*
 * Masks every character, whatever its index or the text length.
 */
package com.valvivo.keyview.hidestrategy

class HideAllStrategy: HideStrategy {
    override fun shouldHide(charIndex: Int, currentTextLength: Int): Boolean {
        return true
    }
}
