/*
 * Child graph that injects the two auth fragments, built from AppComponent with a StubModule and
 * inheriting the parent's bindings.
 */
package app.di

import app.auth.AuthFooterFragment
import app.auth.AuthFragment
import analytics.StubModule
import dagger.Subcomponent

/**
 * The fragments that require Dagger dependency injection.
 */
@Subcomponent(modules = [StubModule::class])
interface AuthSubcomponent {
  fun injectAuthFragment(fragment: AuthFragment)
  fun injectAuthFooterFragment(fragment: AuthFooterFragment)
}
