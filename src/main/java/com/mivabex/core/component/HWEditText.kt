/*
 * Single-line text field that takes its typeface from TypefaceCache and gives up focus and calls
 * KeyboardHelper.hideKeyboard when the IME reports Done or Enter, or when Back is released.
 * enableEditing and disableEditing switch focusability, cursor and input type together. The Back
 * handling acts only while the field is focusable.
 */
package com.mivabex.core.component

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import app.analytics.KeyboardHelper
import app.analytics.TypefaceCache
import com.mivabex.R

class HWEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {
    private val viewCache = mutableMapOf<Int, View>()

    private var singleLine = false

    /**
     * In the layout editor only the superclass setup applies. Focusability, typeface, single-line
     * mode and the editor listener are set only at run time.
     */
    init {
        if (isInEditMode) {
        } else {
            isFocusable = true
            isFocusableInTouchMode = true
            this.context?.let {
                typeface = TypefaceCache.resolveTypeface(it, attrs, defStyleAttr)
            }
            isSingleLine = true
            setOnEditorActionListener(EditorActionListener())
        }
    }

    @Suppress("unused")
    fun enableEditing() {
        isFocusable = true
        isFocusableInTouchMode = true
        isCursorVisible = true
        inputType = EditorInfo.TYPE_CLASS_TEXT
    }

    /**
     * Reverses enableEditing. Once isFocusable is false, onKeyPreIme no longer consumes Back, so
     * the key passes on to the default handling.
     */
    fun disableEditing() {
        isFocusable = false
        isFocusableInTouchMode = false
        isCursorVisible = false
        inputType = EditorInfo.TYPE_NULL
    }

    // Releasing the back key drops the focus and hides the keyboard.
    override fun onKeyPreIme(keyCode: Int, event: KeyEvent?): Boolean {
        if (event?.keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP && isFocusable) {
            clearFocus()
            KeyboardHelper.hideKeyboard(this)
            return true
        }
        return super.onKeyPreIme(keyCode, event)
    }

    override fun setSingleLine(singleLine: Boolean) {
        super.setSingleLine(singleLine)
        this.singleLine = singleLine
    }

    private class EditorActionListener : TextView.OnEditorActionListener {
        override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
            // IME_NULL is the Enter-key path, so both Done and Enter end editing. Returning true
            // consumes the action, while any other action returns false and gets the default
            // handling.
            if (v != null && (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL)) {
                v.clearFocus()
                KeyboardHelper.hideKeyboard(v)
                return true
            }
            return false
        }
    }
}
