/*
 * Sets the Accept-Language header from the stored language and country, then lists the therapy
 * languages. Choosing a language creates the temporary user, stores its token as a header and
 * sends the device details. It then uses the stored registration flow type to either ask the
 * backend which onboarding to use or open the therapy screen directly. The view supplies the
 * device details and carries out every navigation.
 */
package app.language

import android.content.Context
import android.content.SharedPreferences
import analytics.NetworkModule2
import app.analytics.ChatManager
import app.api.ApiService
import app.model.DeviceInfoRequestModel
import app.model.UserManager
import app.pridezo.LanguageItem
import presenter.BasePresenter
import java.util.Locale
import java.util.TimeZone

/**
 * Lists the therapy languages and, once one is chosen, creates the temporary user that the
 * questionnaire and sign-up go on with (sent as the Temp-User-Token header).
 */
class LanguagePresenter(
    service: ApiService,
    private val sharedPreferences: SharedPreferences,
    private val userManager: UserManager,
    private val chatManager: ChatManager,
    private val context: Context
) : BasePresenter<LanguageView>(service) {

    override fun onAttach(firstAttach: Boolean) {
        // The device locale is the default when nothing is stored. "en" and "US" are used only
        // when getString yields null.
        val language = sharedPreferences.getString("languageKey", Locale.getDefault().language) ?: "en"
        val country = sharedPreferences.getString("countryKey", Locale.getDefault().country) ?: "US"
        // This runs on every attach, so a language applied in between is used for the next list.
        // For example, "en" and "US" become "en-US".
        NetworkModule2.headerStore.setAcceptLanguage("$language-$country")
        request(service.getTherapyLanguages(), { languages ->
            view?.showLanguageList(languages, ArrayList<Any>(languages.map { LanguageItem(it) }))
        })
    }

    override fun onStop() {}

    /**
     * Applies the language stored under the given key, with the stored country.
     */
    fun changeLanguage(key: String) {
        // Only the language key varies; the country always comes from countryKey.
        val language = sharedPreferences.getString(key, Locale.getDefault().language) ?: "en"
        val country = sharedPreferences.getString("countryKey", Locale.getDefault().country) ?: "US"
        view?.applyLanguage(language, country)
    }

    /**
     * Creates the temporary user for the chosen therapy language and sends the device details
     * under it. Registration flow type 1 (or none known) asks the questionnaire first; any other
     * goes to sign-up first.
     */
    fun setTherapyLanguage(therapyLanguage: Int) {
        request(service.createTempUser(therapyLanguage), { tempUser ->
            NetworkModule2.headerStore.putHeader("Temp-User-Token", tempUser.token)
            // The device details are sent after the Temp-User-Token header is set, so they go out
            // under the new temporary user.
            saveDeviceInfo()
            // A missing key reads as the string "null", which takes the same branch as flow type
            // 1.
            val flowType = sharedPreferences.getString("registrationFlowType", "null") ?: "null"
            if (flowType == "1" || flowType == "null") {
                // If asking for the onboarding kind fails, false is passed on and no error is
                // shown.
                requestSilently(service.useNewOnboarding(), { isNew ->
                    view?.onTempUserReady(tempUser.token, isNew, therapyLanguage)
                }, { _, _ -> view?.onTempUserReady(tempUser.token, false, therapyLanguage) }, showGenericError = false)
            } else {
                view?.openTherapyScreen(tempUser.token, therapyLanguage)
            }
        })
    }

    private fun saveDeviceInfo() {
        // With no view the device details cannot be read, so nothing is sent.
        val languageView = view ?: return
        val deviceInfo = DeviceInfoRequestModel(
            languageView.onDetach(),
            languageView.getCountry2(),
            languageView.getEmail(),
            languageView.getPhone(),
            TimeZone.getDefault().id,
            sharedPreferences.getBoolean("notifPermissionGaranted", false)
        )
        // The result and errors are ignored, and the flow does not wait for this request.
        requestSilently(service.saveDeviceInfo(deviceInfo), showGenericError = false)
    }
}
