/*
 * Shows and hides a full-window loading overlay while blocking touches on the window. showProgress
 * sets FLAG_NOT_TOUCHABLE. It then reuses the view with id progressBarHolder if the window already
 * has one, otherwise inflates loading_layout and adds it as extra content, and makes it visible.
 * hideProgress clears the flag and hides that same view, so the two calls are meant to be used as
 * a pair.
 */
package app.api

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.mivabex.R

class LoadingOverlay{
    @SuppressLint("InflateParams")
    companion object {
        fun showProgress(window: Window?, context: Context) {
            window?.setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            // Looking the holder up first means repeated calls add the overlay only once.
            var layout: FrameLayout? = window?.findViewById(R.id.progressBarHolder)

            if (layout == null) {
                layout=LayoutInflater.from(context).inflate(R.layout.loading_layout,null) as FrameLayout
                val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                params.addRule(RelativeLayout.CENTER_IN_PARENT)
                window?.addContentView(layout, params)
            }
            layout.visibility = View.VISIBLE

        }

        fun hideProgress(window: Window?) {
            window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            val layout: FrameLayout? = window?.findViewById(R.id.progressBarHolder)
            layout?.visibility = View.GONE
        }

        fun onError(error: Throwable?){

        }

        fun <T> onSuccess(response:T?){

        }
    }
}
