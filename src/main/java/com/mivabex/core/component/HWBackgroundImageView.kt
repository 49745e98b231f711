/*
 * Builds a vertical LinearLayout that inflates a card holding an image, styles both from XML
 * attributes, and loads remote images into the image with Glide. The constructor inflates the
 * layout before reading attributes, because styling looks the children up by id. Every child
 * lookup goes through findCachedViewById, which stores found views in viewCache.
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

class HWBackgroundImageView: LinearLayout {
    /**
     * Keyed by view id. It holds only non-null lookups, so an id that is not found is searched
     * again on each call.
     */
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * Passes defStyleAttr 0 to the three-argument constructor, so both paths share one init.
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
        // Passing this as the root attaches the inflated children directly to this layout.
        LayoutInflater.from(context).inflate(R.layout.hw_bg_image_view_layout, this)
    }

    private fun initView(attrs: AttributeSet?) {
        // This must run before applyStyledAttributes, or the id lookups there would find nothing
        // and the !! would throw.
        initLayout()
        applyStyledAttributes(attrs)
        if(isInEditMode) {

        }
    }

    private fun applyStyledAttributes(attrs: AttributeSet?) {
        // Without attributes, the children keep the values from the inflated layout.
        if(attrs == null) {
            return
        }
        val typedArray = context.obtainStyledAttributes(attrs, StyleableIds.HWImageView)
        val imageResId = typedArray.getResourceId(
                5, R.color.colorTransparent)
        val cardBackground = typedArray.getColor(
                0, ContextCompat.getColor(context, R.color.colorTransparent)
        )
        val radius = typedArray.getDimension(
                1, 0.0f)
        val elevation = typedArray.getDimension(
                2, 0.0f)
        // getDimension returns pixels. When the attribute is absent, the dimen resource gives the
        // default size.
        val width = typedArray.getDimension(
                4, resources.getDimension(R.dimen.hw_bg_image_view_default_width)
        )
        val height = typedArray.getDimension(
                3, resources.getDimension(R.dimen.hw_bg_image_view_default_height)
        )
        // The TypedArray is recycled only after every value has been copied into locals.
        typedArray.recycle()

        findCachedViewById<AppCompatImageView?>(ViewIds.imageView)!!.setImageResource(imageResId)
        // toInt truncates float pixels, so 120.7 becomes 120.
        findCachedViewById<AppCompatImageView?>(ViewIds.imageView)!!.layoutParams = FrameLayout.LayoutParams(width.toInt(), height.toInt())
        findCachedViewById<CardView?>(ViewIds.imageCard)!!.setCardBackgroundColor(cardBackground)
        findCachedViewById<CardView?>(ViewIds.imageCard)!!.radius = radius
        findCachedViewById<CardView?>(ViewIds.imageCard)!!.elevation = elevation

    }

    /**
     * dontAnimate skips the transition when the image arrives. fitCenter scales the image to fit
     * inside the view and keeps its aspect ratio.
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
        // The cast is unchecked, so asking for the wrong view type fails only where the result is
        // used.
        return cachedView as T?
    }

    /**
     * Sets a local drawable directly on the image, without going through Glide.
     */
    fun setImageResource(iconResId: Int) {
        findCachedViewById<AppCompatImageView?>(ViewIds.imageView)!!.setImageResource(iconResId)
    }
}
