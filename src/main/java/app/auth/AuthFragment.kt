/*
 * Subclasses AuthFooterFragment to give it and its listener types these names. newInstance builds
 * a footer instance only to copy its arguments onto the new AuthFragment. setupView injects the
 * fragment through an auth subcomponent.
 */
package app.auth

import analytics.StubModule
import app.util.getMivabexApp

/**
 * The auth footer under the name the sign-up type screen and the DI graph use. Its listeners are
 * the footer's, so either screen's presenter can hand them on.
 */
class AuthFragment : AuthFooterFragment() {
    companion object {
        fun newInstance(
            type: AuthType,
            onRedirectionClickedListener: RedirectionClickedListener,
            authCompletedListener: AuthCompletedListener
        ) = AuthFragment().apply {
            // Only the arguments bundle is copied; the footer instance built to produce it is then
            // dropped.
            arguments = AuthFooterFragment.newInstance(type, onRedirectionClickedListener, authCompletedListener).arguments
        }
    }

    interface RedirectionClickedListener : AuthFooterFragment.RedirectionClickListener

    interface AuthCompletedListener : AuthFooterFragment.AuthCompletedListener

    override fun setupView() {
        // A new subcomponent with a new StubModule is created on every setupView call.
        getMivabexApp().applicationComponent.createAuthSubcomponent(StubModule()).injectAuthFragment(this)
    }
}
