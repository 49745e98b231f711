package app.appointment

import app.base.view.AlertDialogView
import app.model.SessionType

interface AppointmentView2 : AlertDialogView {
    /**
     * Items are ProviderTypesDetail entries built by the presenter.
     */
    fun showProviderTypes(items: ArrayList<Any>, appointmentType: SessionType)
    fun showNoSessionDialog()
    fun showError()
    fun setLoadingVisible(isVisible: Boolean)
    /**
     * Gets 2 when the requested type was null.
     */
    fun showOnboarding(isNewOnBoarding: Boolean, providerTypeId: Int?)
}
