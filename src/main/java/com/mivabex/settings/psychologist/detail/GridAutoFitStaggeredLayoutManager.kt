/*
 * Keeps a staggered grid's span count matched to how many columns of columnWidth fit in the
 * available space, capped at maxSpanCount. A layout pass whose width differs from the last one
 * recalculates the count and posts the change to the main thread.
 */
package com.mivabex.settings.psychologist.detail

import android.content.Context
import android.os.Handler
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import kotlin.math.max
import kotlin.math.min

public class GridAutoFitStaggeredLayoutManager : StaggeredGridLayoutManager {

    companion object

    private var columnWidth: Int = 0
    private var maxSpanCount: Int = 0
    private var lastLayoutWidth: Int = 0
    private var context: Context? = null

    protected constructor() : super(0, 0)

    private fun postSpanCount(newSpanCount: Int) {
        val cont = context

        cont?.let {
            val handler = Handler(it.mainLooper)
            // Posting defers the span change until after the current layout pass instead of
            // applying it mid-layout.
            handler.post { spanCount = newSpanCount }
        }

    }

    private fun recalculateSpanCount() {
        val availableWidth = if (orientation == RecyclerView.VERTICAL)
            width - paddingRight - paddingLeft
        else
            height - paddingTop - paddingBottom

        // For example, 1000 px of space with 300 px columns gives 3, then capped by maxSpanCount;
        // 200 px gives 0, which is raised to 1.
        postSpanCount(min(maxSpanCount, max(1, availableWidth / columnWidth)))

        lastLayoutWidth = width
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        // The columnWidth > 0 check guards the division in recalculateSpanCount.
        if (width != lastLayoutWidth && width > 0 && columnWidth > 0)
            recalculateSpanCount()
        super.onLayoutChildren(recycler, state)
    }
}
