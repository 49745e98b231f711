/*
 * Hands out the SharedPreferences of providePreferences. RetrofitFactory and UserManagerFactory
 * both take this type through a provider.
 */
package analytics;

import android.content.SharedPreferences;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Provides the SharedPreferences of AppModule.providePreferences; DaggerAppComponent memoizes it with
 * DoubleCheck. Written in Dagger's generated shape: this build runs no annotation processor.
 */
public final class PreferencesFactory implements Factory<SharedPreferences> {
    private final AppModule module;

    private PreferencesFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public SharedPreferences get() {
        // A null return makes checkNotNullFromProvides throw a NullPointerException.
        return Preconditions.checkNotNullFromProvides(module.providePreferences());
    }

    public static PreferencesFactory create(AppModule module) {
        return new PreferencesFactory(module);
    }
}
