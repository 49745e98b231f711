/*
 * Masks every character except the one at the last index; with length 4, only index 3 shows.
 */
package com.valvivo.keyview.hidestrategy

class HideAllButLastStrategy: HideStrategy {
    override fun shouldHide(charIndex: Int, currentTextLength: Int): Boolean {
        return charIndex != currentTextLength - 1
    }
}
