/*
 * On attach, sets shared request fields, fetches the FAQs without a loading indicator and passes
 * the rebuilt list to the view.
 */
package faq

import android.content.SharedPreferences
import analytics.NetworkModule2
import app.analytics.ChatManager
import app.api.ApiService
import app.model.FaqModel
import app.model.UserManager
import presenter.BasePresenter
import java.util.Locale

class FaqPresenter(service: ApiService, private val userManager: UserManager, private val chatManager: ChatManager, private val sharedPreferences: SharedPreferences) : BasePresenter<FaqView>(service) {
    private val items = ArrayList<FaqItemDetail>()

    override fun onAttach(firstAttach: Boolean) {
        view?.hideKeyboard()
        val language = sharedPreferences.getString("languageKey", "en") ?: "en"
        val country = sharedPreferences.getString("countryKey", Locale.getDefault().country) ?: "US"
        // For example, a stored language of en and a country of GB give en-GB. With no country
        // stored, the device locale's country is used.
        val localeStr = language + "-" + country
        NetworkModule2.acceptLanguage = localeStr
        NetworkModule2.CLIENT_PLATFORM = "0"
        NetworkModule2.CLIENT_VERSION = "3.2.0"


        execute(router.getFaqs(), {
            // Clearing before adding makes a later attach replace the list instead of appending to
            // it.
            items.clear()
            items.addAll(it.map {
                createItem(it)
            })

            view?.let {
                // The list is shown only while getResources2 returns non-null, and finishView is
                // called before showFaqItems.
                if (it.getResources2() != null) {
                    it.finishView()
                    it.showFaqItems(items)
                }
            }

        }, showLoading = false)
    }


    override fun onStart(firstStart: Boolean) {

    }

    override fun onStop() {

    }

    private fun createItem(faqModel: FaqModel): FaqItemDetail {
        return FaqItemDetail(faqModel)
    }
}
