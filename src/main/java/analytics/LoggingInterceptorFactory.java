/*
 * Hands out the HttpLoggingInterceptor built by provideLoggingInterceptor. It needs only the
 * module, and it is the type that OkHttpClientFactory takes for its logging interceptor.
 */
package analytics;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Provides the HttpLoggingInterceptor of NetworkModule2.provideLoggingInterceptor; DaggerAppComponent memoizes it with
 * DoubleCheck. Written in Dagger's generated shape: this build runs no annotation processor.
 */
public final class LoggingInterceptorFactory implements Factory<HttpLoggingInterceptor> {
    private final NetworkModule2 module;

    private LoggingInterceptorFactory(NetworkModule2 module) {
        this.module = module;
    }

    @Override
    public HttpLoggingInterceptor get() {
        // A null interceptor from the module makes checkNotNullFromProvides throw a
        // NullPointerException.
        return Preconditions.checkNotNullFromProvides(module.provideLoggingInterceptor());
    }

    public static LoggingInterceptorFactory create(NetworkModule2 module) {
        return new LoggingInterceptorFactory(module);
    }
}
