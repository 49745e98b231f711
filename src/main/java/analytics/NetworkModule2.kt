/*
 * Builds the HTTP stack. provideGson supplies a snake_case Gson with time converters.
 * provideOkHttpClient builds an OkHttp client with a 20 MiB disk cache, one-minute timeouts, and
 * logging and header interceptors. provideRetrofit creates a Retrofit instance whose base URL can
 * be overridden from shared preferences. The companion HeaderStore holds process-wide mutable
 * state, a header map and currentBaseUrl. Callers such as HomePresenter write that state, and
 * interceptRequest reads it on every outgoing request, so a change applies only to requests
 * intercepted after it.
 */
package analytics

import android.content.SharedPreferences
import android.util.Log
import app.api.ApiService
import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.mivabex.MivabexApp
import com.mivabex.core.util.InstantJsonConverter
import com.mivabex.core.util.LocalDateTimeJsonConverter
import dagger.Module
import dagger.Provides
import java.util.concurrent.TimeUnit
import javax.inject.Singleton
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import org.threeten.bp.Instant
import org.threeten.bp.LocalDateTime
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

@Module
open class NetworkModule2 {

    companion object HeaderStore {
        /**
         * Renaming the Java setter to putCurrentBaseUrl keeps it from clashing with the JVM
         * signature of the setCurrentBaseUrl(String) function declared below.
         */
        @set:JvmName("putCurrentBaseUrl")
        var currentBaseUrl: String = ""


        /**
         * Copies every stored header onto a builder of the original request. It then either
         * rewrites a test-host URL onto currentBaseUrl or forwards the request unchanged.
         * addHeader appends, so a header the request already carries is kept alongside the stored
         * one.
         */
        private fun interceptRequest(chain: Interceptor.Chain): Response {


            val original = chain.request()
            val request = original.newBuilder()


            val headerMap: HashMap<String, String> = getHeaders()
            headerMap.forEach { (key, value) ->
                Log.d("NetworkModule", "Header: $key")
                request.addHeader(key,  value)
            }
                val originalUrl: String = original.url.toString();

            // Requests aimed at the test host are redirected to the current base URL
            if (originalUrl.contains("https://test-api.myapp.example") &&
                !currentBaseUrl.contains("https://test-api.myapp.example")
            ) {

                val old = original.url.toString().substring(0, "https://test-api.myapp.example".length - 1)
                val str=  original.url.toString().substring("https://test-api.myapp.example".length)
                val newRequest = request.url(
                    currentBaseUrl + str

                ).method(original.method, original.body)
                    .build();
                return chain.proceed(newRequest)
            }

            val newRequest = request.method(original.method, original.body).build()
            return chain.proceed(newRequest);

        }

        /**
         * getHeaders returns this same map rather than a copy, so changes made through it reach
         * later requests.
         */
        val headerMap: HashMap<String, String> = HashMap()
        fun putHeader(key: String, value: String) {
            headerMap[key] = value
        }

        fun setAuthorization(jwt: String) {
            // Stores the token with the "Bearer " prefix added here; callers pass the bare JWT.
            putHeader("Authorization", "Bearer $jwt")
        }

        fun clearHeaders() {
            // Removes every stored header, including Authorization, language, platform and
            // version, until they are set again.
            headerMap.clear()
        }

        fun getHeaders(): HashMap<String, String> {
            return headerMap
        }

        fun setBaseUrl(url: String) {
            currentBaseUrl = url
        }

        fun setAcceptLanguage(lang: String) {
            putHeader("Accept-Language",  lang)
        }

        fun setReceiverId(receiverId: String) {
            putHeader("receiverId", receiverId)
        }

        fun setClientPlatform(clientId: String) {
            putHeader("Client-Platform", clientId)
        }

        fun setClientVersion(clientId: String) {
            putHeader("Client-Version", clientId)
        }

        /*
         * The same store under the other names callers use: NetworkModule2.headerStore, settable
         * properties for the headers and the base URL, and other names of the setters.
         */
        val headerStore get() = this

        var baseUrl: String
            get() = currentBaseUrl
            @JvmName("putBaseUrl") set(value) = setBaseUrl(value)

        var acceptLanguage: String?
            get() = headerMap["Accept-Language"]
            @JvmName("putAcceptLanguage") set(value) = setAcceptLanguage(value ?: "")

        var clientPlatform: String?
            get() = headerMap["Client-Platform"]
            @JvmName("putClientPlatform") set(value) = setClientPlatform(value ?: "")

        var clientVersion: String?
            get() = headerMap["Client-Version"]
            @JvmName("putClientVersion") set(value) = setClientVersion(value ?: "")

        /**
         * These route through clientPlatform and clientVersion, so both names read and write the
         * same map entries.
         */
        var CLIENT_PLATFORM: String?
            get() = clientPlatform
            set(value) { clientPlatform = value }

        var CLIENT_VERSION: String?
            get() = clientVersion
            set(value) { clientVersion = value }

        fun setCurrentBaseUrl(url: String) = setBaseUrl(url)
        fun updateBaseUrl(url: String) = setBaseUrl(url)
        fun setCultureInfo(cultureInfo: String) = setAcceptLanguage(cultureInfo)
        /**
         * Several aliases write the same header, e.g. setClientType, setClientFlag and setPlatform
         * all set Client-Platform, so the last call wins.
         */
        fun setClientType(clientType: String) = setClientPlatform(clientType)
        fun setClientFlag(clientFlag: String) = setClientPlatform(clientFlag)
        fun setPlatform(platform: String) = setClientPlatform(platform)
        fun setAppVersion(version: String) = setClientVersion(version)
        fun setApiVersion(version: String) = setClientVersion(version)
        fun setVersion(version: String) = setClientVersion(version)
    }

    private fun newClientBuilder(
        cache: Cache,
        loggingInterceptor: HttpLoggingInterceptor
    ): OkHttpClient.Builder {
        // ONE_MINUTE is 60,000 ms and serves as the connect, read and write timeout.
        return OkHttpClient.Builder()
            .cache(cache)
            .addInterceptor(loggingInterceptor)
            .connectTimeout(ONE_MINUTE.toLong(), TimeUnit.MILLISECONDS)
            .readTimeout(ONE_MINUTE.toLong(), TimeUnit.MILLISECONDS)
            .writeTimeout(ONE_MINUTE.toLong(), TimeUnit.MILLISECONDS)
    }

    @Provides
    @Singleton
    fun provideGson(): Gson {
        // With LOWER_CASE_WITH_UNDERSCORES, a Kotlin field firstName maps to the JSON key
        // first_name. The threetenbp LocalDateTime and Instant types use the registered
        // converters.
        val builder = GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .registerTypeAdapter(LocalDateTime::class.java, LocalDateTimeJsonConverter())
            .registerTypeAdapter(Instant::class.java, InstantJsonConverter())


        return  builder.create()
    }




    @Provides
    @Singleton
    fun provideLoggingInterceptor(): HttpLoggingInterceptor {
        val loggingInterceptor =  HttpLoggingInterceptor()
        // At NONE this interceptor logs nothing; raise the level to see traffic.
        loggingInterceptor.level = HttpLoggingInterceptor.Level.NONE
        return loggingInterceptor;
    }

    @Provides
    @Singleton
    fun provideOkHttpClient(
        cache: Cache,
        httpLoggingInterceptor: HttpLoggingInterceptor,
        headerInterceptor: Interceptor,
    ): OkHttpClient {
        // OkHttp runs application interceptors in the order added, so the logger sees each request
        // before the header interceptor adds headers or rewrites the URL.
        return newClientBuilder(
            cache,
            httpLoggingInterceptor
        )
            .addInterceptor(headerInterceptor)

            .build()
    }

    @Provides
    @Singleton
    fun provideRetrofit(gson: Gson, okHttpClient: OkHttpClient, sharedPreferences: SharedPreferences): Retrofit {
        val url="https://api.myapp.example"
        return Retrofit.Builder()
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .baseUrl(sharedPreferences.getString("newUrl",url) ?: url)
            .client(okHttpClient)
            .build()
    }

    @Provides
    @Singleton
    fun provideApiService(retrofit: Retrofit): ApiService =
        retrofit.create(ApiService::class.java)

    @Provides
    @Singleton
    fun provideHttpCache(app: MivabexApp): Cache {
        // 20 * 1024 * 1024 = 20,971,520 bytes.
        val HTTP_CACHE_SIZE = (20 * 1024 * 1024 // 20 MiB
                ).toLong()
        return Cache(app.cacheDir, HTTP_CACHE_SIZE)
    }

    @Provides
    @Singleton
    fun provideHeaderInterceptor(): Interceptor {
        // The lambda calls interceptRequest per request, so it always sees the current HeaderStore
        // contents.
        return Interceptor{chain -> interceptRequest(chain)}
    }
}


/**
 * 60 * 1000 = 60,000 milliseconds.
 */
private const val ONE_MINUTE = 60 * 1000
