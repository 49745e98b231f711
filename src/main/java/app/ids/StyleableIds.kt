/*
 * Exposes four generated styleable arrays from R under one object for the custom views to read.
 */
package app.ids

import com.mivabex.R

/**
 * Styleable arrays of the custom views, read at fixed indices (see res/values/attrs.xml).
 */
object StyleableIds {
    val HWFonts = R.styleable.HWFonts
    val HWImageView = R.styleable.HWImageView
    val HWTextInputLayout = R.styleable.HWTextInputLayout
    val imageViewAttrs = R.styleable.imageViewAttrs
}
