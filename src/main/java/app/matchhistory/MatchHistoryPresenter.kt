/*
 * On attach, hides the keyboard and starts a provider-info request and a provider-history request.
 * Before the history request it sets shared request headers from the stored language, country and
 * base URL. A history result fills up to three profile slots, replaces the presenter's item list
 * and finishes the view. A failed history request only finishes the view.
 */
package app.matchhistory

import android.content.Context
import android.content.SharedPreferences
import analytics.NetworkModule2.HeaderStore
import app.analytics.ChatManager
import app.api.ApiService
import app.model.PsychologistModel as NewMatchResultModel
import app.model.ProviderHistoryResponseModel
import app.model.ProviderModel
import app.model.UserManager
import app.pridezo.MatchHistoryItem
import presenter.BasePresenter
import java.util.Locale

class MatchHistoryPresenter(
  service: ApiService,
  private val context: Context?,
  private val userManager: UserManager,
  private val chatManager: ChatManager,
  private val sharedPreferences: SharedPreferences

) : BasePresenter<MatchHistoryView>(service) {

  private val items: ArrayList<MatchHistoryItem> = ArrayList<MatchHistoryItem>()

  private fun loadMatchHistory() {
    // getString returns the locale-based default when the key is absent, so the "en" and "US"
    // fallbacks apply only on a null return; stored "pt" and "BR" give the header "pt-BR".
    val language = sharedPreferences.getString("languageKey", "${Locale.getDefault().language}") ?: "en"
    val country = sharedPreferences.getString("countryKey", "${Locale.getDefault().country}") ?: "US"
    HeaderStore.setAcceptLanguage(language + "-" + country)
    HeaderStore.setClientPlatform("0")
    HeaderStore.setClientVersion("3.2.0")
    HeaderStore.setBaseUrl(sharedPreferences.getString("newUrl", "https://api.service.example") ?: "https://api.service.example")
    request(
      service.getProviderHistory(),
      { matchHistoryResultModel: ProviderHistoryResponseModel ->
        val providers = matchHistoryResultModel.result.currentProviders
        // The first slot shows whichever provider is first, of any type; a null entry yields empty
        // strings.
        if (providers.size >= 1) view?.showFirstProfile(
          providers.first()?.imageUrl ?: "",
          providers.first()?.fullName ?: "",
          providers.first()?.title ?: ""
        )
        // The second and third slots need at least two providers, then show the first of type 2 or
        // type 3; a list holding only one type-3 provider fills no third slot.
        if (providers.size >= 2) if (providers.any {
            it?.providerTypeId == 2
          }) view?.showSecondProfile(
          providers.first {
            it?.providerTypeId == 2
          }?.imageUrl ?: "", providers.first {
            it?.providerTypeId == 2
          }?.fullName ?: "", providers.first {
            it?.providerTypeId == 2
          }?.title ?: ""
        )
        if (providers.size >= 2) if (providers.any {
            it?.providerTypeId == 3
          }) view?.showThirdProfile(
          providers.first {
            it?.providerTypeId == 3
          }?.imageUrl ?: "", providers.first {
            it?.providerTypeId == 3
          }?.fullName ?: "", providers.first {
            it?.providerTypeId == 3
          }?.title ?: ""
        )

        // Clearing first stops repeated loads from adding duplicate rows to the list passed to the
        // view.
        items.clear()

        if (matchHistoryResultModel.result.providerHistory.isNotEmpty()) {
          items.addAll(matchHistoryResultModel.result.providerHistory.map {
            toContentItem(
              it
            )
          })
        } else {
          items.add(MatchHistoryItem.MatchHistoryEmpty())
        }

        view?.showItems(items)
        view?.finishView()

      },
      { _, _ ->
        view?.finishView()
      })
  }

  /**
   * firstAttach is ignored, so every attach repeats both requests.
   */
  override fun onAttach(firstAttach: Boolean) {
    view?.hideKeyboard()
    loadProviderInfo()
    loadMatchHistory()
  }

  override fun onStart(firstStart: Boolean) {
  }

  override fun onStop() {
  }

  private fun toContentItem(matchHistoryContentModel: ProviderModel): MatchHistoryItem.MatchHistoryDetail {
    return MatchHistoryItem.MatchHistoryDetail(matchHistoryContentModel)
  }

  private fun loadProviderInfo() {
    // Failures go to ErrorIgnoringHandler, whose invoke body is empty, so a failed provider-info
    // call changes nothing on screen.
    request(
      service.getProviderInfo(),
      { newMatchResultModel: NewMatchResultModel ->
        view?.updateAndStoreUserManager(
          userManager.user,
          newMatchResultModel
        )
      },
      ErrorIgnoringHandler
    )
  }
}
