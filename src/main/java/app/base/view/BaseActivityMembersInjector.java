/*
 * Holds static setters, one for each injected BaseActivity field. Each assigns its argument
 * straight to the field with no null check and no other effect, so the order of the calls does not
 * matter. A field keeps its earlier value until its setter runs.
 */
package app.base.view;

import android.content.SharedPreferences;

import app.analytics.ChatManager;
import app.analytics.IntentResolver;
import app.analytics.PhoneNumberValidator;
import app.api.ApiService;
import app.model.UserManager;

import java.security.MessageDigest;

/**
 * Sets the seven @Inject fields of BaseActivity, one method per field, as DaggerAppComponent's
 * activity methods call them. Written in Dagger's generated shape: this build runs no annotation
 * processor.
 */
public final class BaseActivityMembersInjector {
    /**
     * The constructor is private, so only the static methods are used.
     */
    private BaseActivityMembersInjector() {
    }

    public static void injectApiService(BaseActivity<?, ?> instance, ApiService service) {
        instance.service = service;
    }

    public static void injectMessageDigest(BaseActivity<?, ?> instance, MessageDigest messageDigest) {
        instance.messageDigest = messageDigest;
    }

    public static void injectSharedPreferences(BaseActivity<?, ?> instance,
                                               SharedPreferences sharedPreferences) {
        instance.sharedPreferences = sharedPreferences;
    }

    public static void injectUserManager(BaseActivity<?, ?> instance, UserManager userManager) {
        instance.userManager = userManager;
    }

    public static void injectPhoneNumberValidator(BaseActivity<?, ?> instance,
                                                  PhoneNumberValidator phoneNumberManager) {
        instance.phoneNumberManager = phoneNumberManager;
    }

    public static void injectIntentResolver(BaseActivity<?, ?> instance,
                                            IntentResolver redirectionManager) {
        instance.redirectionManager = redirectionManager;
    }

    public static void injectChatManager(BaseActivity<?, ?> instance, ChatManager chatManager) {
        // Like the other setters, this assigns without a check, so a null argument leaves
        // chatManager null.
        instance.chatManager = chatManager;
    }
}
