/*
 * Hands out the OkHttp Interceptor that provideHeaderInterceptor builds. It depends on nothing but
 * the module, so create takes nothing else.
 */
package analytics;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import okhttp3.Interceptor;

/**
 * Provides the Interceptor of NetworkModule2.provideHeaderInterceptor; DaggerAppComponent memoizes it with
 * DoubleCheck. Written in Dagger's generated shape: this build runs no annotation processor.
 */
public final class HeaderInterceptorFactory implements Factory<Interceptor> {
    private final NetworkModule2 module;

    private HeaderInterceptorFactory(NetworkModule2 module) {
        this.module = module;
    }

    @Override
    public Interceptor get() {
        // A null interceptor from the module makes checkNotNullFromProvides throw a
        // NullPointerException.
        return Preconditions.checkNotNullFromProvides(module.provideHeaderInterceptor());
    }

    public static HeaderInterceptorFactory create(NetworkModule2 module) {
        return new HeaderInterceptorFactory(module);
    }
}
