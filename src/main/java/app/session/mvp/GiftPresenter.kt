/*
 * Fetches a gift session code and hands it to the view. onAttach starts loadGiftCode only when the
 * view's resources2 is non-null. loadGiftCode hides the keyboard and subscribes to
 * getGiftSessionCode. On a result it shows the code and image with a fixed session count of 1,
 * then calls finishView. onStart and onStop do nothing.
 */
package app.session.mvp

import android.content.SharedPreferences
import app.analytics.ChatManager
import app.api.ApiService
import app.model.GiftCodeResponseModel as SessionGift
import app.model.UserManager
import presenter.BasePresenter

class GiftPresenter(service: ApiService,
                          private val userManager: UserManager,
                          private val sharedPreferences: SharedPreferences,
                          private val chatManager: ChatManager) : BasePresenter<GiftView>(service) {

    private fun loadGiftCode() {
        getView()?.hideKeyboard()
        subscribe(service.getGiftSessionCode(), { sessionGift: SessionGift ->
            getView()?.showGift(
                sessionGift.giftCode,
                1,
                sessionGift.imageUrl
            )
            getView()?.finishView()
        })
    }

    override fun onAttach(firstAttach: Boolean) {
        getView()?.run {
            // firstAttach is not consulted, so this check runs on every attach.
            if (resources2 != null) {
                loadGiftCode()
            }
        }
    }

    override fun onStart(firstStart: Boolean) {
    }

    override fun onStop() {
    }

}
