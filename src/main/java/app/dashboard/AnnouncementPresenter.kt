/*
 * Loads one announcement by its id, formats its content into a string resource, and hands both to
 * the view; dismissAnnouncement marks it read and then notifies the view. Both requests go through
 * U with no loading indicator and no retry, and their errors are dropped.
 */
package app.dashboard

import android.content.SharedPreferences
import app.R
import app.analytics.ChatManager
import app.api.ApiService
import app.model.ErrorModel
import app.model.ResponseModel
import app.model.UserManager
import io.reactivex.Single
import presenter.BasePresenter

class AnnouncementPresenter(
    service: ApiService,
    private val userManager: UserManager,
    private val chatManager: ChatManager,
    private val sharedPreferences: SharedPreferences,
    private val announcementId : Int
) : BasePresenter<AnnouncementView>(service) {

    companion object {}

    override fun o(firstStart: Boolean) {


    }


    override fun m(firstAttach: Boolean) {
        // Loading is skipped when no view or no resources are attached, since the success handler
        // needs them to build the post text.
        if (view?.resources != null) {

            loadAnnouncement()
        }
    }

    override fun onStop() {

    }

    private fun loadAnnouncement(){

        getService().getAnnouncement(announcementId).U({
            view?.resources?.getString(R.string.blog_post_content, it.content)?.let { blogContent ->
                view?.showAnnouncementDetail(it, blogContent)
            }
        },error = { _, _ ->

        }, showLoading = false, haveRetry = false)
    }

    // Runs one of this screen's requests with its own handlers, progress and retry choice.
    private fun <T> Single<ResponseModel<T>>.U(success: (T) -> Unit, error: (Throwable, ErrorModel?) -> Unit, showLoading: Boolean, haveRetry: Boolean) =
        execute(this, success, error, retryWhenError = haveRetry, showLoading = showLoading)

    fun dismissAnnouncement(){

        // The view hears of the dismissal only after the server accepts the read mark; on failure
        // nothing happens.
        getService().markAnnouncementAsRead (announcementId).U({
            view?.onAnnouncementDismissed()
        },error = { _, _ ->

        }, showLoading = false, haveRetry = false)
    }


}
