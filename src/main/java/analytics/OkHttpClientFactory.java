/*
 * Builds the OkHttpClient from three bindings: the HTTP cache, the logging interceptor and the
 * header interceptor. Each is taken from its provider only when get runs, so those bindings are
 * resolved at that point, not when create runs. RetrofitFactory in turn takes an OkHttpClient
 * through its own provider.
 */
package analytics;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Provides the OkHttpClient of NetworkModule2.provideOkHttpClient; DaggerAppComponent memoizes it with
 * DoubleCheck. Written in Dagger's generated shape: this build runs no annotation processor.
 */
public final class OkHttpClientFactory implements Factory<OkHttpClient> {
    private final NetworkModule2 module;
    private final Provider<Cache> cache;
    private final Provider<HttpLoggingInterceptor> loggingInterceptor;
    private final Provider<Interceptor> headerInterceptor;

    private OkHttpClientFactory(NetworkModule2 module, Provider<Cache> cache, Provider<HttpLoggingInterceptor> loggingInterceptor, Provider<Interceptor> headerInterceptor) {
        this.module = module;
        this.cache = cache;
        this.loggingInterceptor = loggingInterceptor;
        this.headerInterceptor = headerInterceptor;
    }

    @Override
    public OkHttpClient get() {
        // The arguments resolve in the order cache, logging, header, which is the order
        // provideOkHttpClient takes them. A null client makes checkNotNullFromProvides throw a
        // NullPointerException.
        return Preconditions.checkNotNullFromProvides(module.provideOkHttpClient(cache.get(), loggingInterceptor.get(), headerInterceptor.get()));
    }

    public static OkHttpClientFactory create(NetworkModule2 module, Provider<Cache> cache, Provider<HttpLoggingInterceptor> loggingInterceptor, Provider<Interceptor> headerInterceptor) {
        return new OkHttpClientFactory(module, cache, loggingInterceptor, headerInterceptor);
    }
}
