/*
 * Wraps Glide.with so callers get a RequestManager bound to a context or to a view. requestManager
 * does the same as with(context).
 */
package analytics

import android.content.Context
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager

/**
 * Glide request managers for the image views.
 */
object GlideProvider {
    fun with(context: Context): RequestManager = Glide.with(context)

    fun with(view: View): RequestManager = Glide.with(view)

    fun requestManager(context: Context): RequestManager = Glide.with(context)
}
