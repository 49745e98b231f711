/*
 * Fetches a content dashboard and splits it into meditation, breathing and CBT sections for the
 * view. The three lists live in the presenter and are rebuilt on each load: cleared, refilled from
 * the response and then passed to the view, which gets the same list objects every time. Locale
 * and server settings are written to the shared header store before the request.
 */
package content

import android.content.SharedPreferences
import analytics.NetworkModule2
import app.analytics.ChatManager
import app.api.ApiService
import app.model.MeditationsContentModel
import app.model.CbtContentModel
import app.model.UserManager
import presenter.BasePresenter
import app.pridezo.BreathExerciseItem
import app.pridezo.CbtModuleDetail
import app.pridezo.MeditationDetail
import java.util.Locale

class ContentListPresenter(service: ApiService,
                                            private val userManager: UserManager,
                                            private val chatManager: ChatManager,
                                            private val sharedPreferences: SharedPreferences)
    : BasePresenter<ContentListView>(service) {

    companion object

    /**
     * These lists are kept as fields and handed to the view by reference, so a later load clears
     * and refills the lists the view already holds.
     */
    private val meditationItems = ArrayList<Any>()
    private val breathItems = ArrayList<Any>()
    private val cbtItems = ArrayList<Any>()

    private fun loadContentLists() {
        // Request headers taken from the stored locale and server settings
        val lang = sharedPreferences?.getString("languageKey", Locale.getDefault().language) ?: "en"
        val country = sharedPreferences?.getString("countryKey", Locale.getDefault().country) ?: "US"
        NetworkModule2.headerStore.setAcceptLanguage(lang + "-" + country)
        NetworkModule2.headerStore.setClientPlatform("0")
        NetworkModule2.headerStore.setClientVersion("3.2.0")
        NetworkModule2.headerStore.setBaseUrl(sharedPreferences?.getString("newUrl", "https://api.app.example") ?: "https://api.app.example")
        // The raw response reaches the view before the lists are rebuilt.
        subscribe(getService().getMeditationDashboard(), {
            view?.showMeditationsResponse(it)
            // Clearing first stops repeat loads, one per attach, from stacking duplicate items.
            meditationItems.clear()
            breathItems.clear()
            cbtItems.clear()
            // A missing section leaves its list empty, and the view still receives it.
            it.meditations?.let { meditationsList ->
                meditationItems.addAll(meditationsList.map { toMeditationModel(it) })
            }
            it.breath_exercises?.let { breathList ->
                breathItems.addAll(breathList.map { toBreathModel(it) })
            }
            it.icbt_modules?.let { cbtList ->
                cbtItems.addAll(cbtList.map { toCbtModel(it) })
            }
            view?.showMeditationItems(meditationItems)
            view?.showBreathItems(breathItems)
            view?.showCbtItems(cbtItems)
            view?.finishView()
        }, { _, _ -> })
    }

    private fun toMeditationModel(model: MeditationsContentModel): MeditationDetail =
            MeditationDetail(model)

    /**
     * Breathing exercises arrive in the same model type as meditations but are wrapped in a
     * different item class.
     */
    private fun toBreathModel(model: MeditationsContentModel): BreathExerciseItem =
            BreathExerciseItem(model)

    private fun toCbtModel(model: CbtContentModel): CbtModuleDetail =
            CbtModuleDetail(model)

    override fun onAttach(firstAttach: Boolean) {
        view?.hideKeyboard()
        loadContentLists()
    }

    /**
     * This only forwards the choice to the view; no request is made.
     */
    fun onMeditationSelected(meditationsContentModel: MeditationsContentModel) {
        view?.showMeditation(meditationsContentModel)
    }

    override fun onStart(firstStart: Boolean) {
    }

    override fun onStop() {
    }
}
