/*
 * Converts an HTML string into a styled Spanned, choosing the Html.fromHtml overload by platform
 * API level.
 */
package app.analytics

import android.os.Build
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned

class HtmlUtil {
    companion object {
        fun toSpanned(htmlSource: String?): Spanned {
            // Null input yields an empty, non-null Spanned, so callers can set it as text
            // directly.
            if(htmlSource == null) return SpannableStringBuilder()

            // The flags overload exists only from API 24; older devices use the single-argument
            // form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return Html.fromHtml(htmlSource, Html.FROM_HTML_MODE_LEGACY)
            } else {
                return Html.fromHtml(htmlSource)
            }
        }
    }
}
