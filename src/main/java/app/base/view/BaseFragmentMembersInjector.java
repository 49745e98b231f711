/*
 * One static setter assigns the ApiService to a BaseMvpFragment's service field with no null
 * check. The private constructor keeps the class from being created outside it.
 */
package app.base.view;

import app.api.ApiService;

/**
 * Sets the @Inject field of BaseMvpFragment, as DaggerAppComponent's fragment methods call it.
 * Written in Dagger's generated shape: this build runs no annotation processor.
 */
public final class BaseFragmentMembersInjector {
    private BaseFragmentMembersInjector() {
    }

    public static void injectApiService(BaseMvpFragment<?, ?> instance, ApiService service) {
        instance.service = service;
    }
}
