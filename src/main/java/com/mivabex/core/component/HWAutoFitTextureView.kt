/*
 * Measures a TextureView so that it keeps a width-to-height ratio when one is set.
 */
package com.mivabex.core.component

import android.content.Context
import android.util.AttributeSet
import android.view.TextureView

class HWAutoFitTextureView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : TextureView(context, attrs, defStyle) {
    /**
     * Both start at 0. While either one is 0, the view takes the full sizes from the measure
     * specs.
     */
    private var ratioWidth = 0
    private var ratioHeight = 0

    // Fits the measured size to the ratioWidth:ratioHeight aspect ratio when one is set.
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        if (0 == ratioWidth || 0 == ratioHeight) {
            setMeasuredDimension(width, height)
        } else {
            // The ratio uses integer math. For a 1080x1920 spec at 4:3, 1920*4/3 = 2560 is more
            // than 1080, so the height shrinks to 1080*3/4 = 810, giving 1080x810.
            if (width < height * ratioWidth / ratioHeight) {
                val realHeight = width * ratioHeight / ratioWidth
                setMeasuredDimension(width, realHeight)
            } else {
                // Otherwise the width is the one cut down to fit the available height.
                val realWidth = height * ratioWidth / ratioHeight
                setMeasuredDimension(realWidth, height)
            }
        }
    }
}
