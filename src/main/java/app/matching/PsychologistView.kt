/*
 * Declares what a psychologist matching screen must offer beyond the alert dialog view: one, two
 * or three ProviderModel entries, styled match text, paging, submit state, errors, and access to
 * its Context and to views by id.
 */
package app.matching

import android.content.Context
import android.view.View
import android.text.Spannable
import app.base.view.AlertDialogView
import app.model.ProviderModel

interface PsychologistView: AlertDialogView {
    fun showPsychologistDetail(psychologistModel0:ProviderModel)
    fun showPsychologistPair(psychologistModel0: ProviderModel, psychologistModel1: ProviderModel)
    fun hideProgress()
    fun showMatchText(initMatchByMivabexText: Spannable, showNextButton: Boolean)
    fun setSubmitEnabled(isActive: Boolean)
    fun setPage(pageNumber: Int)
    fun getContext(): Context
    fun showPsychologistSelection(psychologistModel0: ProviderModel, psychologistModel1: ProviderModel, psychologistModel2:ProviderModel)
    fun showError()
    fun findViewCached(id: Int): View?
}
