/*
 * Builds the ChatManager from an ApiService and a UserManager. Each is taken from its provider at
 * every get call, so neither is resolved when create runs. The constructor is private, so
 * instances come only from create.
 */
package analytics;

import app.analytics.ChatManager;
import app.api.ApiService;
import app.model.UserManager;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Provides the ChatManager of AppModule.provideChatManager; DaggerAppComponent memoizes it with
 * DoubleCheck. Written in Dagger's generated shape: this build runs no annotation processor.
 */
public final class ChatModule implements Factory<ChatManager> {
    private final AppModule module;
    private final Provider<ApiService> service;
    private final Provider<UserManager> userManager;

    private ChatModule(AppModule module, Provider<ApiService> service, Provider<UserManager> userManager) {
        this.module = module;
        this.service = service;
        this.userManager = userManager;
    }

    @Override
    public ChatManager get() {
        // Java evaluates the arguments left to right, so service is resolved before userManager. A
        // null result from the module makes checkNotNullFromProvides throw a NullPointerException.
        return Preconditions.checkNotNullFromProvides(module.provideChatManager(service.get(), userManager.get()));
    }

    public static ChatModule create(AppModule module, Provider<ApiService> service, Provider<UserManager> userManager) {
        return new ChatModule(module, service, userManager);
    }
}
