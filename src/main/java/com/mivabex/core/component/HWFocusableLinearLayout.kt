/*
 * Layout that watches every touch passing through it. When a quick tap lands outside the EditText
 * that held focus at touch-down, it clears that focus and calls KeyboardHelper.hideKeyboard. The
 * down event stores position, time and the focused EditText, and the up event reads them back to
 * decide whether the touch was a tap.
 */
package com.mivabex.core.component

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import app.analytics.KeyboardHelper

class HWFocusableLinearLayout : LinearLayout {
    private val viewCache = mutableMapOf<Int, View?>()

    private var downX = 0f
    private var downY = 0f
    private var lastTouchTime = 0L
    private var focusedEditText: EditText? = null

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        isFocusable = true
        isFocusableInTouchMode = true
    }

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Follows focusedChild down through nested ViewGroups. Returns the focused leaf, or null when
     * a group on the path has no focused child.
     */
    private fun findDeepestFocused(view: View?): View? {
        return if (view is ViewGroup) findDeepestFocused(view.focusedChild) else view
    }

    /**
     * Compares screen coordinates with strict bounds, so a point exactly on an edge counts as
     * outside.
     */
    private fun isPointInside(x: Float, y: Float, view: View): Boolean {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        val left = location[0]
        val top = location[1]
        val right = left + view.width
        val bottom = top + view.height
        return x > left && x < right && y > top && y < bottom
    }

    // A short tap outside the focused EditText clears its focus and hides the keyboard.
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        ev?.let {
            when (ev.action) {
                MotionEvent.ACTION_DOWN -> {
                    downX = ev.rawX
                    downY = ev.rawY
                    lastTouchTime = System.currentTimeMillis()
                    val focused = findDeepestFocused(focusedChild)
                    focusedEditText = focused as? EditText
                }
                MotionEvent.ACTION_UP -> {
                    // These are squared distances, so a limit of 10 allows about 3 px per axis.
                    // For example, down at (100,100) and up at (102,101) give 4 and 1, which
                    // counts as a tap if it lasted under 200 ms.
                    val deltaX = (downX - ev.rawX) * (downX - ev.rawX)
                    val deltaY = (downY - ev.rawY) * (downY - ev.rawY)
                    val time = System.currentTimeMillis() - lastTouchTime

                    if (time < 200 && deltaX < 10 && deltaY < 10) {
                        focusedEditText?.let {
                            if (!isPointInside(ev.rawX, ev.rawY, it)) {
                                it.clearFocus()
                                KeyboardHelper.hideKeyboard(it)
                            }
                        }
                    }
                }
            }
        }
        // Always forwards the event, so children still receive the tap that cleared focus.
        return super.dispatchTouchEvent(ev)
    }

}
