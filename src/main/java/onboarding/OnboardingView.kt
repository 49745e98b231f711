/*
 * Screen contract for onboarding: show content and pick the flow.
 */
package onboarding

import app.base.view.AlertDialogView

interface OnboardingView : AlertDialogView {
    fun showNewOnboarding(isNewOnBoarding: Boolean)
    fun showContent()
}
