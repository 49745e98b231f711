package splash

import android.content.Context
import android.content.SharedPreferences
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ClickableSpan
import android.view.View
import app.analytics.ChatManager
import app.api.ApiService
import app.model.UserManager
import app.splash2.SplashAdView
import com.mivabex.R
import presenter.BasePresenter

/**
 * Presenter of the screen after a match: the matched psychologist's card, and a link on to home.
 */
class SplashPresenter(
    service: ApiService,
    private val sharedPreferences: SharedPreferences,
    private val context: Context,
    private val chatManager: ChatManager,
    private val userManager: UserManager
) : BasePresenter<SplashAdView>(service) {

    override fun onAttach(firstAttach: Boolean) {
        val name = userManager.psychologist?.fullName ?: userManager.user.currentProviderName ?: ""
        view?.showAd(userManager.psychologist?.imageUrl ?: userManager.user.currentProviderImage ?: "", SpannableString(name))
        val homeText = view?.resources2?.getString(R.string.post_psychologist_match_home_text) ?: ""
        val skip = SpannableString(homeText)
        skip.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                view?.dismiss()
            }
        }, 0, homeText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        view?.setSkipText(skip)
    }

    override fun onStart(firstStart: Boolean) {
    }

    override fun onStop() {
    }
}
