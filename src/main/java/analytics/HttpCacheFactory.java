/*
 * Builds the OkHttp Cache from the application object. That object is taken from its provider at
 * every get call, not when create runs.
 */
package analytics;

import com.mivabex.MivabexApp;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.Cache;

/**
 * Provides the Cache of NetworkModule2.provideHttpCache; DaggerAppComponent memoizes it with
 * DoubleCheck. Written in Dagger's generated shape: this build runs no annotation processor.
 */
public final class HttpCacheFactory implements Factory<Cache> {
    private final NetworkModule2 module;
    private final Provider<MivabexApp> app;

    /**
     * The constructor is private, so instances come only from create.
     */
    private HttpCacheFactory(NetworkModule2 module, Provider<MivabexApp> app) {
        this.module = module;
        this.app = app;
    }

    @Override
    public Cache get() {
        // A null Cache from the module makes checkNotNullFromProvides throw a
        // NullPointerException.
        return Preconditions.checkNotNullFromProvides(module.provideHttpCache(app.get()));
    }

    public static HttpCacheFactory create(NetworkModule2 module, Provider<MivabexApp> app) {
        return new HttpCacheFactory(module, app);
    }
}
