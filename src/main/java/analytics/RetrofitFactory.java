/*
 * Builds the Retrofit from Gson, the OkHttpClient and SharedPreferences, each fetched from its
 * provider inside get. Asking for a Retrofit is therefore the point at which the client and its
 * own bindings are resolved. ApiServiceFactory takes a Retrofit provider to make the ApiService.
 */
package analytics;

import android.content.SharedPreferences;
import com.google.gson.Gson;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * Provides the Retrofit of NetworkModule2.provideRetrofit; DaggerAppComponent memoizes it with
 * DoubleCheck. Written in Dagger's generated shape: this build runs no annotation processor.
 */
public final class RetrofitFactory implements Factory<Retrofit> {
    private final NetworkModule2 module;
    private final Provider<Gson> gson;
    private final Provider<OkHttpClient> okHttpClient;
    private final Provider<SharedPreferences> sharedPreferences;

    private RetrofitFactory(NetworkModule2 module, Provider<Gson> gson, Provider<OkHttpClient> okHttpClient, Provider<SharedPreferences> sharedPreferences) {
        this.module = module;
        this.gson = gson;
        this.okHttpClient = okHttpClient;
        this.sharedPreferences = sharedPreferences;
    }

    @Override
    public Retrofit get() {
        // Gson, then the client, then the preferences are resolved, in the order of
        // provideRetrofit's parameters. A null Retrofit makes checkNotNullFromProvides throw a
        // NullPointerException.
        return Preconditions.checkNotNullFromProvides(module.provideRetrofit(gson.get(), okHttpClient.get(), sharedPreferences.get()));
    }

    public static RetrofitFactory create(NetworkModule2 module, Provider<Gson> gson, Provider<OkHttpClient> okHttpClient, Provider<SharedPreferences> sharedPreferences) {
        return new RetrofitFactory(module, gson, okHttpClient, sharedPreferences);
    }
}
