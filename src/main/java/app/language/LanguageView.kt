/*
 * Declares what the language screen must provide: a context, four device details read as strings,
 * and the callbacks that show the list, apply a locale and continue the sign-up.
 */
package app.language

import android.content.Context
import app.base.view.AlertDialogView
import app.model.LanguageResponseModel

/**
 * The language choice screen: the therapy languages, the chosen locale and the temporary user
 * the sign-up continues with. getEmail, getCountry2, getPhone and onDetach give the device's OS
 * release, model, app version and brand.
 */
interface LanguageView : AlertDialogView {

    fun getContext(): Context

    fun getEmail(): String
    fun getCountry2(): String
    fun getPhone(): String
    fun onDetach(): String

    fun showLanguageList(languageResponseModel: ArrayList<LanguageResponseModel>, items: ArrayList<Any>)

    fun applyLanguage(language: String, country: String)

    fun openTherapyScreen(tempUserToken: String, therapyLanguage: Int)

    /**
     * isNewOnBoarding is also false when the backend could not be asked.
     */
    fun onTempUserReady(tempUserToken: String, isNewOnBoarding: Boolean, therapyLanguage: Int)
}
