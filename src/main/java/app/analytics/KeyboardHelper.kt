/*
 * Asks the context's input method service to hide the keyboard for the view's window token.
 */
package app.analytics

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * Hides the soft keyboard of the window that holds the given view.
 */
object KeyboardHelper {
    fun hideKeyboard(view: View) {
        // The nullable cast means a missing service is skipped rather than throwing.
        val inputMethodManager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        inputMethodManager?.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
