/*
 * Builds a fresh OkHttp client and Retrofit instance on every call, so each ApiService returned is
 * independent and points at the backend's url().
 */
package com.mivabex.testing;

import app.api.ApiService;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import stub.backend.StandInBackend;

/**
 * The app's ApiService on the stand-in backend, built as NetworkModule2 builds it (Gson naming,
 * RxJava adapter), signed in with the given token or, with null, signed out.
 */
public final class TestApi {
    private TestApi() {
    }

    public static ApiService create(StandInBackend backend, String token) {
        OkHttpClient.Builder http = new OkHttpClient.Builder();
        if (token != null) {
            // The interceptor rewrites every outgoing request to carry 'Authorization: Bearer
            // <token>', replacing any Authorization header already set. A null token leaves
            // requests untouched.
            http.addInterceptor(c -> c.proceed(c.request().newBuilder().header("Authorization", "Bearer " + token).build()));
        }
        return new Retrofit.Builder()
                .baseUrl(backend.url())
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder()
                        .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(http.build())
                .build()
                .create(ApiService.class);
    }
}
