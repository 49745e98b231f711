/*
 * Builds the UserManager from SharedPreferences, which are taken from their provider at each get
 * call. ChatModule takes a UserManager provider to build the ChatManager.
 */
package analytics;

import android.content.SharedPreferences;
import app.model.UserManager;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Provides the UserManager of AppModule.provideUserManager; DaggerAppComponent memoizes it with
 * DoubleCheck. Written in Dagger's generated shape: this build runs no annotation processor.
 */
public final class UserManagerFactory implements Factory<UserManager> {
    private final AppModule module;
    private final Provider<SharedPreferences> sharedPreferences;

    /**
     * The constructor is private, so instances come only from create.
     */
    private UserManagerFactory(AppModule module, Provider<SharedPreferences> sharedPreferences) {
        this.module = module;
        this.sharedPreferences = sharedPreferences;
    }

    @Override
    public UserManager get() {
        // checkNotNullFromProvides throws a NullPointerException when provideUserManager returns
        // null.
        return Preconditions.checkNotNullFromProvides(module.provideUserManager(sharedPreferences.get()));
    }

    public static UserManagerFactory create(AppModule module, Provider<SharedPreferences> sharedPreferences) {
        return new UserManagerFactory(module, sharedPreferences);
    }
}
