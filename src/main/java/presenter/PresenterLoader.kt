/*
 * Keeps one presenter per loader: the factory builds it when none is held, later starts redeliver
 * it, and reset detaches and drops it.
 */
package presenter

import android.content.Context
import androidx.loader.content.Loader

/**
 * Loader which creates and retains a [Presenter] instance using a [PresenterFactory].
 */
class PresenterLoader<P : Presenter<*>>(
    context: Context,
    private val factory: PresenterFactory<out P>
) : Loader<P>(context) {

    private var presenter: P? = null

    override fun onForceLoad() {
        presenter = factory.create()
        deliverResult(presenter)
    }

    override fun onReset() {
        presenter?.let {
            it.onDetach()
            presenter = null
        }
    }

    /**
     * Reuses the held presenter if there is one; otherwise forceLoad creates it.
     */
    override fun onStartLoading() {
        presenter?.let { deliverResult(presenter) } ?: forceLoad()
    }

}
