package app.di

import analytics.EmptyModule
import com.mivabex.firebase.HWFirebaseMessagingService
import dagger.Subcomponent

/**
 * The services that require Dagger dependency injection.
 */
@Subcomponent(modules = [EmptyModule::class])
interface FirebaseSubcomponent {
  fun injectHWFirebaseMessagingService(service: HWFirebaseMessagingService)
}
