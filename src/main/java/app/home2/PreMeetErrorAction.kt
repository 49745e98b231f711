/*
 * Handles a failed pre-meet suggestion request as if no suggestion exists, then chooses between
 * hiding content and showing packages, and fills the session count from the profile.
 */
package app.home2

import app.pridezo.AppointmentListItem

class PreMeetErrorAction(private val presenter: HomePresenter): Function2<Throwable, app.model.ErrorModel?, kotlin.Unit> {
    override operator fun invoke(p1: kotlin.Throwable, p2: app.model.ErrorModel?): kotlin.Unit {
        // Reset before the check, so the !isSuggested term below is always true on this path.
        presenter.isSuggested = false
        // Content is hidden only for a profile with no trial used and last package size 0, on
        // first open or a showPreMeetScreen uri, whose uri is null, empty, the homepage, the text
        // "null" or showPreMeetScreen; e.g. uri showPreMeetScreen with an unused trial and size 0
        // hides content even when it is not the first open.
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
        // Uses the profile-wide remaining count, with no per-provider choice as in
        // PreMeetResponseAction.
        if (presenter.userManager.userProfile != null) presenter.view?.showSessionCount(presenter.userManager.userProfile.remainingSessionCount, presenter.appointments, true)
        presenter.view?.finishView()
        presenter.view?.setBannerVisible(true)
    }
}
