/*
 * Hands out the MivabexApp that the module's provideApp returns. HttpCacheFactory takes a provider
 * of this type to build the cache.
 */
package analytics;

import com.mivabex.MivabexApp;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Provides the MivabexApp of AppModule.provideApp; DaggerAppComponent memoizes it with
 * DoubleCheck. Written in Dagger's generated shape: this build runs no annotation processor.
 */
public final class NetworkModule implements Factory<MivabexApp> {
    private final AppModule module;

    private NetworkModule(AppModule module) {
        this.module = module;
    }

    @Override
    public MivabexApp get() {
        // A null application from the module makes checkNotNullFromProvides throw a
        // NullPointerException.
        return Preconditions.checkNotNullFromProvides(module.provideApp());
    }

    public static NetworkModule create(AppModule module) {
        return new NetworkModule(module);
    }
}
