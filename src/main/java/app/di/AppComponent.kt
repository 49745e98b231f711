/*
 * Root Dagger graph. It holds the @Singleton bindings from AppModule and NetworkModule2, and each
 * factory method builds a child subcomponent that sees these bindings plus the module passed in.
 */
package app.di

import analytics.AppModule
import analytics.EmptyModule
import analytics.NetworkModule2
import analytics.PlaceholderModule
import analytics.StubModule
import dagger.Component
import javax.inject.Singleton

/**
 * The application graph of objects.
 */
@Singleton
@Component(modules = [AppModule::class, NetworkModule2::class])
interface AppComponent {
  fun createAuthSubcomponent(module: StubModule): AuthSubcomponent
  fun createFirebaseSubcomponent(module: EmptyModule): FirebaseSubcomponent
  fun createActivitySubcomponent(module: PlaceholderModule): ActivitySubcomponent
}
