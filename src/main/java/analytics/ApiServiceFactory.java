/*
 * Builds the ApiService from the Retrofit its provider gives. That provider is asked anew on each
 * get call, so the Retrofit is resolved only then, not when create runs.
 */
package analytics;

import app.api.ApiService;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

/**
 * Provides the ApiService of NetworkModule2.provideApiService; DaggerAppComponent memoizes it with
 * DoubleCheck. Written in Dagger's generated shape: this build runs no annotation processor.
 */
public final class ApiServiceFactory implements Factory<ApiService> {
    private final NetworkModule2 module;
    private final Provider<Retrofit> retrofit;

    private ApiServiceFactory(NetworkModule2 module, Provider<Retrofit> retrofit) {
        this.module = module;
        this.retrofit = retrofit;
    }

    @Override
    public ApiService get() {
        // checkNotNullFromProvides throws a NullPointerException if the module returns null,
        // instead of passing null on.
        return Preconditions.checkNotNullFromProvides(module.provideApiService(retrofit.get()));
    }

    public static ApiServiceFactory create(NetworkModule2 module, Provider<Retrofit> retrofit) {
        return new ApiServiceFactory(module, retrofit);
    }
}
