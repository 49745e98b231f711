/*
 * These are the callbacks a content list screen implements: the raw dashboard, one selected
 * meditation, and three section lists that may be empty.
 */
package content

import app.base.view.AlertDialogView
import app.model.MeditationsContentModel
import app.model.MeditationsResponse

interface ContentListView : AlertDialogView {

    fun showMeditationsResponse(meditationsResponseModel: MeditationsResponse)
    fun showMeditation(meditationsContentModel : MeditationsContentModel)
    fun showMeditationItems(items: ArrayList<Any>?)
    fun showBreathItems(items: ArrayList<Any>?)
    fun showCbtItems(items: ArrayList<Any>?)
}
