/*
 * Loads the provider-change reasons into a bottom-sheet list, keeps the reason the user picks and
 * any typed comment, and hands both to the view on submit. onViewAttached sets the request
 * language header from saved or device locale, then fetches the reasons into the reasons list.
 * selectReason indexes that list, so it relies on the fetch having finished. The selection and the
 * free text are shared state that submitReasons passes on as they are.
 */
package app.match

import android.content.Context
import android.content.SharedPreferences
import app.analytics.ChatManager
import app.api.ApiService
import app.dialog2.BottomSheetItem
import app.model.ProviderChangeReasonResponseModel
import app.model.UserManager
import analytics.NetworkModule2
import presenter.BasePresenter
import java.util.Locale

class CancelReasonPresenter constructor(service: ApiService,  private val sharedPreferences: SharedPreferences, private val context: Context?, private val userManager: UserManager, private val chatManager: ChatManager) : BasePresenter<CancelReasonView>(service) {
    /**
     * Stays null until a reason is picked; submitReasons passes it on even while null.
     */
    private var selectedReason      : ProviderChangeReasonResponseModel? = null
    private var freeText            : String        = ""
    private val reasons             : MutableList<ProviderChangeReasonResponseModel>        = mutableListOf()

    override fun onViewAttached(firstAttach: Boolean) {
        view?.hideKeyboard()

        // A saved preference wins over the device locale, so "tr" and "TR" give the header
        // "tr-TR".
        val language                = sharedPreferences.getString("languageKey", Locale.getDefault().language) ?: "en"
        val country                 = sharedPreferences.getString("countryKey", Locale.getDefault().country) ?: "US"

        NetworkModule2.apply {
            acceptLanguage = language + "-" + country
            clientPlatform = "0"
            clientVersion = "3.2.0"
        }

        request(service.getProviderChangeReasons(), {
            // Clearing first keeps a repeat attach from duplicating entries, and keeps list
            // positions equal to indexes in reasons.
            reasons.clear()
            reasons.addAll(it)
            // A null name becomes an empty label, so positions in the sheet still match reasons.
            view?.showReasons(ArrayList(reasons.map { BottomSheetItem(it.name ?: "") }))
            view?.hideProgress()
            view?.finishView()
        }, {_, _ ->
            view?.finishView()
        })
    }

    override fun onViewStarted(firstStart: Boolean) {  }

    override fun onStop() {
    }

    private fun setSelectedReason(value: ProviderChangeReasonResponseModel?) {
        // Null or the same reason leaves the selection as it was.
        if (value == null || selectedReason == value) {

        } else {
            selectedReason = value

        }
    }

    fun selectReason(position: Int) {
        // An index outside the fetched list throws IndexOutOfBoundsException.
        setSelectedReason(reasons[position])
        if (view?.getResources() != null) {
            view?.showSelectedReason(selectedReason, freeText)
        }
    }

    fun submitReasons() {
        view?.showSubmitted(selectedReason, freeText)
    }

    fun onEmptyAction() {

    }

    /**
     * Only stores the text; it reaches the view on the next selection or on submit.
     */
    fun setFreeText(freeText: String) {
        this.freeText = freeText
    }

    fun closeScreen() {
        view?.closeScreen()
    }
}
