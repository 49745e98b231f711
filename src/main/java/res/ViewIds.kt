/*
 * Gives the shared image card id and image view id fixed names, as constants holding the generated
 * R ids.
 */
package res

import com.mivabex.R

/**
 * Child ids of the image compound views; the card is imageCard in every hw_*image_view layout.
 */
object ViewIds {
    const val cardView = R.id.imageCard
    const val imageView = R.id.imageView
}
