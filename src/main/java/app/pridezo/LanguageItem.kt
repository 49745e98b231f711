/*
 * Wraps one language response model as a list row; toString labels it Detail.
 */
package app.pridezo

import app.model.LanguageResponseModel

data class LanguageItem(
    val languageResponseModel: LanguageResponseModel
) {
    override fun toString(): String = "Detail(languageResponseModel=$languageResponseModel)"
}
