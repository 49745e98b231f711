/*
 * Loads one content item's link when a view attaches and hands it to the view, together with the
 * name, background and duration given at construction. Before each request it writes locale and
 * server settings into the shared header store, so the call uses the latest stored values.
 */
package content

import android.content.SharedPreferences
import analytics.NetworkModule2
import app.analytics.ChatManager
import app.api.ApiService
import app.model.UserManager
import presenter.BasePresenter
import java.util.Locale

class ContentDetailPresenter(
        service: ApiService,
        private val userManager: UserManager,
        private val chatManager: ChatManager,
        private val sharedPreferences: SharedPreferences,
        private val contentUrl: String,
        private val name: String,
        private val backgroundUrl: String,
        private val id: Int,
        private val contentDuration: Int

) : BasePresenter<ContentDetailView>(service) {

    companion object

    private fun loadContent() {
        // Request headers taken from the stored locale and server settings
        val lang = sharedPreferences?.getString("languageKey", Locale.getDefault().language) ?: "en"
        val country = sharedPreferences?.getString("countryKey", Locale.getDefault().country) ?: "US"
        // Stored keys win over the device locale; for example, a stored language of fr and country
        // of CA give the header fr-CA.
        NetworkModule2.headerStore.setAcceptLanguage(lang + "-" + country)
        NetworkModule2.headerStore.setClientPlatform("0")
        NetworkModule2.headerStore.setClientVersion("3.2.0")
        NetworkModule2.headerStore.setBaseUrl(sharedPreferences?.getString("newUrl", "https://api.app.example") ?: "https://api.app.example")
        // The response goes to the view as its content URL. The view is finished whether the
        // request succeeds or fails, and the error details are ignored.
        subscribe(getService().getMeditationContentUrl(id), {
            view?.showContentDetail(name, backgroundUrl, it, contentDuration)
            view?.finishView()
        }, { _, _ ->
            view?.finishView()
        })
    }

    /**
     * Runs on every attach, so each attach sends a new request.
     */
    override fun onAttach(firstAttach: Boolean) {
        view?.hideKeyboard()
        loadContent()
    }

    override fun onStart(firstStart: Boolean) {
    }

    override fun onStop() {
    }
}
