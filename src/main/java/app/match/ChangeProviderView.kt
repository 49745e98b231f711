/*
 * Rendering calls from ChangeProviderPresenter; showAll is true when the tag list was cut to five
 * tags plus a count.
 */
package app.match

import app.base.view.AlertDialogView
import app.model.PsychologistModel

interface ChangeProviderView : AlertDialogView {
    fun showProfile(imageUrl: String, profileText: String, psychologistModel: PsychologistModel)
    fun showSpecialityTags(specialityTags: ArrayList<String>, showAll: Boolean, specialityTagsAll: ArrayList<String>)

}
