/*
 * Compound view that inflates a card holding an image and styles both from XML attributes. It
 * loads pictures through Glide, either from a Uri as a center-cropped bitmap or from a URL fitted
 * to center. inflateLayout must run before applyAttributes, since the latter finds the card and
 * image by id. Lookups go through findCachedView, whose viewCache keeps each found child so later
 * calls skip findViewById.
 */
package com.mivabex.core.component

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import analytics.GlideProvider
import app.ids.StyleableIds
import res.ViewIds
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.mivabex.R

class HWImageView : LinearLayout {

    private val viewCache = mutableMapOf<Int, View?>()

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(attrs)
    }

    @Suppress("unused")
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    private fun inflateLayout() {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.hw_image_view_layout, this)
    }

    private fun init(attrs: AttributeSet?) {
        inflateLayout()
        applyAttributes(attrs)
        if (isInEditMode) {
        } else {
        }
    }

    private fun applyAttributes(attrs: AttributeSet?) {
        // With no attributes the layout's own styling stays. Index 5 gives the image resource and
        // 0 the card color. Indices 1 and 2 give radius and elevation, which default to 0. Indices
        // 4 and 3 give width and height, which default to dimension resources.
        attrs ?: return

        val typedArray = context.obtainStyledAttributes(attrs, StyleableIds.imageViewAttrs)

        val src = typedArray.getResourceId(5, R.color.colorTransparent)

        val backgroundColor = typedArray.getColor(
            0, ContextCompat.getColor(context, R.color.colorTransparent)
        )
        val radius = typedArray.getDimension(1, 0.0f)
        val elevation = typedArray.getDimension(2, 0.0f)
        val width = typedArray.getDimension(4, resources.getDimension(R.dimen.hw_image_view_default_width))
        val height = typedArray.getDimension(3, resources.getDimension(R.dimen.hw_image_view_default_height))

        // Recycled after all reads, because the array must not be touched afterward.
        typedArray.recycle()

        (findCachedView(ViewIds.imageView) as AppCompatImageView).setImageResource(src)
        (findCachedView(ViewIds.imageView) as AppCompatImageView).layoutParams =
            FrameLayout.LayoutParams(width.toInt(), height.toInt())

        (findCachedView(ViewIds.cardView) as CardView).setCardBackgroundColor(backgroundColor)
        (findCachedView(ViewIds.cardView) as CardView).radius = radius
        (findCachedView(ViewIds.cardView) as CardView).elevation = elevation
    }

    /**
     * asBitmap decodes to a single bitmap, so an animated source shows one frame. dontAnimate
     * drops the transition, and a caller-given disk cache strategy replaces AUTOMATIC.
     */
    fun loadUri(imageUri: Uri?, diskCacheStrategy: DiskCacheStrategy = DiskCacheStrategy.AUTOMATIC) {
        GlideProvider.with(context).asBitmap().load(imageUri).centerCrop()
            .apply(RequestOptions().diskCacheStrategy(diskCacheStrategy).dontAnimate())
            .into(findCachedView(ViewIds.imageView) as AppCompatImageView)
    }

    fun loadUrl(imageUrl: String, diskCacheStrategy: DiskCacheStrategy = DiskCacheStrategy.AUTOMATIC) {
        GlideProvider.with(context).load(imageUrl).apply(RequestOptions().diskCacheStrategy(diskCacheStrategy).dontAnimate().fitCenter())
            .into(findCachedView(ViewIds.imageView) as AppCompatImageView)
    }

    /**
     * Same as loadUrl with the AUTOMATIC disk cache strategy.
     */
    fun loadImage(imageUrl: String) = loadUrl(imageUrl)

    /**
     * Caches only non-null results, so a missing id is searched again on each call. Callers cast
     * the result without a null check.
     */
    fun findCachedView(id: Int): View? {
        var view: View? = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) viewCache[id] = view
        }
        return view
    }

    fun setImageResource(@DrawableRes iconResId: Int) {
        (findCachedView(ViewIds.imageView) as AppCompatImageView).setImageResource(iconResId)
    }
}
