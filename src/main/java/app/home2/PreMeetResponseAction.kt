/*
 * Applies a pre-meet suggestion response: it records and persists whether any request is present,
 * then hides content or shows packages and shows a remaining-session count. The decision matches
 * PreMeetErrorAction, except that the flag comes from the response and the count can come from the
 * current provider type.
 */
package app.home2

import app.model.SuggestedAppointmentDateResponseModel
import app.pridezo.AppointmentListItem

class PreMeetResponseAction(private val presenter: HomePresenter): Function1<SuggestedAppointmentDateResponseModel, Unit> {
    override fun invoke(p1: SuggestedAppointmentDateResponseModel) {
        // True if at least one request is present; an empty list gives false.
        presenter.isSuggested = p1.requests.any { it.isPresent }
        // Persisted under preMeetSuggested; apply() writes in the background.
        presenter.prefs.edit().putBoolean("preMeetSuggested", presenter.isSuggested).apply()
        // A present suggestion always leads to showPackages, whatever the other terms are.
        if ((!presenter.userManager.userProfile.trialUsed &&
                    presenter.userManager.userProfile.lastPurchasePackageSize.toInt() == 0) &&
            (presenter.isFirstOpen || presenter.uri == "showPreMeetScreen") &&
            (presenter.uri.isNullOrEmpty() || presenter.uri == "exampleapp://homepage" || presenter.uri == "null" || presenter.uri == "showPreMeetScreen") &&
            !presenter.isSuggested
        )
            presenter.view?.hideContent()
        else presenter.view?.showPackages()
        // The header stands for an empty list (the adapter shows it as "no scheduled sessions").
        if (presenter.appointments.isEmpty()) presenter.appointments.add(AppointmentListItem.AppointmentHeaderItem())
        // With more than one provider type, the count comes from the type whose id matches
        // currentProviderTypeId, then the profile total, then 0; e.g. types id1 count 3 and id2
        // count 5 with current id 2 show 5.
        if ((presenter.userManager.userProfile?.availableProviderTypes?.size ?: 0) > 1) {
            val providers = presenter.userManager.userProfile?.availableProviderTypes?.filter { it.providerTypeId == presenter.userManager.userProfile?.currentProviderTypeId?.toInt() }
            if (providers != null)
                // let runs even when no type matches, so a null first element falls back to the
                // profile count and does not skip the call.
                providers.firstOrNull().let {
                    presenter.view?.showSessionCount(it?.remainingSessionCount
                        ?: presenter.userManager.userProfile?.remainingSessionCount
                        ?: 0, presenter.appointments, true)
                }
        } else presenter.view?.showSessionCount(presenter.userManager.userProfile?.remainingSessionCount ?: 0, presenter.appointments, true)
        presenter.view?.finishView()
        presenter.view?.setBannerVisible(true)
    }
}
