/*
 * Builds a blog image view as a vertical LinearLayout. It inflates a card-and-image layout,
 * applies XML styling, and loads remote images with Glide. Unlike the fit-centered variants, it
 * loads with centerInside and falls back to an 8.0f radius and elevation. Children are found
 * through findCachedViewById, which stores found views in viewCache, and styling runs only after
 * inflation so those lookups succeed.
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

class HWBlogImageView: LinearLayout {
    /**
     * Stores each child view found, by id. Ids that are not found are not stored and are searched
     * again on later calls.
     */
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * Delegates with defStyleAttr 0, so XML inflation takes the same init path.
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
        // Inflating with this as the root adds the blog layout's children directly beneath this
        // view.
        LayoutInflater.from(context).inflate(R.layout.hw_image_view_blog_layout, this)
    }

    private fun initView(attrs: AttributeSet?) {
        // The order matters: applyStyledAttributes uses !! on the children, which exist only after
        // this inflation.
        initLayout()
        applyStyledAttributes(attrs)
        if(isInEditMode) {

        }
    }

    private fun applyStyledAttributes(attrs: AttributeSet?) {
        // With null attrs, nothing is styled and the inflated defaults stay.
        if(attrs == null) {
            return
        }
        val typedArray = context.obtainStyledAttributes(attrs, StyleableIds.HWImageView)
        val imageResId = typedArray.getResourceId(
                5, R.color.colorTransparent)
        val cardBackground = typedArray.getColor(
                0, ContextCompat.getColor(context, R.color.colorTransparent)
        )
        // getDimension returns pixels, so the 8.0f fallback means 8 pixels, not 8 dp, for both
        // radius and elevation.
        val radius = typedArray.getDimension(
                1, 8.0f)
        val elevation = typedArray.getDimension(
                2, 8.0f)
        // Width and height fall back to the blog dimen resources.
        val width = typedArray.getDimension(
                4, resources.getDimension(R.dimen.hw_blog_image_view_default_width)
        )
        val height = typedArray.getDimension(
                3, resources.getDimension(R.dimen.hw_blog_image_view_default_height)
        )
        // The TypedArray is recycled once its values have been read into locals.
        typedArray.recycle()

        findCachedViewById<AppCompatImageView?>(ViewIds.imageView)!!.setImageResource(imageResId)
        // toInt truncates the pixel sizes, so 250.5 becomes 250.
        findCachedViewById<AppCompatImageView?>(ViewIds.imageView)!!.layoutParams = FrameLayout.LayoutParams(width.toInt(), height.toInt())
        findCachedViewById<CardView?>(ViewIds.imageCard)!!.setCardBackgroundColor(cardBackground)
        findCachedViewById<CardView?>(ViewIds.imageCard)!!.radius = radius
        findCachedViewById<CardView?>(ViewIds.imageCard)!!.elevation = elevation

    }

    /**
     * centerInside only scales an image down to fit and never enlarges a smaller one. dontAnimate
     * drops the transition.
     */
    fun loadImage(imageUrl: String, diskCacheStrategy: DiskCacheStrategy = DiskCacheStrategy.AUTOMATIC) {
        GlideProvider.requestManager(context)
            .load(imageUrl)
            .apply(
                RequestOptions()
                    .diskCacheStrategy(diskCacheStrategy)
                    .dontAnimate()
                    .centerInside()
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
        // This is an unchecked cast, so a mismatched T surfaces where the caller uses the view.
        return cachedView as T?
    }

    /**
     * Sets the drawable straight onto the image view, bypassing Glide.
     */
    fun setImageResource(iconResId: Int) {
        findCachedViewById<AppCompatImageView?>(ViewIds.imageView)!!.setImageResource(iconResId)
    }
}
