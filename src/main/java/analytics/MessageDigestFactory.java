/*
 * Hands out the MessageDigest of provideMessageDigest with no other dependency.
 * BaseActivityMembersInjector sets a field of this same type on activities.
 */
package analytics;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import java.security.MessageDigest;

/**
 * Provides the MessageDigest of AppModule.provideMessageDigest; DaggerAppComponent memoizes it with
 * DoubleCheck. Written in Dagger's generated shape: this build runs no annotation processor.
 */
public final class MessageDigestFactory implements Factory<MessageDigest> {
    private final AppModule module;

    private MessageDigestFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public MessageDigest get() {
        // checkNotNullFromProvides throws a NullPointerException if the module returns null.
        return Preconditions.checkNotNullFromProvides(module.provideMessageDigest());
    }

    public static MessageDigestFactory create(AppModule module) {
        return new MessageDigestFactory(module);
    }
}
