/*
 * Returns the display width in pixels from the given context's resources.
 */
package app.analytics

import android.content.Context

/**
 * Dialog windows are sized as a share of the screen width.
 */
object DialogSizing {
    object scaler {
        fun getScrennWidth(context: Context): Int = context.resources.displayMetrics.widthPixels
    }
}
