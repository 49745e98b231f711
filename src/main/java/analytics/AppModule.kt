/*
 * Supplies app-wide singletons to a Dagger graph from the application object passed to the
 * constructor. providePreferences returns the default shared preferences, and provideUserManager
 * reads that same store to rebuild the user manager from saved JSON. The chat manager is built
 * from the API service and that same user manager. The other providers return a SHA-256 digest and
 * new instances of the validator and resolver classes.
 */
package analytics

import android.content.SharedPreferences
import android.preference.PreferenceManager
import app.analytics.ChatManager
import app.analytics.IntentResolver
import app.analytics.PhoneNumberValidator
import app.api.ApiService
import app.model.UserManager
import com.google.gson.Gson
import com.mivabex.MivabexApp
import dagger.Module
import dagger.Provides
import java.security.MessageDigest
import javax.inject.Singleton

@Module
class AppModule(private val app: MivabexApp) {


    @Provides
    @Singleton
    fun provideUserManager(sharedPreferences: SharedPreferences): UserManager {
        // Never returns null: a missing "userManagerKey" entry and a JSON string Gson cannot parse
        // both fall back to an empty UserManager.
        var userManager: UserManager? = null
        val json = sharedPreferences.getString("userManagerKey", null)
        if (json != null) {
            try {
                val gson = Gson()
                userManager = gson.fromJson(json, UserManager::class.java)
            } catch (exception: Exception) {
                userManager = UserManager.CREATOR.createEmpty()
            }
        }
        // The elvis handles the missing-key case, and also a null result from fromJson.
        return userManager ?: UserManager.CREATOR.createEmpty()
    }

    @Provides
    @Singleton
    fun provideChatManager(
        service: ApiService,
        userManager: UserManager
    ): ChatManager {
        return ChatManager(service, userManager)
    }

    @Provides
    @Singleton
    fun provideApp(): MivabexApp = app


    @Provides
    @Singleton
    fun provideMessageDigest(): MessageDigest {
        return MessageDigest.getInstance("SHA-256")
    }

    @Provides
    @Singleton
    fun provideLocalStore(): PhoneNumberValidator = PhoneNumberValidator()

    @Provides
    @Singleton
    fun provideDataStore(): IntentResolver = IntentResolver()

    @Provides
    @Singleton
    fun providePreferences(): SharedPreferences {
        // Besides the user manager, NetworkModule2.provideRetrofit reads its "newUrl" base URL
        // override from this store.
        return PreferenceManager.getDefaultSharedPreferences(app)
    }
}
