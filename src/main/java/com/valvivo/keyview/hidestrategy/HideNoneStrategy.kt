/*
 * Leaves every character visible, because shouldHide returns false for any input.
 */
package com.valvivo.keyview.hidestrategy

class HideNoneStrategy: HideStrategy {
    override fun shouldHide(charIndex: Int, currentTextLength: Int): Boolean {
        return false
    }
}
