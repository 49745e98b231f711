/*
 * A Dagger module with no provider methods, so it adds no bindings.
 */
package analytics

import dagger.Module

@Module
class EmptyModule {
}
