/*
 * Declares what a screen listing psychologists must offer beyond the alert dialog view: an empty
 * state, the list, loading and messages.
 */
package app.matching

import app.base.view.AlertDialogView
import app.model.ProviderModel
import java.util.ArrayList

interface PsychologistListView: AlertDialogView{
    fun showEmptyState5()
    fun showPsychologists(psychologistModel: ArrayList<ProviderModel>, isChangePsychologist:Boolean,showNextButton:Boolean)
    fun hideLoading()
    fun showMessage(text: String?)
}
