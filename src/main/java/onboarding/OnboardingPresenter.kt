/*
 * Shows onboarding content on attach. A separate call to checkNewOnboarding asks the server
 * whether the new onboarding applies and passes the boolean answer to the view.
 */
package onboarding

import app.api.ApiService
import presenter.BasePresenter

class OnboardingPresenter(service: ApiService) : BasePresenter<OnboardingView>(service) {

    fun checkNewOnboarding() {
        subscribe(getService().useNewOnboarding(), { newReview ->
            view?.showNewOnboarding(newReview)
        })
    }

    override fun onAttach(firstAttach: Boolean) {
        view?.showContent()
    }

    override fun onStart(firstStart: Boolean) {
    }

    override fun onStop() {
    }
}
