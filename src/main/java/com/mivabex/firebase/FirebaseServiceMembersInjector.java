/*
 * Static helpers that copy a shared-preferences object, an API service and a chat manager into the
 * matching fields of a HWFirebaseMessagingService. Each helper sets exactly one field, so they can
 * be called in any order, but all of them must run before the service reads those fields.
 */
package com.mivabex.firebase;

import android.content.SharedPreferences;

import app.analytics.ChatManager;
import app.api.ApiService;

/**
 * Sets the @Inject fields of HWFirebaseMessagingService, as DaggerAppComponent's service method
 * calls them. Written in Dagger's generated shape: this build runs no annotation processor.
 */
public final class FirebaseServiceMembersInjector {
    /**
     * No instances are made; only the static methods are used.
     */
    private FirebaseServiceMembersInjector() {
    }

    public static void injectSharedPreferences(HWFirebaseMessagingService instance,
                                               SharedPreferences sharedPreferences) {
        instance.sharedPreferences = sharedPreferences;
    }

    public static void injectApiService(HWFirebaseMessagingService instance, ApiService service) {
        // The ApiService is stored in the field named appRepository.
        instance.appRepository = service;
    }

    public static void injectChatManager(HWFirebaseMessagingService instance,
                                         ChatManager chatManager) {
        instance.chatManager = chatManager;
    }
}
