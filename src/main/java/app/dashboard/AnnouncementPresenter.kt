package app.dashboard

import android.content.SharedPreferences
import app.R
import app.analytics.ChatManager
import app.api.ApiService
import app.model.UserManager
import presenter.BasePresenter

class AnnouncementPresenter(
    service: ApiService,
    private val userManager: UserManager,
    private val chatManager: ChatManager,
    private val sharedPreferences: SharedPreferences,
    private val announcementId : Int
) : BasePresenter<AnnouncementView>(service) {

    companion object

    override fun o(firstStart: Boolean) {


    }


    override fun m(firstAttach: Boolean) {
        // Loads on every attach, and only when resources exist to format the content.
        if (view?.resources != null) {

            loadAnnouncement()
        }
    }

    override fun onStop() {

    }

    private fun loadAnnouncement(){

        deleteUser().getAnnouncement(announcementId).U({
            // A response arriving after the view is detached is dropped.
            view?.resources?.getString(R.string.blog_post_content, it.content)?.let { blogContent ->
                view?.showAnnouncementDetail(it, blogContent)
            }
        },error = { _, _ ->

        }, showLoading = false, haveRetry = false)
    }

    fun getReviewStatus(){

        // Dismissal is reported only after the read mark succeeds; errors are swallowed.
        deleteUser().markAnnouncementAsRead (announcementId).U({
            view?.onAnnouncementDismissed()
        },error = { _, _ ->

        }, showLoading = false, haveRetry = false)
    }


}
