/*
 * Hands out the PhoneNumberValidator that the module's provideLocalStore returns. It depends on no
 * other binding, so create takes only the module.
 */
package analytics;

import app.analytics.PhoneNumberValidator;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Provides the PhoneNumberValidator of AppModule.provideLocalStore; DaggerAppComponent memoizes it with
 * DoubleCheck. Written in Dagger's generated shape: this build runs no annotation processor.
 */
public final class LocalStoreFactory implements Factory<PhoneNumberValidator> {
    private final AppModule module;

    private LocalStoreFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public PhoneNumberValidator get() {
        // checkNotNullFromProvides turns a null return into a NullPointerException.
        return Preconditions.checkNotNullFromProvides(module.provideLocalStore());
    }

    public static LocalStoreFactory create(AppModule module) {
        return new LocalStoreFactory(module);
    }
}
