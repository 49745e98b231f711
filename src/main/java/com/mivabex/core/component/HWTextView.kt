/*
 * Text view that replaces its typeface with one resolved by TypefaceCache from its attributes and
 * style when it is constructed.
 */
package com.mivabex.core.component

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import app.analytics.TypefaceCache

@Suppress("LeakingThis", "unused")
open class HWTextView : AppCompatTextView {
    /**
     * Passing textViewStyle keeps the theme's default text view styling when no style is given.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, android.R.attr.textViewStyle)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        applyTypeface(attrs, defStyleAttr)
    }

    private fun applyTypeface(attrs: AttributeSet?, defStyleAttr: Int) {
        // Layout previews keep the default typeface.
        if (isInEditMode) return

        context?.let {
            typeface = TypefaceCache.resolveTypeface(it, attrs, defStyleAttr)
        }
    }

}
