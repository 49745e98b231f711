/*
 * Hands out the Gson that the module's provideGson builds. It has no dependencies, so create takes
 * only the module.
 */
package analytics;

import com.google.gson.Gson;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Provides the Gson of NetworkModule2.provideGson; DaggerAppComponent memoizes it with
 * DoubleCheck. Written in Dagger's generated shape: this build runs no annotation processor.
 */
public final class GsonFactory implements Factory<Gson> {
    private final NetworkModule2 module;

    private GsonFactory(NetworkModule2 module) {
        this.module = module;
    }

    @Override
    public Gson get() {
        // checkNotNullFromProvides throws a NullPointerException if provideGson returns null.
        return Preconditions.checkNotNullFromProvides(module.provideGson());
    }

    public static GsonFactory create(NetworkModule2 module) {
        return new GsonFactory(module);
    }
}
