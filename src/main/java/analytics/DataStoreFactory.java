/*
 * Hands out the IntentResolver made by the module's provideDataStore. It needs no other binding,
 * so create takes only the module.
 */
package analytics;

import app.analytics.IntentResolver;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Provides the IntentResolver of AppModule.provideDataStore; DaggerAppComponent memoizes it with
 * DoubleCheck. Written in Dagger's generated shape: this build runs no annotation processor.
 */
public final class DataStoreFactory implements Factory<IntentResolver> {
    private final AppModule module;

    private DataStoreFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public IntentResolver get() {
        // A null return makes checkNotNullFromProvides throw a NullPointerException.
        return Preconditions.checkNotNullFromProvides(module.provideDataStore());
    }

    public static DataStoreFactory create(AppModule module) {
        return new DataStoreFactory(module);
    }
}
