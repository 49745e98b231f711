/*
 * Builds a card image view as a vertical LinearLayout. It inflates the flag layout, styles its
 * card and image from XML attributes, and loads URLs into the image with Glide. The constructor
 * inflates before styling, because styling locates the children by id. Lookups go through
 * findCachedViewById, so each child is searched for once and then served from viewCache.
 */
package com.mivabex.core.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.mivabex.R
import analytics.GlideProvider
import app.ids.StyleableIds
import app.ids.ViewIds

class HWCardImageView: LinearLayout {
    /**
     * Maps view ids to children that have been found. A failed lookup is not cached and is
     * repeated on the next call.
     */
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * The XML-inflation constructor, which forwards defStyleAttr 0 to the three-argument form.
     */
    constructor(context: Context?, attrs: AttributeSet?): this(
        context,
        attrs,
        0
    )
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        initView(attrs = attrs)
    }

    private fun initLayout() {
        this.orientation = VERTICAL
        // Attaches the flag layout's children directly to this view, because this is the root.
        LayoutInflater.from(context).inflate(R.layout.hw_image_view_flag_layout, this)
    }

    private fun initView(attrs: AttributeSet?) {
        // Styling needs the inflated children. Swapping these two calls would make the !! lookups
        // throw.
        initLayout()
        applyStyledAttributes(attrs)
        if(isInEditMode) {

        }
    }

    private fun applyStyledAttributes(attrs: AttributeSet?) {
        // When there are no attributes, the layout's own values stay in place.
        if(attrs == null) {
            return
        }
        val typedArray = context.obtainStyledAttributes(attrs, StyleableIds.HWImageView)
        // The fallback image is the transparent color resource.
        val imageResId = typedArray.getResourceId(
                5, R.color.colorTransparent)
        val cardBackground = typedArray.getColor(
                0, ContextCompat.getColor(context, R.color.colorTransparent)
        )
        val radius = typedArray.getDimension(
                1, 0.0f)
        val elevation = typedArray.getDimension(
                2, 0.0f)
        // The sizes are read in pixels, and the card dimen resources give the defaults.
        val width = typedArray.getDimension(
                4, resources.getDimension(R.dimen.hw_card_image_view_default_width)
        )
        val height = typedArray.getDimension(
                3, resources.getDimension(R.dimen.hw_card_image_view_default_height)
        )
        // The TypedArray is recycled after its values have been copied out.
        typedArray.recycle()

        findCachedViewById<AppCompatImageView?>(ViewIds.imageView)!!.setImageResource(imageResId)
        // toInt truncates the pixel sizes, for example 64.8 becomes 64.
        findCachedViewById<AppCompatImageView?>(ViewIds.imageView)!!.layoutParams = FrameLayout.LayoutParams(width.toInt(), height.toInt())
        findCachedViewById<CardView?>(ViewIds.imageCard)!!.setCardBackgroundColor(cardBackground)
        findCachedViewById<CardView?>(ViewIds.imageCard)!!.radius = radius
        findCachedViewById<CardView?>(ViewIds.imageCard)!!.elevation = elevation

    }

    /**
     * Loads through GlideProvider with the given disk cache strategy, no transition, and fitCenter
     * scaling that keeps the aspect ratio.
     */
    fun loadImage(imageUrl: String, diskCacheStrategy: DiskCacheStrategy = DiskCacheStrategy.AUTOMATIC) {
        GlideProvider.requestManager(context)
            .load(imageUrl)
            .apply(
                RequestOptions()
                    .diskCacheStrategy(diskCacheStrategy)
                    .dontAnimate()
                    .fitCenter()
            )
            .into(findCachedViewById<AppCompatImageView?>(ViewIds.imageView)!!)
    }

    // Looks up a child view by id once and keeps it for later calls.
    fun <T : View?> findCachedViewById(viewId: Int): T? {
        var cachedView = this.viewCache[viewId]
        if (cachedView == null) {
            cachedView = this.findViewById(viewId)
            if (cachedView != null) {
                this.viewCache[viewId] = cachedView
            } else {
                cachedView = null as T?
            }
        }
        // The cast to T is unchecked, so a wrong type fails only when the caller uses it.
        return cachedView as T?
    }

    /**
     * Shows a local resource directly, without a Glide request.
     */
    fun setImageResource(iconResId: Int) {
        findCachedViewById<AppCompatImageView?>(ViewIds.imageView)!!.setImageResource(iconResId)
    }
}
