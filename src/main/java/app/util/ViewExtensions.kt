/*
 * Adds View helpers: a click listener that ignores taps arriving within a debounce window, plus
 * shorthands for GONE and VISIBLE.
 */
package app.util

import android.os.SystemClock
import android.view.View

fun View.setOnClickDebounced(debounceMillis: Long = 1000L, action: () -> Unit) {
    setOnClickListener(object : View.OnClickListener {
        private var lastClickTime: Long = 0
        override fun onClick(v: View) {
            val currentTime = SystemClock.elapsedRealtime()
            // elapsedRealtime is unaffected by wall-clock changes. With the default 1000 ms window
            // and a last click at 1000, a tap at 1500 is dropped and a tap at 2000 runs.
            if (currentTime - lastClickTime < debounceMillis) return
            action()
            // The time is taken after action returns, so the window counts from when the action
            // finishes, and each listener keeps its own lastClickTime.
            lastClickTime = SystemClock.elapsedRealtime()
        }
    })
}

fun View.hide() {
    this.visibility = View.GONE
}

fun View.show() {
    this.visibility = View.VISIBLE
}
