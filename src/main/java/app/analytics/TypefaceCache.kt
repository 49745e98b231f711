/*
 * Resolves the font a view should use from its styled attributes and loads it from the fonts
 * folder in assets, caching each loaded Typeface by file name in a process-wide map.
 * resolveTypeface first reads index 0 of the StyleableIds.HWFonts attributes; if that is empty,
 * readFontName looks for the same attribute inside the view's textAppearance style. loadTypeface
 * then returns the cached Typeface or creates and caches it.
 */
package app.analytics

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.Log
import app.ids.StyleableIds
import kotlin.text.Regex

class TypefaceCache {
    companion object {
        /**
         * Only successful loads with a non-null name are stored, so a null key never holds a
         * value.
         */
        private val typefaces = HashMap<String?, Typeface>()

        fun resolveTypeface(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int): Typeface? {
            var font: String? = null

            // Attributes are resolved against the application theme rather than the theme of the
            // context passed in.
            val applicationContext = context.applicationContext as Context
            val arr = applicationContext.theme.obtainStyledAttributes(
                attributeSet,
                StyleableIds.HWFonts,
                defStyleAttr,
                0
            )

            try {
                // Index 0 is read as the font file name; the textAppearance fallback runs only
                // when the view has an attribute set.
                font = arr.getString(0)
                if (font == null && attributeSet != null) {
                    font = readFontName(context, attributeSet)
                }
            } finally {
                // TypedArrays must be recycled once read, so recycle runs even if reading throws.
                arr.recycle()
            }
            return loadTypeface(context, font)
        }


        private fun loadTypeface(context: Context, font: String?): Typeface? {
            val applicationContext = context.applicationContext as Context
            // A null font always misses here; the path then becomes "fonts/null", the asset lookup
            // throws, the error is logged and null is returned.
            var chosenTypeface: Typeface? = typefaces.get(font)

            if (chosenTypeface == null) {
                try {
                    val assets = applicationContext.resources.assets
                    chosenTypeface = Typeface.createFromAsset(assets, "fonts/" + font)
                    if (font != null) {
                        // Reached only when createFromAsset did not throw, so failed names are
                        // retried on every call.
                        val ignored = typefaces.put(font, chosenTypeface)
                    }
                } catch (e: Exception) {
                    Log.e("VLFontUtil", "Could not get typeface: " + e.message + " with name: " + font + "\n fonts should be stored in ../assets/fonts")
                }
            }

            return chosenTypeface
        }

        private fun readFontName(context: Context, attributeSet: AttributeSet): String? {
            val applicationContext = context.applicationContext as Context
            var typefaceName: String? = null

            var arr =
                applicationContext.obtainStyledAttributes(attributeSet, intArrayOf(android.R.attr.textAppearance), 0, 0)
            // textAppearance is read as a string, which for a style reference is an "@" followed
            // by the resource id.
            val styleName: String? = try {
                arr.getString(0)
            } finally {
                arr.recycle()
            }

            if (styleName == null) {
                return typefaceName
            } else {
                var textAppearanceId: Int
                try {
                    // Stripping every non-digit turns a value like "@123" into 123; a value with
                    // no digits makes parseInt throw.
                    textAppearanceId = Integer.parseInt(Regex("\\D+").replace(styleName, ""))
                } catch (e: NumberFormatException) {
                    // The fallback treats the value as a resource name; getIdentifier returns 0
                    // when nothing matches.
                    textAppearanceId = applicationContext.resources.getIdentifier(styleName, null as String?,
                        null as String?)
                }

                // Zero or a negative id skips the lookup, leaving the result null.
                if (textAppearanceId > 0) {
                    arr = applicationContext.obtainStyledAttributes(textAppearanceId, StyleableIds.HWFonts)

                    try {
                        typefaceName = arr.getString(0)
                    } finally {
                        arr.recycle()
                    }
                }

                return typefaceName
            }
        }
    }
}
