/*
 * Builds one shared object graph for the app from an AppModule and a NetworkModule2. initialize
 * wraps a provider for each dependency in a memoizing DoubleCheck, so nothing is constructed until
 * the first get(), and after that each provider returns the same object for the life of this
 * component. The chain runs from the JSON converter, HTTP cache, interceptors and HTTP client to
 * preferences, Retrofit and the API service; a message digest, a user manager and three helpers
 * hang off the two modules. Three factory methods hand out small inner injectors, for a messaging
 * service, two auth fragments and the activities, and each one forwards to a private method of the
 * outer class that reads these shared providers. Instances must come from Builder, which requires
 * the AppModule and creates a NetworkModule2 when none was set.
 */
package app.di;

import android.content.SharedPreferences;

import analytics.ApiServiceFactory;
import analytics.AppModule;
import analytics.ChatModule;
import analytics.DataStoreFactory;
import analytics.EmptyModule;
import analytics.GsonFactory;
import analytics.HeaderInterceptorFactory;
import analytics.HttpCacheFactory;
import analytics.LocalStoreFactory;
import analytics.LoggingInterceptorFactory;
import analytics.MessageDigestFactory;
import analytics.NetworkModule;
import analytics.NetworkModule2;
import analytics.OkHttpClientFactory;
import analytics.PlaceholderModule;
import analytics.PreferencesFactory;
import analytics.RetrofitFactory;
import analytics.StubModule;
import analytics.UserManagerFactory;

import app.analytics.ChatManager;
import app.analytics.IntentResolver;
import app.analytics.PhoneNumberValidator;
import app.api.ApiService;
import app.auth.AuthFooterFragment;
import app.auth.AuthFragment;
import app.base.view.BaseActivityMembersInjector;
import app.base.view.BaseFragmentMembersInjector;
import app.model.UserManager;

import com.google.errorprone.annotations.CanIgnoreReturnValue;
import com.google.gson.Gson;
import com.mivabex.MivabexApp;
import com.mivabex.auth.forgetpassword.ForgetPasswordActivity;
import com.mivabex.auth.forgetpassword.OtpVerificationActivity;
import com.mivabex.auth.login.BookNowPostLoginActivity;
import com.mivabex.auth.login.LoginActivity;
import com.mivabex.auth.registration.additionalinfo.AdditionalInfoActivity;
import com.mivabex.auth.registration.knowbetter.KnowBetterActivity;
import com.mivabex.auth.registration.knowbetter.KnowBetterNewActivity;
import com.mivabex.auth.registration.matchpsychologist.MatchPsychologistActivity;
import com.mivabex.auth.registration.matchpsychologist.SelectPsychologistActivity;
import com.mivabex.auth.registration.otp.EmailOtpActivity;
import com.mivabex.auth.registration.otp.LoginOtpEntranceActivity;
import com.mivabex.auth.registration.otp.SmsOtpEntranceActivity;
import com.mivabex.auth.registration.postpsychologistmatch.PostPsychologistMatchActivity;
import com.mivabex.auth.registration.postregister.PostRegistrationActivity;
import com.mivabex.auth.registration.userinfo.SelectRegisterTypeActivity;
import com.mivabex.auth.registration.userinfo.UserInfoEntranceActivity;
import com.mivabex.call.receive.CallReceiveActivity;
import com.mivabex.call.video.FinishVideoCallActivity;
import com.mivabex.call.video.VideoCallActivity;
import com.mivabex.call.video.VideoSettingsActivity;
import com.mivabex.call.video.VideoSettingsNewActivity;
import com.mivabex.chat.ChatActivity;
import com.mivabex.chat.SharedFileDetailActivity;
import com.mivabex.chat.list.ChatListActivity;
import com.mivabex.chat.list.ChatListPsyActivity;
import com.mivabex.firebase.FirebaseServiceMembersInjector;
import com.mivabex.firebase.HWFirebaseMessagingService;
import com.mivabex.home.HomeActivity;
import com.mivabex.home.appointment.list.SessionsAndAppointmentsActivity;
import com.mivabex.home.appointment.list.SessionsAndAppointmentsDetailActivity;
import com.mivabex.home.appointment.selection.AppointmentDateSelectionActivity;
import com.mivabex.home.appointment.selection.SetSessionTypeSelectionActivity;
import com.mivabex.home.blogs.BlogPostsActivity;
import com.mivabex.home.blogs.BlogPostsDetailActivity;
import com.mivabex.home.mivabexPlus.MivabexPlusInformActivity;
import com.mivabex.home.meditations.JourneysAndMeditationsActivity;
import com.mivabex.home.meditations.JourneysAndMeditationsPlayerActivity;
import com.mivabex.home.notifications.NotificationsActivity;
import com.mivabex.home.psychologicalmodules.PsychologicalModulesDetailActivity;
import com.mivabex.home.subscription.SubscriptionSelectionActivity;
import com.mivabex.home.tests.PsychologicalTestStartActivity;
import com.mivabex.home.tests.PsychologicalTestsActivity;
import com.mivabex.home.tests.PsychologicalTestsDetailActivity;
import com.mivabex.inform.GiftSuccessActivity;
import com.mivabex.inform.InformSuccessActivity;
import com.mivabex.landing.greetings.GreetingsActivity;
import com.mivabex.landing.language.ChangeLanguageActivity;
import com.mivabex.landing.splash.SplashActivity;
import com.mivabex.payment.PaymentActivity;
import com.mivabex.payment.stripe.StripePaymentActivity;
import com.mivabex.payment.stripe.pix.PixActivity;
import com.mivabex.pincode.PinCodeActivity;
import com.mivabex.profile.ProfileActivity;
import com.mivabex.profile.agreements.AgreementsActivity;
import com.mivabex.profile.billing.BillingInfoActivity;
import com.mivabex.profile.faq.FaqActivity;
import com.mivabex.profile.friendInvite.FriendInviteActivity;
import com.mivabex.profile.gift.GiftActivity;
import com.mivabex.profile.promocodes.PromoCodesActivity;
import com.mivabex.profile.registeredcards.AddCardActivity;
import com.mivabex.profile.registeredcards.RegisteredCardsActivity;
import com.mivabex.profile.update.EmailUpdateActivity;
import com.mivabex.profile.update.InvoiceActivity;
import com.mivabex.profile.update.PasswordCreateActivity;
import com.mivabex.profile.update.PasswordUpdateActivity;
import com.mivabex.profile.update.SocialMediaUpdateActivity;
import com.mivabex.profile.update.UsbsIntegrationActivity;
import com.mivabex.profile.update.UsernameUpdateActivity;
import com.mivabex.psyapp.AnnouncementDetailActivity;
import com.mivabex.psyapp.PsyAccountActivity;
import com.mivabex.psyapp.PsyCalendarActivity;
import com.mivabex.psyapp.PsyCalendarCreateEventActivity;
import com.mivabex.psyapp.PsyDashboardActivity;
import com.mivabex.psyapp.PsyDashboardDetailsActivity;
import com.mivabex.psyapp.PsyNotificationsActivity;
import com.mivabex.psyapp.PsySessionsActivity;
import com.mivabex.psyapp.SessionRequestsDetailsActivity;
import com.mivabex.settings.SettingsActivity;
import com.mivabex.settings.contract.ContractActivity;
import com.mivabex.settings.contract.UpdateContractsActivity;
import com.mivabex.settings.psychologist.detail.PsychologistChangeReasonActivity;
import com.mivabex.settings.psychologist.detail.PsychologistDetailActivity;
import com.mivabex.settings.psychologist.detail.PsychologistSelectDetailActivity;
import com.mivabex.settings.psychologist.matchHistory.MatchHistoryActivity;
import com.mivabex.settings.psychologist.review.PsychologistReviewActivity;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import java.security.MessageDigest;

import javax.inject.Provider;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

/**
 * Implements AppComponent by holding one memoized provider per dependency. The constructor sets
 * every field once and nothing reassigns them, so every injection through one instance draws from
 * the same objects. Two components built from two Builder runs share nothing: each has its own
 * HTTP client, cache, preferences object and so on.
 */
public final class DaggerAppComponent implements AppComponent {
    /**
     * MivabexApp, supplied from the AppModule through NetworkModule.create. In this component it is
     * consumed by the HTTP cache factory.
     */
    private Provider<MivabexApp> app;

    /**
     * SharedPreferences from PreferencesFactory, built from the AppModule alone. Three consumers
     * are wired to it: the Retrofit factory, the UserManager factory, and direct injection into
     * activities and the messaging service. Because the provider is memoized, all three get one
     * and the same preferences object.
     */
    private Provider<SharedPreferences> sharedPreferences;

    /**
     * Logging interceptor from LoggingInterceptorFactory. Its only consumer in this component is
     * the OkHttpClient factory; no activity or fragment receives it directly.
     */
    private Provider<HttpLoggingInterceptor> loggingInterceptor;

    /**
     * Interceptor from HeaderInterceptorFactory, built from the network module alone. It reaches
     * the HTTP client as the third argument of OkHttpClientFactory.create, after the cache and the
     * logging interceptor.
     */
    private Provider<Interceptor> authInterceptor;

    /**
     * OkHttpClient built from the cache and both interceptors. The first get() here resolves
     * httpCache, which in turn resolves app, so the application object is obtained before the
     * client can exist. The only consumer is the Retrofit factory.
     */
    private Provider<OkHttpClient> okHttpClient;

    /**
     * HTTP Cache from HttpCacheFactory, fed by the network module and the application provider.
     * One Cache object exists per component, and its only consumer here is the OkHttpClient
     * factory, so within this graph only one client is handed this cache.
     */
    private Provider<Cache> httpCache;

    /**
     * Gson from GsonFactory. It depends on nothing but the network module, and its only consumer
     * is the Retrofit factory, which receives it as its first dependency.
     */
    private Provider<Gson> gson;

    /**
     * Retrofit built from Gson, the HTTP client and SharedPreferences. It is the single point
     * where the JSON converter and the transport meet. Every ApiService handed out by this
     * component comes from this one Retrofit object.
     */
    private Provider<Retrofit> retrofit;

    /**
     * ApiService created from Retrofit. It is injected into every activity, both auth fragments
     * and the messaging service, and the chat manager factory receives this same provider. So all
     * of them call through one ApiService object.
     */
    private Provider<ApiService> apiService;

    /**
     * MessageDigest from MessageDigestFactory, built from the AppModule alone. Only activities
     * receive it: neither fragment nor the messaging service is given it. Every activity gets the
     * same MessageDigest object because the provider is memoized.
     */
    private Provider<MessageDigest> messageDigest;

    /**
     * UserManager provider, held in a field named sessionStore. It is built from the AppModule and
     * the shared preferences, is injected into activities as their user manager, and is also
     * handed to ChatModule.create, so the chat manager and the activities work with the same
     * UserManager.
     */
    private Provider<UserManager> sessionStore;

    /**
     * Provider of a PhoneNumberValidator, held in a field named router and built by
     * LocalStoreFactory from the AppModule. The field name does not follow its type, so when
     * tracing, search by the type or by the injectPhoneNumberValidator calls. Only activities
     * receive it.
     */
    private Provider<PhoneNumberValidator> router;

    /**
     * Provider of an IntentResolver, held in a field named analytics and built by DataStoreFactory
     * from the AppModule. It has no dependency on other providers here, and it reaches activities
     * through injectIntentResolver.
     */
    private Provider<IntentResolver> analytics;

    /**
     * ChatManager provider, held in a field named appTracker. It is built by ChatModule.create
     * from the AppModule, the ApiService provider and the UserManager provider. It goes to every
     * activity and to the messaging service, but not to the fragments.
     */
    private Provider<ChatManager> appTracker;

    /**
     * Private, so the only way to get an instance is Builder.build(), which has already rejected a
     * missing AppModule and filled in a NetworkModule2. Both parameters are therefore non-null by
     * the time they reach here.
     */
    private DaggerAppComponent(AppModule appModuleParam,
                               NetworkModule2 networkModuleParam) {

        // All wiring happens inside the constructor. Once it returns, every provider field is
        // non-null, and the inject methods and subcomponent factories depend on that: they call
        // get() on the fields without any null check.
        initialize(appModuleParam, networkModuleParam);

    }

    /**
     * Each call returns a new Builder with no modules set. Calling it twice and building twice
     * yields two independent graphs, each with its own singletons.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Assigns every provider field in dependency order. Each factory's create receives the
     * Provider fields themselves and keeps whatever value a field holds at that moment. A factory
     * given a field that is not yet assigned would keep a null, which only fails later at get().
     * Nothing is constructed here; the only work is wrapping factories. For example, appTracker is
     * assigned last because it takes apiService and sessionStore, which in turn needed retrofit
     * and sharedPreferences to exist before them.
     */
    private void initialize(final AppModule appModuleParam, final NetworkModule2 networkModuleParam) {
        // DoubleCheck.provider makes the wrapped factory run only on the first get(), under a
        // lock, and caches the result for all later calls. If the factory throws, nothing is
        // cached and the next get() tries again. Gson comes first because Retrofit needs it and
        // Gson itself needs nothing but the module.
        this.gson = DoubleCheck.provider(GsonFactory.create(networkModuleParam));
        // The MivabexApp comes from appModuleParam even though the factory class is named
        // NetworkModule. It must be assigned before httpCache, which takes `app` as an input.
        this.app = DoubleCheck.provider(NetworkModule.create(
                appModuleParam));
        // First use of this provider calls app.get() inside HttpCacheFactory. So the first client
        // request builds, in order, the application object, then the Cache, before the client
        // itself.
        this.httpCache = DoubleCheck.provider(HttpCacheFactory.create(networkModuleParam, app));
        // The two interceptor providers depend only on the network module and not on each other,
        // so their relative order is free. Both must still be assigned before the client factory
        // below captures them.
        this.loggingInterceptor = DoubleCheck.provider(LoggingInterceptorFactory.create(networkModuleParam));
        this.authInterceptor = DoubleCheck.provider(HeaderInterceptorFactory.create(networkModuleParam));
        // Takes the three fields assigned just above. Trace of a first apiService.get(): Retrofit
        // resolves Gson, then this client, which resolves the cache (and through it the
        // application), the logging interceptor and the header interceptor. Only then does the
        // client itself get constructed.
        this.okHttpClient = DoubleCheck.provider(OkHttpClientFactory.create(networkModuleParam, httpCache, loggingInterceptor, authInterceptor));
        // SharedPreferences must be assigned before Retrofit on the next line and before the
        // UserManager factory further down, since both capture this field. It comes from the
        // AppModule, not the network module.
        this.sharedPreferences = DoubleCheck.provider(PreferencesFactory.create(appModuleParam));
        // Retrofit's dependencies span both modules: Gson and the client from the network side,
        // preferences from the app side. So resolving the API service for the first time also
        // constructs the SharedPreferences object.
        this.retrofit = DoubleCheck.provider(RetrofitFactory.create(networkModuleParam, gson, okHttpClient, sharedPreferences));
        // The only input besides the module is the Retrofit provider. ApiService must be assigned
        // before appTracker, whose factory captures it.
        this.apiService = DoubleCheck.provider(ApiServiceFactory.create(networkModuleParam, retrofit));
        // The message digest has no provider dependencies, so its position among these assignments
        // is free. It is only constructed when the first activity is injected.
        this.messageDigest = DoubleCheck.provider(MessageDigestFactory.create(appModuleParam));
        // The UserManager factory captures sharedPreferences. Retrofit already made the
        // preferences provider exist, and when both are resolved they share one SharedPreferences
        // object.
        this.sessionStore = DoubleCheck.provider(UserManagerFactory.create(appModuleParam, sharedPreferences));
        // The PhoneNumberValidator factory takes only the AppModule. The field name router is kept
        // as it stands and says nothing about the type.
        this.router = DoubleCheck.provider(LocalStoreFactory.create(appModuleParam));
        // The IntentResolver factory takes only the AppModule, like the line above. Neither of
        // these two feeds any other provider in the component.
        this.analytics = DoubleCheck.provider(DataStoreFactory.create(appModuleParam));
        // Last because it captures both apiService and sessionStore. The first appTracker.get()
        // resolves both of them (and, through the API service, the whole network chain) before
        // constructing the ChatManager.
        this.appTracker = DoubleCheck.provider(ChatModule.create(appModuleParam, apiService, sessionStore));
    }

    /**
     * Returns an injector for the messaging service. The module argument must not be null;
     * Preconditions.checkNotNull throws NullPointerException before any injector exists.
     */
    @Override
    public FirebaseSubcomponent createFirebaseSubcomponent(EmptyModule emptyModule) {
        Preconditions.checkNotNull(emptyModule);
        // A new ServiceInjector is made on each call. It is an inner class with no state of its
        // own, so every instance reads this component's providers and any of them injects the same
        // singletons.
        return new ServiceInjector(emptyModule);
    }

    /**
     * Factory for the fragment injector. The same null rule applies to the module: checkNotNull
     * throws NullPointerException when it is null.
     */
    @Override
    public AuthSubcomponent createAuthSubcomponent(StubModule stubModule) {
        Preconditions.checkNotNull(stubModule);
        // DialogInjector is a non-static inner class, so the fragments it injects share this
        // component's single ApiService with the activities.
        return new DialogInjector(stubModule);
    }

    /**
     * Factory for the activity injector. A null PlaceholderModule is rejected by the check below
     * before anything is created.
     */
    @Override
    public ActivitySubcomponent createActivitySubcomponent(
            PlaceholderModule placeholderModule) {
        Preconditions.checkNotNull(placeholderModule);
        // Returns a fresh ActivityInjector per call. Because it only forwards to this outer
        // component's private methods, asking for several activity subcomponents never duplicates
        // any dependency.
        return new ActivityInjector(placeholderModule);
    }

    /**
     * Sets preferences, API service and chat manager on the messaging service, in that order.
     * Trace on a cold component: preferences are built first; apiService.get() then builds the
     * network chain and reuses those cached preferences; appTracker.get() builds the UserManager
     * and the ChatManager. The message digest and the two AppModule helpers are never created on
     * this path.
     */
    @CanIgnoreReturnValue
    private HWFirebaseMessagingService injectFirebaseService(
            HWFirebaseMessagingService hwFirebaseMessagingService) {
        FirebaseServiceMembersInjector.injectSharedPreferences(
                hwFirebaseMessagingService, sharedPreferences.get());
        FirebaseServiceMembersInjector.injectApiService(
                hwFirebaseMessagingService, apiService.get());
        FirebaseServiceMembersInjector.injectChatManager(hwFirebaseMessagingService,
                appTracker.get());
        return hwFirebaseMessagingService;
    }

    /**
     * Handles AuthFragment; DialogInjector.injectAuthFragment is its only caller. The fragment
     * receives only the ApiService. Even so, on a cold component this one get() builds Gson, the
     * cache, both interceptors, the client, the preferences and Retrofit.
     */
    @CanIgnoreReturnValue
    private AuthFragment injectSecondaryDialog(AuthFragment authFragment) {
        BaseFragmentMembersInjector.injectApiService(authFragment, apiService.get());
        return authFragment;
    }

    /**
     * Handles AuthFooterFragment; DialogInjector.injectAuthFooterFragment is its only caller. The
     * method names cross over: the footer fragment goes through injectPrimaryDialog and the plain
     * fragment through injectSecondaryDialog. Keep this pairing in mind when editing either one.
     */
    @CanIgnoreReturnValue
    private AuthFooterFragment injectPrimaryDialog(AuthFooterFragment authFooterFragment) {
        BaseFragmentMembersInjector.injectApiService(authFooterFragment, apiService.get());
        return authFooterFragment;
    }

    /**
     * The activity member-injection pattern: seven static BaseActivityMembersInjector calls, each
     * fed by get() on one memoized provider. On a cold component the first line builds the whole
     * network chain. The later lines then construct the digest, the UserManager (reusing the
     * cached preferences), the two AppModule helpers and finally the ChatManager from the cached
     * API service and UserManager.
     */
    @CanIgnoreReturnValue
    private SplashActivity injectSplashActivity2(SplashActivity splashActivity) {
        BaseActivityMembersInjector.injectApiService(splashActivity, apiService.get());
        BaseActivityMembersInjector.injectMessageDigest(splashActivity,
                messageDigest.get());
        BaseActivityMembersInjector.injectSharedPreferences(splashActivity,
                sharedPreferences.get());
        BaseActivityMembersInjector.injectUserManager(splashActivity, sessionStore.get());
        BaseActivityMembersInjector.injectPhoneNumberValidator(splashActivity, router.get());
        BaseActivityMembersInjector.injectIntentResolver(splashActivity, analytics.get());
        BaseActivityMembersInjector.injectChatManager(splashActivity, appTracker.get());
        return splashActivity;
    }

    /**
     * If another screen was injected earlier, every get() here just returns a cached object and
     * nothing is constructed. The greetings activity then holds exactly the same seven objects as
     * any other activity injected through this component.
     */
    @CanIgnoreReturnValue
    private GreetingsActivity injectGreetingsActivity2(GreetingsActivity greetingsActivity) {
        // The order of the seven calls carries no dependency. Each provider resolves its own
        // inputs on get(), so reordering these lines would not change which objects are injected.
        BaseActivityMembersInjector.injectApiService(greetingsActivity, apiService.get());
        BaseActivityMembersInjector.injectMessageDigest(greetingsActivity,
                messageDigest.get());
        BaseActivityMembersInjector.injectSharedPreferences(greetingsActivity,
                sharedPreferences.get());
        BaseActivityMembersInjector.injectUserManager(greetingsActivity, sessionStore.get());
        BaseActivityMembersInjector.injectPhoneNumberValidator(greetingsActivity, router.get());
        BaseActivityMembersInjector.injectIntentResolver(greetingsActivity, analytics.get());
        BaseActivityMembersInjector.injectChatManager(greetingsActivity, appTracker.get());
        return greetingsActivity;
    }

    @CanIgnoreReturnValue
    private LoginActivity injectLoginActivity2(LoginActivity loginActivity) {
        BaseActivityMembersInjector.injectApiService(loginActivity, apiService.get());
        BaseActivityMembersInjector.injectMessageDigest(loginActivity,
                messageDigest.get());
        BaseActivityMembersInjector.injectSharedPreferences(loginActivity,
                sharedPreferences.get());
        BaseActivityMembersInjector.injectUserManager(loginActivity, sessionStore.get());
        BaseActivityMembersInjector.injectPhoneNumberValidator(loginActivity, router.get());
        BaseActivityMembersInjector.injectIntentResolver(loginActivity, analytics.get());
        BaseActivityMembersInjector.injectChatManager(loginActivity, appTracker.get());
        return loginActivity;
    }

    /**
     * Private and reached only through ActivityInjector.injectLoginOtpEntranceActivity. Code
     * outside this class has to go through createActivitySubcomponent to inject this screen.
     */
    @CanIgnoreReturnValue
    private LoginOtpEntranceActivity injectLoginOtpEntranceActivity2(
            LoginOtpEntranceActivity loginOtpEntranceActivity) {
        BaseActivityMembersInjector.injectApiService(loginOtpEntranceActivity,
                apiService.get());
        BaseActivityMembersInjector.injectMessageDigest(loginOtpEntranceActivity,
                messageDigest.get());
        BaseActivityMembersInjector.injectSharedPreferences(loginOtpEntranceActivity,
                sharedPreferences.get());
        BaseActivityMembersInjector.injectUserManager(loginOtpEntranceActivity, sessionStore.get());
        BaseActivityMembersInjector.injectPhoneNumberValidator(loginOtpEntranceActivity,
                router.get());
        BaseActivityMembersInjector.injectIntentResolver(loginOtpEntranceActivity,
                analytics.get());
        BaseActivityMembersInjector.injectChatManager(loginOtpEntranceActivity, appTracker.get());
        return loginOtpEntranceActivity;
    }

    /**
     * When a member is added to BaseActivityMembersInjector, each activity method here needs its
     * own extra line. A screen whose method lacks the line simply never has that member set, while
     * the other screens work.
     */
    @CanIgnoreReturnValue
    private MatchPsychologistActivity injectMatchPsychologistActivity2(
            MatchPsychologistActivity matchPsychologistActivity) {
        BaseActivityMembersInjector.injectApiService(matchPsychologistActivity,
                apiService.get());
        BaseActivityMembersInjector.injectMessageDigest(matchPsychologistActivity,
                messageDigest.get());
        BaseActivityMembersInjector.injectSharedPreferences(matchPsychologistActivity,
                sharedPreferences.get());
        BaseActivityMembersInjector.injectUserManager(matchPsychologistActivity,
                sessionStore.get());
        BaseActivityMembersInjector.injectPhoneNumberValidator(matchPsychologistActivity,
                router.get());
        BaseActivityMembersInjector.injectIntentResolver(matchPsychologistActivity,
                analytics.get());
        BaseActivityMembersInjector.injectChatManager(matchPsychologistActivity,
                appTracker.get());
        return matchPsychologistActivity;
    }

    /**
     * The ChatManager is fetched last. The earlier lines in this method have already resolved both
     * of its inputs, so a first appTracker.get() here only has to construct the ChatManager
     * itself.
     */
    @CanIgnoreReturnValue
    private SelectPsychologistActivity injectSelectPsychologistActivity2(
            SelectPsychologistActivity selectPsychologistActivity) {
        BaseActivityMembersInjector.injectApiService(selectPsychologistActivity,
                apiService.get());
        BaseActivityMembersInjector.injectMessageDigest(selectPsychologistActivity,
                messageDigest.get());
        BaseActivityMembersInjector.injectSharedPreferences(selectPsychologistActivity,
                sharedPreferences.get());
        BaseActivityMembersInjector.injectUserManager(selectPsychologistActivity,
                sessionStore.get());
        BaseActivityMembersInjector.injectPhoneNumberValidator(selectPsychologistActivity,
                router.get());
        BaseActivityMembersInjector.injectIntentResolver(selectPsychologistActivity,
                analytics.get());
        BaseActivityMembersInjector.injectChatManager(selectPsychologistActivity,
                appTracker.get());
        return selectPsychologistActivity;
    }

    /**
     * DoubleCheck locks around the first construction. If this screen and another are injected on
     * different threads at the same moment, both still receive one single instance of each
     * dependency.
     */
    @CanIgnoreReturnValue
    private AdditionalInfoActivity injectAdditionalInfoActivity2(
            AdditionalInfoActivity additionalInfoActivity) {
        BaseActivityMembersInjector.injectApiService(additionalInfoActivity,
                apiService.get());
        BaseActivityMembersInjector.injectMessageDigest(additionalInfoActivity,
                messageDigest.get());
        BaseActivityMembersInjector.injectSharedPreferences(additionalInfoActivity,
                sharedPreferences.get());
        BaseActivityMembersInjector.injectUserManager(additionalInfoActivity, sessionStore.get());
        BaseActivityMembersInjector.injectPhoneNumberValidator(additionalInfoActivity,
                router.get());
        BaseActivityMembersInjector.injectIntentResolver(additionalInfoActivity,
                analytics.get());
        BaseActivityMembersInjector.injectChatManager(additionalInfoActivity, appTracker.get());
        return additionalInfoActivity;
    }

    /**
     * If a factory throws during a first get(), the exception leaves this method at that line.
     * Members on later lines stay unset for this activity, and since nothing was cached, the next
     * injection attempt runs the factory again.
     */
    @CanIgnoreReturnValue
    private PostPsychologistMatchActivity injectPostPsychologistMatchActivity2(
            PostPsychologistMatchActivity postPsychologistMatchActivity) {
        BaseActivityMembersInjector.injectApiService(postPsychologistMatchActivity,
                apiService.get());
        BaseActivityMembersInjector.injectMessageDigest(postPsychologistMatchActivity,
                messageDigest.get());
        BaseActivityMembersInjector.injectSharedPreferences(postPsychologistMatchActivity,
                sharedPreferences.get());
        BaseActivityMembersInjector.injectUserManager(postPsychologistMatchActivity,
                sessionStore.get());
        BaseActivityMembersInjector.injectPhoneNumberValidator(postPsychologistMatchActivity,
                router.get());
        BaseActivityMembersInjector.injectIntentResolver(postPsychologistMatchActivity,
                analytics.get());
        BaseActivityMembersInjector.injectChatManager(postPsychologistMatchActivity,
                appTracker.get());
        return postPsychologistMatchActivity;
    }

    /**
     * Field names here do not follow their types. router supplies the PhoneNumberValidator,
     * analytics the IntentResolver, appTracker the ChatManager and sessionStore the UserManager.
     * The injector method names give the real types.
     */
    @CanIgnoreReturnValue
    private SettingsActivity injectSettingsActivity2(SettingsActivity settingsActivity) {
        BaseActivityMembersInjector.injectApiService(settingsActivity, apiService.get());
        BaseActivityMembersInjector.injectMessageDigest(settingsActivity,
                messageDigest.get());
        BaseActivityMembersInjector.injectSharedPreferences(settingsActivity,
                sharedPreferences.get());
        BaseActivityMembersInjector.injectUserManager(settingsActivity, sessionStore.get());
        BaseActivityMembersInjector.injectPhoneNumberValidator(settingsActivity, router.get());
        BaseActivityMembersInjector.injectIntentResolver(settingsActivity, analytics.get());
        BaseActivityMembersInjector.injectChatManager(settingsActivity, appTracker.get());
        return settingsActivity;
    }

    /**
     * This screen gets exactly the same seven members as every other activity, with nothing
     * screen-specific added here. Anything further it needs must come from outside this component.
     */
    @CanIgnoreReturnValue
    private CallReceiveActivity injectCallReceiveActivity2(
            CallReceiveActivity callReceiveActivity) {
        BaseActivityMembersInjector.injectApiService(callReceiveActivity, apiService.get());
        BaseActivityMembersInjector.injectMessageDigest(callReceiveActivity,
                messageDigest.get());
        BaseActivityMembersInjector.injectSharedPreferences(callReceiveActivity,
                sharedPreferences.get());
        BaseActivityMembersInjector.injectUserManager(callReceiveActivity, sessionStore.get());
        BaseActivityMembersInjector.injectPhoneNumberValidator(callReceiveActivity, router.get());
        BaseActivityMembersInjector.injectIntentResolver(callReceiveActivity, analytics.get());
        BaseActivityMembersInjector.injectChatManager(callReceiveActivity, appTracker.get());
        return callReceiveActivity;
    }

    /**
     * The SharedPreferences injected here is the same object that Retrofit and the UserManager
     * were built with. Changes made through this screen's reference act on that shared object.
     */
    @CanIgnoreReturnValue
    private UserInfoEntranceActivity injectUserInfoEntranceActivity2(
            UserInfoEntranceActivity userInfoEntranceActivity) {
        BaseActivityMembersInjector.injectApiService(userInfoEntranceActivity,
                apiService.get());
        BaseActivityMembersInjector.injectMessageDigest(userInfoEntranceActivity,
                messageDigest.get());
        BaseActivityMembersInjector.injectSharedPreferences(userInfoEntranceActivity,
                sharedPreferences.get());
        BaseActivityMembersInjector.injectUserManager(userInfoEntranceActivity,
                sessionStore.get());
        BaseActivityMembersInjector.injectPhoneNumberValidator(userInfoEntranceActivity,
                router.get());
        BaseActivityMembersInjector.injectIntentResolver(userInfoEntranceActivity,
                analytics.get());
        BaseActivityMembersInjector.injectChatManager(userInfoEntranceActivity, appTracker.get());
        return userInfoEntranceActivity;
    }

    /**
     * The MessageDigest comes from the component-wide memoized provider. This activity therefore
     * holds the identical digest object that every other injected activity holds.
     */
    @CanIgnoreReturnValue
    private EmailOtpActivity injectEmailOtpActivity2(EmailOtpActivity emailOtpActivity) {
        BaseActivityMembersInjector.injectApiService(emailOtpActivity, apiService.get());
        BaseActivityMembersInjector.injectMessageDigest(emailOtpActivity,
                messageDigest.get());
        BaseActivityMembersInjector.injectSharedPreferences(emailOtpActivity,
                sharedPreferences.get());
        BaseActivityMembersInjector.injectUserManager(emailOtpActivity, sessionStore.get());
        BaseActivityMembersInjector.injectPhoneNumberValidator(emailOtpActivity, router.get());
        BaseActivityMembersInjector.injectIntentResolver(emailOtpActivity, analytics.get());
        BaseActivityMembersInjector.injectChatManager(emailOtpActivity, appTracker.get());
        return emailOtpActivity;
    }

    /**
     * Calling this twice for one activity passes the same seven objects again, because every
     * provider returns its cached instance. A repeated injection re-sets each member to the same
     * object.
     */
    @CanIgnoreReturnValue
    private SelectRegisterTypeActivity injectSelectRegisterTypeActivity2(
            SelectRegisterTypeActivity selectRegisterTypeActivity) {
        BaseActivityMembersInjector.injectApiService(selectRegisterTypeActivity,
                apiService.get());
        BaseActivityMembersInjector.injectMessageDigest(selectRegisterTypeActivity,
                messageDigest.get());
        BaseActivityMembersInjector.injectSharedPreferences(selectRegisterTypeActivity,
                sharedPreferences.get());
        BaseActivityMembersInjector.injectUserManager(selectRegisterTypeActivity,
                sessionStore.get());
        BaseActivityMembersInjector.injectPhoneNumberValidator(selectRegisterTypeActivity,
                router.get());
        BaseActivityMembersInjector.injectIntentResolver(selectRegisterTypeActivity,
                analytics.get());
        BaseActivityMembersInjector.injectChatManager(selectRegisterTypeActivity,
                appTracker.get());
        return selectRegisterTypeActivity;
    }

    /**
     * On a cold component, the first line of this method is what makes the network stack exist.
     * Whichever activity, fragment or service is injected first pays that construction cost.
     */
    @CanIgnoreReturnValue
    private SmsOtpEntranceActivity injectSmsOtpEntranceActivity2(
            SmsOtpEntranceActivity smsOtpEntranceActivity) {
        BaseActivityMembersInjector.injectApiService(smsOtpEntranceActivity,
                apiService.get());
        BaseActivityMembersInjector.injectMessageDigest(smsOtpEntranceActivity,
                messageDigest.get());
        BaseActivityMembersInjector.injectSharedPreferences(smsOtpEntranceActivity,
                sharedPreferences.get());
        BaseActivityMembersInjector.injectUserManager(smsOtpEntranceActivity, sessionStore.get());
        BaseActivityMembersInjector.injectPhoneNumberValidator(smsOtpEntranceActivity,
                router.get());
        BaseActivityMembersInjector.injectIntentResolver(smsOtpEntranceActivity,
                analytics.get());
        BaseActivityMembersInjector.injectChatManager(smsOtpEntranceActivity, appTracker.get());
        return smsOtpEntranceActivity;
    }

    /**
     * Like all the activity methods, this one is a private instance method. It cannot run without
     * an outer DaggerAppComponent, which is why the inner ActivityInjector calls it through the
     * enclosing instance.
     */
    @CanIgnoreReturnValue
    private SubscriptionSelectionActivity injectSubscriptionSelectionActivity2(
            SubscriptionSelectionActivity subscriptionSelectionActivity) {
        BaseActivityMembersInjector.injectApiService(subscriptionSelectionActivity,
                apiService.get());
        BaseActivityMembersInjector.injectMessageDigest(subscriptionSelectionActivity,
                messageDigest.get());
        BaseActivityMembersInjector.injectSharedPreferences(subscriptionSelectionActivity,
                sharedPreferences.get());
        BaseActivityMembersInjector.injectUserManager(subscriptionSelectionActivity,
                sessionStore.get());
        BaseActivityMembersInjector.injectPhoneNumberValidator(subscriptionSelectionActivity,
                router.get());
        BaseActivityMembersInjector.injectIntentResolver(subscriptionSelectionActivity,
                analytics.get());
        BaseActivityMembersInjector.injectChatManager(subscriptionSelectionActivity,
                appTracker.get());
        return subscriptionSelectionActivity;
    }

    /**
     * The UserManager set on this activity is also the one inside the ChatManager injected on the
     * last line. Both come from the same memoized sessionStore provider.
     */
    @CanIgnoreReturnValue
    private BookNowPostLoginActivity injectBookNowPostLoginActivity2(
            BookNowPostLoginActivity bookNowPostLoginActivity) {
        BaseActivityMembersInjector.injectApiService(bookNowPostLoginActivity,
                apiService.get());
        BaseActivityMembersInjector.injectMessageDigest(bookNowPostLoginActivity,
                messageDigest.get());
        BaseActivityMembersInjector.injectSharedPreferences(bookNowPostLoginActivity,
                sharedPreferences.get());
        BaseActivityMembersInjector.injectUserManager(bookNowPostLoginActivity,
                sessionStore.get());
        BaseActivityMembersInjector.injectPhoneNumberValidator(bookNowPostLoginActivity,
                router.get());
        BaseActivityMembersInjector.injectIntentResolver(bookNowPostLoginActivity,
                analytics.get());
        BaseActivityMembersInjector.injectChatManager(bookNowPostLoginActivity,
                appTracker.get());
        return bookNowPostLoginActivity;
    }

    /**
     * Reached through ActivityInjector.injectPostRegistrationActivity. The returned reference is
     * the argument itself and is ignored there.
     */
    @CanIgnoreReturnValue
    private PostRegistrationActivity injectPostRegistrationActivity2(
            PostRegistrationActivity postRegistrationActivity) {
        BaseActivityMembersInjector.injectApiService(postRegistrationActivity,
                apiService.get());
        BaseActivityMembersInjector.injectMessageDigest(postRegistrationActivity,
                messageDigest.get());
        BaseActivityMembersInjector.injectSharedPreferences(postRegistrationActivity,
                sharedPreferences.get());
        BaseActivityMembersInjector.injectUserManager(postRegistrationActivity,
                sessionStore.get());
        BaseActivityMembersInjector.injectPhoneNumberValidator(postRegistrationActivity,
                router.get());
        BaseActivityMembersInjector.injectIntentResolver(postRegistrationActivity,
                analytics.get());
        BaseActivityMembersInjector.injectChatManager(postRegistrationActivity,
                appTracker.get());
        return postRegistrationActivity;
    }

    /**
     * Every get() in this method is on a DoubleCheck provider. The first call for each dependency
     * may construct it, and every later call anywhere in the component returns that instance.
     */
    @CanIgnoreReturnValue
    private HomeActivity injectHomeActivity2(HomeActivity homeActivity) {
        BaseActivityMembersInjector.injectApiService(homeActivity, apiService.get());
        BaseActivityMembersInjector.injectMessageDigest(homeActivity,
                messageDigest.get());
        BaseActivityMembersInjector.injectSharedPreferences(homeActivity,
                sharedPreferences.get());
        BaseActivityMembersInjector.injectUserManager(homeActivity, sessionStore.get());
        BaseActivityMembersInjector.injectPhoneNumberValidator(homeActivity, router.get());
        BaseActivityMembersInjector.injectIntentResolver(homeActivity, analytics.get());
        BaseActivityMembersInjector.injectChatManager(homeActivity, appTracker.get());
        return homeActivity;
    }

    /**
     * Sets the same seven shared members. Reached through
     * ActivityInjector.injectMivabexPlusInformActivity.
     */
    @CanIgnoreReturnValue
    private MivabexPlusInformActivity injectMivabexPlusInformActivity2(
            MivabexPlusInformActivity mivabexPlusInformActivity) {
        // The MivabexPlusInformActivity path is the same as the others: if a factory fails on the
        // API service line, none of the six later members is set for this activity.
        BaseActivityMembersInjector.injectApiService(mivabexPlusInformActivity,
                apiService.get());
        BaseActivityMembersInjector.injectMessageDigest(mivabexPlusInformActivity,
                messageDigest.get());
        BaseActivityMembersInjector.injectSharedPreferences(mivabexPlusInformActivity,
                sharedPreferences.get());
        BaseActivityMembersInjector.injectUserManager(mivabexPlusInformActivity,
                sessionStore.get());
        BaseActivityMembersInjector.injectPhoneNumberValidator(mivabexPlusInformActivity,
                router.get());
        BaseActivityMembersInjector.injectIntentResolver(mivabexPlusInformActivity,
                analytics.get());
        BaseActivityMembersInjector.injectChatManager(mivabexPlusInformActivity,
                appTracker.get());
        return mivabexPlusInformActivity;
    }

    /**
     * None of the seven members depends on the activity instance. This method's output is fully
     * determined by the component, and two different screens injected in a row receive equal
     * references.
     */
    @CanIgnoreReturnValue
    private SetSessionTypeSelectionActivity injectSetSessionTypeSelectionActivity2(
            SetSessionTypeSelectionActivity setSessionTypeSelectionActivity) {
        BaseActivityMembersInjector.injectApiService(setSessionTypeSelectionActivity,
                apiService.get());
        BaseActivityMembersInjector.injectMessageDigest(setSessionTypeSelectionActivity,
                messageDigest.get());
        BaseActivityMembersInjector.injectSharedPreferences(setSessionTypeSelectionActivity,
                sharedPreferences.get());
        BaseActivityMembersInjector.injectUserManager(setSessionTypeSelectionActivity,
                sessionStore.get());
        BaseActivityMembersInjector.injectPhoneNumberValidator(setSessionTypeSelectionActivity,
                router.get());
        BaseActivityMembersInjector.injectIntentResolver(setSessionTypeSelectionActivity,
                analytics.get());
        BaseActivityMembersInjector.injectChatManager(setSessionTypeSelectionActivity,
                appTracker.get());
        return setSessionTypeSelectionActivity;
    }

    /**
     * If the appointment date screen is the first thing injected, the MessageDigest,
     * PhoneNumberValidator and IntentResolver are created here. They have no other consumer that
     * could have built them earlier, apart from other activities.
     */
    @CanIgnoreReturnValue
    private AppointmentDateSelectionActivity injectAppointmentDateSelectionActivity2(
            AppointmentDateSelectionActivity appointmentDateSelectionActivity) {
        BaseActivityMembersInjector.injectApiService(appointmentDateSelectionActivity,
                apiService.get());
        BaseActivityMembersInjector.injectMessageDigest(appointmentDateSelectionActivity,
                messageDigest.get());
        BaseActivityMembersInjector.injectSharedPreferences(appointmentDateSelectionActivity,
                sharedPreferences.get());
        BaseActivityMembersInjector.injectUserManager(appointmentDateSelectionActivity,
                sessionStore.get());
        BaseActivityMembersInjector.injectPhoneNumberValidator(appointmentDateSelectionActivity,
                router.get());
        BaseActivityMembersInjector.injectIntentResolver(appointmentDateSelectionActivity,
                analytics.get());
        BaseActivityMembersInjector.injectChatManager(appointmentDateSelectionActivity,
                appTracker.get());
        return appointmentDateSelectionActivity;
    }

    /**
     * A new member that only this list screen needs would go into this method alone. The other
     * activity methods would then be left as they are.
     */
    @CanIgnoreReturnValue
    private SessionsAndAppointmentsActivity injectSessionsAndAppointmentsActivity2(
            SessionsAndAppointmentsActivity sessionsAndAppointmentsActivity) {
        BaseActivityMembersInjector.injectApiService(sessionsAndAppointmentsActivity,
                apiService.get());
        BaseActivityMembersInjector.injectMessageDigest(sessionsAndAppointmentsActivity,
                messageDigest.get());
        BaseActivityMembersInjector.injectSharedPreferences(sessionsAndAppointmentsActivity,
                sharedPreferences.get());
        BaseActivityMembersInjector.injectUserManager(sessionsAndAppointmentsActivity,
                sessionStore.get());
        BaseActivityMembersInjector.injectPhoneNumberValidator(sessionsAndAppointmentsActivity,
                router.get());
        BaseActivityMembersInjector.injectIntentResolver(sessionsAndAppointmentsActivity,
                analytics.get());
        BaseActivityMembersInjector.injectChatManager(sessionsAndAppointmentsActivity,
                appTracker.get());
        return sessionsAndAppointmentsActivity;
    }

    /**
     * The order mirrors every other activity method: network service, digest, preferences, user
     * manager, validator, resolver, chat manager. Keeping the same order across methods makes
     * differences easy to spot.
     */
    @CanIgnoreReturnValue
    private SessionsAndAppointmentsDetailActivity injectSessionsAndAppointmentsDetailActivity2(
            SessionsAndAppointmentsDetailActivity sessionsAndAppointmentsDetailActivity) {
        BaseActivityMembersInjector.injectApiService(sessionsAndAppointmentsDetailActivity,
                apiService.get());
        BaseActivityMembersInjector.injectMessageDigest(sessionsAndAppointmentsDetailActivity,
                messageDigest.get());
        BaseActivityMembersInjector.injectSharedPreferences(sessionsAndAppointmentsDetailActivity,
                sharedPreferences.get());
        BaseActivityMembersInjector.injectUserManager(sessionsAndAppointmentsDetailActivity,
                sessionStore.get());
        BaseActivityMembersInjector.injectPhoneNumberValidator(sessionsAndAppointmentsDetailActivity,
                router.get());
        BaseActivityMembersInjector.injectIntentResolver(sessionsAndAppointmentsDetailActivity,
                analytics.get());
        BaseActivityMembersInjector.injectChatManager(sessionsAndAppointmentsDetailActivity,
                appTracker.get());
        return sessionsAndAppointmentsDetailActivity;
    }

    /**
     * No value is null-checked here. The DoubleCheck providers return whatever their factories
     * produced, and that value is passed straight to BaseActivityMembersInjector.
     */
    @CanIgnoreReturnValue
    private JourneysAndMeditationsActivity injectJourneysAndMeditationsActivity2(
            JourneysAndMeditationsActivity journeysAndMeditationsActivity) {
        BaseActivityMembersInjector.injectApiService(journeysAndMeditationsActivity,
                apiService.get());
        BaseActivityMembersInjector.injectMessageDigest(journeysAndMeditationsActivity,
                messageDigest.get());
        BaseActivityMembersInjector.injectSharedPreferences(journeysAndMeditationsActivity,
                sharedPreferences.get());
        BaseActivityMembersInjector.injectUserManager(journeysAndMeditationsActivity,
                sessionStore.get());
        BaseActivityMembersInjector.injectPhoneNumberValidator(journeysAndMeditationsActivity,
                router.get());
        BaseActivityMembersInjector.injectIntentResolver(journeysAndMeditationsActivity,
                analytics.get());
        BaseActivityMembersInjector.injectChatManager(journeysAndMeditationsActivity,
                appTracker.get());
        return journeysAndMeditationsActivity;
    }

    /**
     * The player screen receives the same ApiService, and through it the same HTTP client and
     * cache, as the list screen above. No separate network stack exists per screen.
     */
    @CanIgnoreReturnValue
    private JourneysAndMeditationsPlayerActivity injectJourneysAndMeditationsPlayerActivity2(
            JourneysAndMeditationsPlayerActivity journeysAndMeditationsPlayerActivity) {
        BaseActivityMembersInjector.injectApiService(journeysAndMeditationsPlayerActivity,
                apiService.get());
        BaseActivityMembersInjector.injectMessageDigest(journeysAndMeditationsPlayerActivity,
                messageDigest.get());
        BaseActivityMembersInjector.injectSharedPreferences(journeysAndMeditationsPlayerActivity,
                sharedPreferences.get());
        BaseActivityMembersInjector.injectUserManager(journeysAndMeditationsPlayerActivity,
                sessionStore.get());
        BaseActivityMembersInjector.injectPhoneNumberValidator(journeysAndMeditationsPlayerActivity,
                router.get());
        BaseActivityMembersInjector.injectIntentResolver(journeysAndMeditationsPlayerActivity,
                analytics.get());
        BaseActivityMembersInjector.injectChatManager(journeysAndMeditationsPlayerActivity,
                appTracker.get());
        return journeysAndMeditationsPlayerActivity;
    }

    /**
     * The tests list activity is injected exactly like the test start and test detail screens
     * further down. All three share each dependency instance.
     */
    @CanIgnoreReturnValue
    private PsychologicalTestsActivity injectPsychologicalTestsActivity2(
            PsychologicalTestsActivity psychologicalTestsActivity) {
        BaseActivityMembersInjector.injectApiService(psychologicalTestsActivity,
                apiService.get());
        BaseActivityMembersInjector.injectMessageDigest(psychologicalTestsActivity,
                messageDigest.get());
        BaseActivityMembersInjector.injectSharedPreferences(psychologicalTestsActivity,
                sharedPreferences.get());
        BaseActivityMembersInjector.injectUserManager(psychologicalTestsActivity,
                sessionStore.get());
        BaseActivityMembersInjector.injectPhoneNumberValidator(psychologicalTestsActivity,
                router.get());
        BaseActivityMembersInjector.injectIntentResolver(psychologicalTestsActivity,
                analytics.get());
        BaseActivityMembersInjector.injectChatManager(psychologicalTestsActivity,
                appTracker.get());
        return psychologicalTestsActivity;
    }

    /**
     * This method sets only the shared base members. Any payment-specific objects the activity
     * uses are not supplied by this component.
     */
    @CanIgnoreReturnValue
    private PixActivity injectPixActivity2(PixActivity pixActivity) {
        BaseActivityMembersInjector.injectApiService(pixActivity, apiService.get());
        BaseActivityMembersInjector.injectMessageDigest(pixActivity,
                messageDigest.get());
        BaseActivityMembersInjector.injectSharedPreferences(pixActivity,
                sharedPreferences.get());
        BaseActivityMembersInjector.injectUserManager(pixActivity, sessionStore.get());
        BaseActivityMembersInjector.injectPhoneNumberValidator(pixActivity, router.get());
        BaseActivityMembersInjector.injectIntentResolver(pixActivity, analytics.get());
        BaseActivityMembersInjector.injectChatManager(pixActivity, appTracker.get());
        return pixActivity;
    }

    /**
     * When this component is the one built at startup, the agreements screen reuses whatever the
     * earlier screens caused to be constructed. Only dependencies never requested before are built
     * on its first injection.
     */
    @CanIgnoreReturnValue
    private AgreementsActivity injectAgreementsActivity2(
            AgreementsActivity agreementsActivity) {
        BaseActivityMembersInjector.injectApiService(agreementsActivity, apiService.get());
        BaseActivityMembersInjector.injectMessageDigest(agreementsActivity,
                messageDigest.get());
        BaseActivityMembersInjector.injectSharedPreferences(agreementsActivity,
                sharedPreferences.get());
        BaseActivityMembersInjector.injectUserManager(agreementsActivity, sessionStore.get());
        BaseActivityMembersInjector.injectPhoneNumberValidator(agreementsActivity, router.get());
        BaseActivityMembersInjector.injectIntentResolver(agreementsActivity, analytics.get());
        BaseActivityMembersInjector.injectChatManager(agreementsActivity, appTracker.get());
        return agreementsActivity;
    }

    /**
     * The blog list activity gets the ChatManager like every other activity, even though it is not
     * a chat screen. This is a consequence of the uniform base-member set.
     */
    @CanIgnoreReturnValue
    private BlogPostsActivity injectBlogPostsActivity2(BlogPostsActivity blogPostsActivity) {
        BaseActivityMembersInjector.injectApiService(blogPostsActivity, apiService.get());
        BaseActivityMembersInjector.injectMessageDigest(blogPostsActivity,
                messageDigest.get());
        BaseActivityMembersInjector.injectSharedPreferences(blogPostsActivity,
                sharedPreferences.get());
        BaseActivityMembersInjector.injectUserManager(blogPostsActivity, sessionStore.get());
        BaseActivityMembersInjector.injectPhoneNumberValidator(blogPostsActivity, router.get());
        BaseActivityMembersInjector.injectIntentResolver(blogPostsActivity, analytics.get());
        BaseActivityMembersInjector.injectChatManager(blogPostsActivity, appTracker.get());
        return blogPostsActivity;
    }

    /**
     * Paired with the blog list method above. Both screens end up holding identical references for
     * all seven members.
     */
    @CanIgnoreReturnValue
    private BlogPostsDetailActivity injectBlogPostsDetailActivity2(
            BlogPostsDetailActivity blogPostsDetailActivity) {
        BaseActivityMembersInjector.injectApiService(blogPostsDetailActivity,
                apiService.get());
        BaseActivityMembersInjector.injectMessageDigest(blogPostsDetailActivity,
                messageDigest.get());
        BaseActivityMembersInjector.injectSharedPreferences(blogPostsDetailActivity,
                sharedPreferences.get());
        BaseActivityMembersInjector.injectUserManager(blogPostsDetailActivity, sessionStore.get());
        BaseActivityMembersInjector.injectPhoneNumberValidator(blogPostsDetailActivity, router.get());
        BaseActivityMembersInjector.injectIntentResolver(blogPostsDetailActivity, analytics.get());
        BaseActivityMembersInjector.injectChatManager(blogPostsDetailActivity, appTracker.get());
        return blogPostsDetailActivity;
    }

    /**
     * Reached through ActivityInjector.injectGiftActivity. The gift screen and the gift success
     * screen below share every injected instance.
     */
    @CanIgnoreReturnValue
    private GiftActivity injectGiftActivity2(GiftActivity giftActivity) {
        BaseActivityMembersInjector.injectApiService(giftActivity, apiService.get());
        BaseActivityMembersInjector.injectMessageDigest(giftActivity, messageDigest.get());
        BaseActivityMembersInjector.injectSharedPreferences(giftActivity,
                sharedPreferences.get());
        BaseActivityMembersInjector.injectUserManager(giftActivity, sessionStore.get());
        BaseActivityMembersInjector.injectPhoneNumberValidator(giftActivity, router.get());
        BaseActivityMembersInjector.injectIntentResolver(giftActivity, analytics.get());
        BaseActivityMembersInjector.injectChatManager(giftActivity, appTracker.get());
        return giftActivity;
    }

    /**
     * Returns the same GiftSuccessActivity reference it received, so a caller could chain on it.
     * ActivityInjector does not.
     */
    @CanIgnoreReturnValue
    private GiftSuccessActivity injectGiftSuccessActivity2(GiftSuccessActivity giftSuccessActivity) {
        BaseActivityMembersInjector.injectApiService(giftSuccessActivity,
                apiService.get());
        BaseActivityMembersInjector.injectMessageDigest(giftSuccessActivity,
                messageDigest.get());
        BaseActivityMembersInjector.injectSharedPreferences(giftSuccessActivity,
                sharedPreferences.get());
        BaseActivityMembersInjector.injectUserManager(giftSuccessActivity, sessionStore.get());
        BaseActivityMembersInjector.injectPhoneNumberValidator(giftSuccessActivity, router.get());
        BaseActivityMembersInjector.injectIntentResolver(giftSuccessActivity, analytics.get());
        BaseActivityMembersInjector.injectChatManager(giftSuccessActivity, appTracker.get());
        return giftSuccessActivity;
    }

    /**
     * An exception from a first get() anywhere in this method leaves the announcement screen
     * partly injected. The next injection retries only the providers that did not finish.
     */
    @CanIgnoreReturnValue
    private AnnouncementDetailActivity injectAnnouncementDetailActivity2(
            AnnouncementDetailActivity announcementDetailActivity) {
        BaseActivityMembersInjector.injectApiService(announcementDetailActivity,
                apiService.get());
        BaseActivityMembersInjector.injectMessageDigest(announcementDetailActivity,
                messageDigest.get());
        BaseActivityMembersInjector.injectSharedPreferences(announcementDetailActivity,
                sharedPreferences.get());
        BaseActivityMembersInjector.injectUserManager(announcementDetailActivity,
                sessionStore.get());
        BaseActivityMembersInjector.injectPhoneNumberValidator(announcementDetailActivity,
                router.get());
        BaseActivityMembersInjector.injectIntentResolver(announcementDetailActivity,
                analytics.get());
        BaseActivityMembersInjector.injectChatManager(announcementDetailActivity,
                appTracker.get());
        return announcementDetailActivity;
    }

    /**
     * The calendar activity and the calendar event creation screen are injected identically.
     * Neither receives a calendar-specific dependency from this component.
     */
    @CanIgnoreReturnValue
    private PsyCalendarActivity injectPsyCalendarActivity2(
            PsyCalendarActivity psyCalendarActivity) {
        BaseActivityMembersInjector.injectApiService(psyCalendarActivity,
                apiService.get());
        BaseActivityMembersInjector.injectMessageDigest(psyCalendarActivity,
                messageDigest.get());
        BaseActivityMembersInjector.injectSharedPreferences(psyCalendarActivity,
                sharedPreferences.get());
        BaseActivityMembersInjector.injectUserManager(psyCalendarActivity, sessionStore.get());
        BaseActivityMembersInjector.injectPhoneNumberValidator(psyCalendarActivity,
                router.get());
        BaseActivityMembersInjector.injectIntentResolver(psyCalendarActivity, analytics.get());
        BaseActivityMembersInjector.injectChatManager(psyCalendarActivity, appTracker.get());
        return psyCalendarActivity;
    }

    /**
     * The payment screen reads preferences through the same SharedPreferences object that the
     * Retrofit factory was given, since both come from one memoized provider.
     */
    @CanIgnoreReturnValue
    private PaymentActivity injectPaymentActivity2(PaymentActivity paymentActivity) {
        BaseActivityMembersInjector.injectApiService(paymentActivity, apiService.get());
        BaseActivityMembersInjector.injectMessageDigest(paymentActivity,
                messageDigest.get());
        BaseActivityMembersInjector.injectSharedPreferences(paymentActivity,
                sharedPreferences.get());
        BaseActivityMembersInjector.injectUserManager(paymentActivity, sessionStore.get());
        BaseActivityMembersInjector.injectPhoneNumberValidator(paymentActivity, router.get());
        BaseActivityMembersInjector.injectIntentResolver(paymentActivity, analytics.get());
        BaseActivityMembersInjector.injectChatManager(paymentActivity, appTracker.get());
        return paymentActivity;
    }

    /**
     * Only the base members are set. Any client library objects this activity relies on have to be
     * created by the activity itself, not by this graph.
     */
    @CanIgnoreReturnValue
    private StripePaymentActivity injectStripePaymentActivity2(
            StripePaymentActivity stripePaymentActivity) {
        BaseActivityMembersInjector.injectApiService(stripePaymentActivity,
                apiService.get());
        BaseActivityMembersInjector.injectMessageDigest(stripePaymentActivity,
                messageDigest.get());
        BaseActivityMembersInjector.injectSharedPreferences(stripePaymentActivity,
                sharedPreferences.get());
        BaseActivityMembersInjector.injectUserManager(stripePaymentActivity, sessionStore.get());
        BaseActivityMembersInjector.injectPhoneNumberValidator(stripePaymentActivity,
                router.get());
        BaseActivityMembersInjector.injectIntentResolver(stripePaymentActivity,
                analytics.get());
        BaseActivityMembersInjector.injectChatManager(stripePaymentActivity, appTracker.get());
        return stripePaymentActivity;
    }

    /**
     * The dashboard screen holds the same UserManager as every other screen, so state the
     * UserManager keeps is shared across all activities of this component.
     */
    @CanIgnoreReturnValue
    private PsyDashboardActivity injectPsyDashboardActivity2(
            PsyDashboardActivity psyDashboardActivity) {
        BaseActivityMembersInjector.injectApiService(psyDashboardActivity,
                apiService.get());
        BaseActivityMembersInjector.injectMessageDigest(psyDashboardActivity,
                messageDigest.get());
        BaseActivityMembersInjector.injectSharedPreferences(psyDashboardActivity,
                sharedPreferences.get());
        BaseActivityMembersInjector.injectUserManager(psyDashboardActivity, sessionStore.get());
        BaseActivityMembersInjector.injectPhoneNumberValidator(psyDashboardActivity,
                router.get());
        BaseActivityMembersInjector.injectIntentResolver(psyDashboardActivity,
                analytics.get());
        BaseActivityMembersInjector.injectChatManager(psyDashboardActivity, appTracker.get());
        return psyDashboardActivity;
    }

    /**
     * The dashboard details screen mirrors the dashboard method above. A member added to one
     * usually needs adding to the other to keep the pair consistent.
     */
    @CanIgnoreReturnValue
    private PsyDashboardDetailsActivity injectPsyDashboardDetailsActivity2(
            PsyDashboardDetailsActivity psyDashboardDetailsActivity) {
        BaseActivityMembersInjector.injectApiService(psyDashboardDetailsActivity,
                apiService.get());
        BaseActivityMembersInjector.injectMessageDigest(psyDashboardDetailsActivity,
                messageDigest.get());
        BaseActivityMembersInjector.injectSharedPreferences(psyDashboardDetailsActivity,
                sharedPreferences.get());
        BaseActivityMembersInjector.injectUserManager(psyDashboardDetailsActivity,
                sessionStore.get());
        BaseActivityMembersInjector.injectPhoneNumberValidator(psyDashboardDetailsActivity,
                router.get());
        BaseActivityMembersInjector.injectIntentResolver(psyDashboardDetailsActivity,
                analytics.get());
        BaseActivityMembersInjector.injectChatManager(psyDashboardDetailsActivity,
                appTracker.get());
        return psyDashboardDetailsActivity;
    }

    /**
     * Constructs nothing new when called after any earlier activity injection, since every one of
     * the seven providers has already cached its value by then.
     */
    @CanIgnoreReturnValue
    private PsychologicalModulesDetailActivity injectPsychologicalModulesDetailActivity2(
            PsychologicalModulesDetailActivity psychologicalModulesDetailActivity) {
        BaseActivityMembersInjector.injectApiService(psychologicalModulesDetailActivity,
                apiService.get());
        BaseActivityMembersInjector.injectMessageDigest(psychologicalModulesDetailActivity,
                messageDigest.get());
        BaseActivityMembersInjector.injectSharedPreferences(psychologicalModulesDetailActivity,
                sharedPreferences.get());
        BaseActivityMembersInjector.injectUserManager(psychologicalModulesDetailActivity,
                sessionStore.get());
        BaseActivityMembersInjector.injectPhoneNumberValidator(psychologicalModulesDetailActivity,
                router.get());
        BaseActivityMembersInjector.injectIntentResolver(psychologicalModulesDetailActivity,
                analytics.get());
        BaseActivityMembersInjector.injectChatManager(psychologicalModulesDetailActivity,
                appTracker.get());
        return psychologicalModulesDetailActivity;
    }

    /**
     * All seven lines act on one activity instance. The activity is not stored anywhere in the
     * component, so the component holds no reference to injected screens afterwards.
     */
    @CanIgnoreReturnValue
    private PsychologicalTestStartActivity injectPsychologicalTestStartActivity2(
            PsychologicalTestStartActivity psychologicalTestStartActivity) {
        BaseActivityMembersInjector.injectApiService(psychologicalTestStartActivity,
                apiService.get());
        BaseActivityMembersInjector.injectMessageDigest(psychologicalTestStartActivity,
                messageDigest.get());
        BaseActivityMembersInjector.injectSharedPreferences(psychologicalTestStartActivity,
                sharedPreferences.get());
        BaseActivityMembersInjector.injectUserManager(psychologicalTestStartActivity,
                sessionStore.get());
        BaseActivityMembersInjector.injectPhoneNumberValidator(psychologicalTestStartActivity,
                router.get());
        BaseActivityMembersInjector.injectIntentResolver(psychologicalTestStartActivity,
                analytics.get());
        BaseActivityMembersInjector.injectChatManager(psychologicalTestStartActivity,
                appTracker.get());
        return psychologicalTestStartActivity;
    }

    /**
     * Reached through ActivityInjector.injectPsychologicalTestsDetailActivity. Its shape is the
     * same seven-call sequence as the tests list and test start methods.
     */
    @CanIgnoreReturnValue
    private PsychologicalTestsDetailActivity injectPsychologicalTestsDetailActivity2(
            PsychologicalTestsDetailActivity psychologicalTestsDetailActivity) {
        BaseActivityMembersInjector.injectApiService(psychologicalTestsDetailActivity,
                apiService.get());
        BaseActivityMembersInjector.injectMessageDigest(psychologicalTestsDetailActivity,
                messageDigest.get());
        BaseActivityMembersInjector.injectSharedPreferences(psychologicalTestsDetailActivity,
                sharedPreferences.get());
        BaseActivityMembersInjector.injectUserManager(psychologicalTestsDetailActivity,
                sessionStore.get());
        BaseActivityMembersInjector.injectPhoneNumberValidator(psychologicalTestsDetailActivity,
                router.get());
        BaseActivityMembersInjector.injectIntentResolver(psychologicalTestsDetailActivity,
                analytics.get());
        BaseActivityMembersInjector.injectChatManager(psychologicalTestsDetailActivity,
                appTracker.get());
        return psychologicalTestsDetailActivity;
    }

    /**
     * The add-card screen gets the same ApiService as the registered-cards screen below. Requests
     * from both go through one Retrofit and one OkHttpClient.
     */
    @CanIgnoreReturnValue
    private AddCardActivity injectAddCardActivity2(AddCardActivity addCardActivity) {
        BaseActivityMembersInjector.injectApiService(addCardActivity, apiService.get());
        BaseActivityMembersInjector.injectMessageDigest(addCardActivity,
                messageDigest.get());
        BaseActivityMembersInjector.injectSharedPreferences(addCardActivity,
                sharedPreferences.get());
        BaseActivityMembersInjector.injectUserManager(addCardActivity, sessionStore.get());
        BaseActivityMembersInjector.injectPhoneNumberValidator(addCardActivity, router.get());
        BaseActivityMembersInjector.injectIntentResolver(addCardActivity, analytics.get());
        BaseActivityMembersInjector.injectChatManager(addCardActivity, appTracker.get());
        return addCardActivity;
    }

    /**
     * ActivityInjector lists this override before the add-card override, while here the order is
     * the reverse. Declaration order of these private methods has no effect on behaviour.
     */
    @CanIgnoreReturnValue
    private RegisteredCardsActivity injectRegisteredCardsActivity2(
            RegisteredCardsActivity registeredCardsActivity) {
        BaseActivityMembersInjector.injectApiService(registeredCardsActivity,
                apiService.get());
        BaseActivityMembersInjector.injectMessageDigest(registeredCardsActivity,
                messageDigest.get());
        BaseActivityMembersInjector.injectSharedPreferences(registeredCardsActivity,
                sharedPreferences.get());
        BaseActivityMembersInjector.injectUserManager(registeredCardsActivity, sessionStore.get());
        BaseActivityMembersInjector.injectPhoneNumberValidator(registeredCardsActivity,
                router.get());
        BaseActivityMembersInjector.injectIntentResolver(registeredCardsActivity,
                analytics.get());
        BaseActivityMembersInjector.injectChatManager(registeredCardsActivity, appTracker.get());
        return registeredCardsActivity;
    }

    /**
     * The password reset screen receives the MessageDigest like every other activity. Its first
     * use anywhere triggers MessageDigestFactory with the AppModule.
     */
    @CanIgnoreReturnValue
    private ForgetPasswordActivity injectForgetPasswordActivity2(
            ForgetPasswordActivity forgetPasswordActivity) {
        BaseActivityMembersInjector.injectApiService(forgetPasswordActivity,
                apiService.get());
        BaseActivityMembersInjector.injectMessageDigest(forgetPasswordActivity,
                messageDigest.get());
        BaseActivityMembersInjector.injectSharedPreferences(forgetPasswordActivity,
                sharedPreferences.get());
        BaseActivityMembersInjector.injectUserManager(forgetPasswordActivity, sessionStore.get());
        BaseActivityMembersInjector.injectPhoneNumberValidator(forgetPasswordActivity, router.get());
        BaseActivityMembersInjector.injectIntentResolver(forgetPasswordActivity, analytics.get());
        BaseActivityMembersInjector.injectChatManager(forgetPasswordActivity, appTracker.get());
        return forgetPasswordActivity;
    }

    /**
     * Injected through ActivityInjector.injectOtpVerificationActivity. Because no member depends
     * on the screen, this OTP screen and the two registration OTP screens hold the same objects.
     */
    @CanIgnoreReturnValue
    private OtpVerificationActivity injectOtpVerificationActivity2(
            OtpVerificationActivity otpVerificationActivity) {
        BaseActivityMembersInjector.injectApiService(otpVerificationActivity,
                apiService.get());
        BaseActivityMembersInjector.injectMessageDigest(otpVerificationActivity,
                messageDigest.get());
        BaseActivityMembersInjector.injectSharedPreferences(otpVerificationActivity,
                sharedPreferences.get());
        BaseActivityMembersInjector.injectUserManager(otpVerificationActivity, sessionStore.get());
        BaseActivityMembersInjector.injectPhoneNumberValidator(otpVerificationActivity,
                router.get());
        BaseActivityMembersInjector.injectIntentResolver(otpVerificationActivity,
                analytics.get());
        BaseActivityMembersInjector.injectChatManager(otpVerificationActivity, appTracker.get());
        return otpVerificationActivity;
    }

    /**
     * The password creation screen has the same seven members set. A field this screen needs
     * beyond those is not covered by this method.
     */
    @CanIgnoreReturnValue
    private PasswordCreateActivity injectPasswordCreateActivity2(
            PasswordCreateActivity passwordCreateActivity) {
        BaseActivityMembersInjector.injectApiService(passwordCreateActivity,
                apiService.get());
        BaseActivityMembersInjector.injectMessageDigest(passwordCreateActivity,
                messageDigest.get());
        BaseActivityMembersInjector.injectSharedPreferences(passwordCreateActivity,
                sharedPreferences.get());
        BaseActivityMembersInjector.injectUserManager(passwordCreateActivity, sessionStore.get());
        BaseActivityMembersInjector.injectPhoneNumberValidator(passwordCreateActivity,
                router.get());
        BaseActivityMembersInjector.injectIntentResolver(passwordCreateActivity, analytics.get());
        BaseActivityMembersInjector.injectChatManager(passwordCreateActivity, appTracker.get());
        return passwordCreateActivity;
    }

    /**
     * The chat list screen gets its ChatManager from the memoized appTracker provider. It is the
     * same ChatManager instance the messaging service receives through injectFirebaseService.
     */
    @CanIgnoreReturnValue
    private ChatListActivity injectChatListActivity2(ChatListActivity chatListActivity) {
        BaseActivityMembersInjector.injectApiService(chatListActivity, apiService.get());
        BaseActivityMembersInjector.injectMessageDigest(chatListActivity,
                messageDigest.get());
        BaseActivityMembersInjector.injectSharedPreferences(chatListActivity,
                sharedPreferences.get());
        BaseActivityMembersInjector.injectUserManager(chatListActivity, sessionStore.get());
        BaseActivityMembersInjector.injectPhoneNumberValidator(chatListActivity, router.get());
        BaseActivityMembersInjector.injectIntentResolver(chatListActivity, analytics.get());
        BaseActivityMembersInjector.injectChatManager(chatListActivity, appTracker.get());
        return chatListActivity;
    }

    /**
     * The shared file detail screen is injected like the chat screens around it. No dependency
     * here is scoped to a single chat.
     */
    @CanIgnoreReturnValue
    private SharedFileDetailActivity injectSharedFileDetailActivity2(
            SharedFileDetailActivity sharedFileDetailActivity) {
        BaseActivityMembersInjector.injectApiService(sharedFileDetailActivity,
                apiService.get());
        BaseActivityMembersInjector.injectMessageDigest(sharedFileDetailActivity,
                messageDigest.get());
        BaseActivityMembersInjector.injectSharedPreferences(sharedFileDetailActivity,
                sharedPreferences.get());
        BaseActivityMembersInjector.injectUserManager(sharedFileDetailActivity,
                sessionStore.get());
        BaseActivityMembersInjector.injectPhoneNumberValidator(sharedFileDetailActivity,
                router.get());
        BaseActivityMembersInjector.injectIntentResolver(sharedFileDetailActivity,
                analytics.get());
        BaseActivityMembersInjector.injectChatManager(sharedFileDetailActivity, appTracker.get());
        return sharedFileDetailActivity;
    }

    /**
     * The chat activity, the chat list activity and the messaging service all hold one
     * ChatManager, and that ChatManager was built with the same ApiService and UserManager this
     * method also injects.
     */
    @CanIgnoreReturnValue
    private ChatActivity injectChatActivity2(ChatActivity chatActivity) {
        BaseActivityMembersInjector.injectApiService(chatActivity, apiService.get());
        BaseActivityMembersInjector.injectMessageDigest(chatActivity,
                messageDigest.get());
        BaseActivityMembersInjector.injectSharedPreferences(chatActivity,
                sharedPreferences.get());
        BaseActivityMembersInjector.injectUserManager(chatActivity, sessionStore.get());
        BaseActivityMembersInjector.injectPhoneNumberValidator(chatActivity, router.get());
        BaseActivityMembersInjector.injectIntentResolver(chatActivity, analytics.get());
        BaseActivityMembersInjector.injectChatManager(chatActivity, appTracker.get());
        return chatActivity;
    }

    /**
     * The contract screen and the update contracts screen below get identical references for every
     * member.
     */
    @CanIgnoreReturnValue
    private ContractActivity injectContractActivity2(ContractActivity contractActivity) {
        BaseActivityMembersInjector.injectApiService(contractActivity, apiService.get());
        BaseActivityMembersInjector.injectMessageDigest(contractActivity,
                messageDigest.get());
        BaseActivityMembersInjector.injectSharedPreferences(contractActivity,
                sharedPreferences.get());
        BaseActivityMembersInjector.injectUserManager(contractActivity, sessionStore.get());
        BaseActivityMembersInjector.injectPhoneNumberValidator(contractActivity, router.get());
        BaseActivityMembersInjector.injectIntentResolver(contractActivity, analytics.get());
        BaseActivityMembersInjector.injectChatManager(contractActivity, appTracker.get());
        return contractActivity;
    }

    /**
     * Reached through ActivityInjector.injectUpdateContractsActivity. As with every method here,
     * the return value is the activity argument itself.
     */
    @CanIgnoreReturnValue
    private UpdateContractsActivity injectUpdateContractsActivity2(
            UpdateContractsActivity updateContractsActivity) {
        BaseActivityMembersInjector.injectApiService(updateContractsActivity,
                apiService.get());
        BaseActivityMembersInjector.injectMessageDigest(updateContractsActivity,
                messageDigest.get());
        BaseActivityMembersInjector.injectSharedPreferences(updateContractsActivity,
                sharedPreferences.get());
        BaseActivityMembersInjector.injectUserManager(updateContractsActivity, sessionStore.get());
        BaseActivityMembersInjector.injectPhoneNumberValidator(updateContractsActivity,
                router.get());
        BaseActivityMembersInjector.injectIntentResolver(updateContractsActivity,
                analytics.get());
        BaseActivityMembersInjector.injectChatManager(updateContractsActivity, appTracker.get());
        return updateContractsActivity;
    }

    /**
     * If this screen is the first thing injected in the app, the entire network chain plus all
     * AppModule-provided helpers are constructed inside this one method, in the order traced for
     * the splash method.
     */
    @CanIgnoreReturnValue
    private PsychologistChangeReasonActivity injectPsychologistChangeReasonActivity2(
            PsychologistChangeReasonActivity psychologistChangeReasonActivity) {
        BaseActivityMembersInjector.injectApiService(psychologistChangeReasonActivity,
                apiService.get());
        BaseActivityMembersInjector.injectMessageDigest(psychologistChangeReasonActivity,
                messageDigest.get());
        BaseActivityMembersInjector.injectSharedPreferences(psychologistChangeReasonActivity,
                sharedPreferences.get());
        BaseActivityMembersInjector.injectUserManager(psychologistChangeReasonActivity,
                sessionStore.get());
        BaseActivityMembersInjector.injectPhoneNumberValidator(psychologistChangeReasonActivity,
                router.get());
        BaseActivityMembersInjector.injectIntentResolver(psychologistChangeReasonActivity,
                analytics.get());
        BaseActivityMembersInjector.injectChatManager(psychologistChangeReasonActivity,
                appTracker.get());
        return psychologistChangeReasonActivity;
    }

    /**
     * The account screen for the other user role is injected with the same base members as
     * client-side screens. This component draws no distinction between roles.
     */
    @CanIgnoreReturnValue
    private PsyAccountActivity injectPsyAccountActivity2(PsyAccountActivity psyAccountActivity) {
        BaseActivityMembersInjector.injectApiService(psyAccountActivity,
                apiService.get());
        BaseActivityMembersInjector.injectMessageDigest(psyAccountActivity,
                messageDigest.get());
        BaseActivityMembersInjector.injectSharedPreferences(psyAccountActivity,
                sharedPreferences.get());
        BaseActivityMembersInjector.injectUserManager(psyAccountActivity, sessionStore.get());
        BaseActivityMembersInjector.injectPhoneNumberValidator(psyAccountActivity, router.get());
        BaseActivityMembersInjector.injectIntentResolver(psyAccountActivity, analytics.get());
        BaseActivityMembersInjector.injectChatManager(psyAccountActivity, appTracker.get());
        return psyAccountActivity;
    }

    /**
     * The sessions screen shares the UserManager and preferences with every other activity. There
     * is no per-screen copy of either.
     */
    @CanIgnoreReturnValue
    private PsySessionsActivity injectPsySessionsActivity2(PsySessionsActivity psySessionsActivity) {
        BaseActivityMembersInjector.injectApiService(psySessionsActivity, apiService.get());
        BaseActivityMembersInjector.injectMessageDigest(psySessionsActivity,
                messageDigest.get());
        BaseActivityMembersInjector.injectSharedPreferences(psySessionsActivity,
                sharedPreferences.get());
        BaseActivityMembersInjector.injectUserManager(psySessionsActivity, sessionStore.get());
        BaseActivityMembersInjector.injectPhoneNumberValidator(psySessionsActivity, router.get());
        BaseActivityMembersInjector.injectIntentResolver(psySessionsActivity, analytics.get());
        BaseActivityMembersInjector.injectChatManager(psySessionsActivity, appTracker.get());
        return psySessionsActivity;
    }

    /**
     * The get() calls are not hoisted into locals; each one goes to its provider. After the first
     * construction each call only reads a cached reference.
     */
    @CanIgnoreReturnValue
    private SessionRequestsDetailsActivity injectSessionRequestsDetailsActivity2(
            SessionRequestsDetailsActivity sessionRequestsDetailsActivity) {
        BaseActivityMembersInjector.injectApiService(sessionRequestsDetailsActivity,
                apiService.get());
        BaseActivityMembersInjector.injectMessageDigest(sessionRequestsDetailsActivity,
                messageDigest.get());
        BaseActivityMembersInjector.injectSharedPreferences(sessionRequestsDetailsActivity,
                sharedPreferences.get());
        BaseActivityMembersInjector.injectUserManager(sessionRequestsDetailsActivity,
                sessionStore.get());
        BaseActivityMembersInjector.injectPhoneNumberValidator(sessionRequestsDetailsActivity,
                router.get());
        BaseActivityMembersInjector.injectIntentResolver(sessionRequestsDetailsActivity,
                analytics.get());
        BaseActivityMembersInjector.injectChatManager(sessionRequestsDetailsActivity,
                appTracker.get());
        return sessionRequestsDetailsActivity;
    }

    /**
     * Mirrors the chat list method for the other role. Both chat list screens receive the same
     * ChatManager.
     */
    @CanIgnoreReturnValue
    private ChatListPsyActivity injectChatListPsyActivity2(
            ChatListPsyActivity chatListPsyActivity) {
        BaseActivityMembersInjector.injectApiService(chatListPsyActivity,
                apiService.get());
        BaseActivityMembersInjector.injectMessageDigest(chatListPsyActivity,
                messageDigest.get());
        BaseActivityMembersInjector.injectSharedPreferences(chatListPsyActivity,
                sharedPreferences.get());
        BaseActivityMembersInjector.injectUserManager(chatListPsyActivity, sessionStore.get());
        BaseActivityMembersInjector.injectPhoneNumberValidator(chatListPsyActivity, router.get());
        BaseActivityMembersInjector.injectIntentResolver(chatListPsyActivity, analytics.get());
        BaseActivityMembersInjector.injectChatManager(chatListPsyActivity, appTracker.get());
        return chatListPsyActivity;
    }

    /**
     * The notifications screen for the other role is injected just like the client-side
     * notifications screen below. A member added to one method is not automatically added to the
     * other.
     */
    @CanIgnoreReturnValue
    private PsyNotificationsActivity injectPsyNotificationsActivity2(
            PsyNotificationsActivity psyNotificationsActivity) {
        BaseActivityMembersInjector.injectApiService(psyNotificationsActivity,
                apiService.get());
        BaseActivityMembersInjector.injectMessageDigest(psyNotificationsActivity,
                messageDigest.get());
        BaseActivityMembersInjector.injectSharedPreferences(psyNotificationsActivity,
                sharedPreferences.get());
        BaseActivityMembersInjector.injectUserManager(psyNotificationsActivity,
                sessionStore.get());
        BaseActivityMembersInjector.injectPhoneNumberValidator(psyNotificationsActivity,
                router.get());
        BaseActivityMembersInjector.injectIntentResolver(psyNotificationsActivity,
                analytics.get());
        BaseActivityMembersInjector.injectChatManager(psyNotificationsActivity,
                appTracker.get());
        return psyNotificationsActivity;
    }

    /**
     * Reached through ActivityInjector.injectNotificationsActivity. Since every dependency is a
     * component singleton, this screen holds exactly what all other activities hold.
     */
    @CanIgnoreReturnValue
    private NotificationsActivity injectNotificationsActivity2(
            NotificationsActivity notificationsActivity) {
        BaseActivityMembersInjector.injectApiService(notificationsActivity,
                apiService.get());
        BaseActivityMembersInjector.injectMessageDigest(notificationsActivity,
                messageDigest.get());
        BaseActivityMembersInjector.injectSharedPreferences(notificationsActivity,
                sharedPreferences.get());
        BaseActivityMembersInjector.injectUserManager(notificationsActivity, sessionStore.get());
        BaseActivityMembersInjector.injectPhoneNumberValidator(notificationsActivity,
                router.get());
        BaseActivityMembersInjector.injectIntentResolver(notificationsActivity,
                analytics.get());
        BaseActivityMembersInjector.injectChatManager(notificationsActivity, appTracker.get());
        return notificationsActivity;
    }

    /**
     * The inform success screen is injected like the gift success screen. Neither gets anything
     * beyond the seven base members.
     */
    @CanIgnoreReturnValue
    private InformSuccessActivity injectInformSuccessActivity2(
            InformSuccessActivity informSuccessActivity) {
        BaseActivityMembersInjector.injectApiService(informSuccessActivity,
                apiService.get());
        BaseActivityMembersInjector.injectMessageDigest(informSuccessActivity,
                messageDigest.get());
        BaseActivityMembersInjector.injectSharedPreferences(informSuccessActivity,
                sharedPreferences.get());
        BaseActivityMembersInjector.injectUserManager(informSuccessActivity,
                sessionStore.get());
        BaseActivityMembersInjector.injectPhoneNumberValidator(informSuccessActivity,
                router.get());
        BaseActivityMembersInjector.injectIntentResolver(informSuccessActivity,
                analytics.get());
        BaseActivityMembersInjector.injectChatManager(informSuccessActivity, appTracker.get());
        return informSuccessActivity;
    }

    /**
     * The review screen's ApiService is the component-wide one. So its requests pass through the
     * same interceptors as every other call from the app.
     */
    @CanIgnoreReturnValue
    private PsychologistReviewActivity injectPsychologistReviewActivity2(
            PsychologistReviewActivity psychologistReviewActivity) {
        BaseActivityMembersInjector.injectApiService(psychologistReviewActivity,
                apiService.get());
        BaseActivityMembersInjector.injectMessageDigest(psychologistReviewActivity,
                messageDigest.get());
        BaseActivityMembersInjector.injectSharedPreferences(psychologistReviewActivity,
                sharedPreferences.get());
        BaseActivityMembersInjector.injectUserManager(psychologistReviewActivity,
                sessionStore.get());
        BaseActivityMembersInjector.injectPhoneNumberValidator(psychologistReviewActivity,
                router.get());
        BaseActivityMembersInjector.injectIntentResolver(psychologistReviewActivity,
                analytics.get());
        BaseActivityMembersInjector.injectChatManager(psychologistReviewActivity,
                appTracker.get());
        return psychologistReviewActivity;
    }

    /**
     * Injecting the match history screen never constructs a second instance of anything. At most
     * it triggers the first construction of dependencies not yet requested.
     */
    @CanIgnoreReturnValue
    private MatchHistoryActivity injectMatchHistoryActivity2(
            MatchHistoryActivity matchHistoryActivity) {
        BaseActivityMembersInjector.injectApiService(matchHistoryActivity,
                apiService.get());
        BaseActivityMembersInjector.injectMessageDigest(matchHistoryActivity,
                messageDigest.get());
        BaseActivityMembersInjector.injectSharedPreferences(matchHistoryActivity,
                sharedPreferences.get());
        BaseActivityMembersInjector.injectUserManager(matchHistoryActivity, sessionStore.get());
        BaseActivityMembersInjector.injectPhoneNumberValidator(matchHistoryActivity,
                router.get());
        BaseActivityMembersInjector.injectIntentResolver(matchHistoryActivity, analytics.get());
        BaseActivityMembersInjector.injectChatManager(matchHistoryActivity, appTracker.get());
        return matchHistoryActivity;
    }

    /**
     * The psychologist detail and psychologist select detail screens are injected identically; the
     * next method repeats this sequence for the other class.
     */
    @CanIgnoreReturnValue
    private PsychologistDetailActivity injectPsychologistDetailActivity2(
            PsychologistDetailActivity psychologistDetailActivity) {
        BaseActivityMembersInjector.injectApiService(psychologistDetailActivity,
                apiService.get());
        BaseActivityMembersInjector.injectMessageDigest(psychologistDetailActivity,
                messageDigest.get());
        BaseActivityMembersInjector.injectSharedPreferences(psychologistDetailActivity,
                sharedPreferences.get());
        BaseActivityMembersInjector.injectUserManager(psychologistDetailActivity,
                sessionStore.get());
        BaseActivityMembersInjector.injectPhoneNumberValidator(psychologistDetailActivity,
                router.get());
        BaseActivityMembersInjector.injectIntentResolver(psychologistDetailActivity,
                analytics.get());
        BaseActivityMembersInjector.injectChatManager(psychologistDetailActivity,
                appTracker.get());
        return psychologistDetailActivity;
    }

    /**
     * Reached through ActivityInjector.injectPsychologistSelectDetailActivity. An exception from a
     * factory on a first get() stops the method at that line.
     */
    @CanIgnoreReturnValue
    private PsychologistSelectDetailActivity injectPsychologistSelectDetailActivity2(
            PsychologistSelectDetailActivity psychologistSelectDetailActivity) {
        BaseActivityMembersInjector.injectApiService(psychologistSelectDetailActivity,
                apiService.get());
        BaseActivityMembersInjector.injectMessageDigest(psychologistSelectDetailActivity,
                messageDigest.get());
        BaseActivityMembersInjector.injectSharedPreferences(psychologistSelectDetailActivity,
                sharedPreferences.get());
        BaseActivityMembersInjector.injectUserManager(psychologistSelectDetailActivity,
                sessionStore.get());
        BaseActivityMembersInjector.injectPhoneNumberValidator(psychologistSelectDetailActivity,
                router.get());
        BaseActivityMembersInjector.injectIntentResolver(psychologistSelectDetailActivity,
                analytics.get());
        BaseActivityMembersInjector.injectChatManager(psychologistSelectDetailActivity,
                appTracker.get());
        return psychologistSelectDetailActivity;
    }

    /**
     * The billing info screen gets only the base members. Billing data itself must come through
     * the injected ApiService or UserManager at runtime.
     */
    @CanIgnoreReturnValue
    private BillingInfoActivity injectBillingInfoActivity2(
            BillingInfoActivity billingInfoActivity) {
        BaseActivityMembersInjector.injectApiService(billingInfoActivity,
                apiService.get());
        BaseActivityMembersInjector.injectMessageDigest(billingInfoActivity,
                messageDigest.get());
        BaseActivityMembersInjector.injectSharedPreferences(billingInfoActivity,
                sharedPreferences.get());
        BaseActivityMembersInjector.injectUserManager(billingInfoActivity, sessionStore.get());
        BaseActivityMembersInjector.injectPhoneNumberValidator(billingInfoActivity,
                router.get());
        BaseActivityMembersInjector.injectIntentResolver(billingInfoActivity, analytics.get());
        BaseActivityMembersInjector.injectChatManager(billingInfoActivity, appTracker.get());
        return billingInfoActivity;
    }

    /**
     * There are separate methods for the two video settings screens. A change to the injected
     * members must be made in both to keep them aligned.
     */
    @CanIgnoreReturnValue
    private VideoSettingsNewActivity injectVideoSettingsNewActivity2(
            VideoSettingsNewActivity videoSettingsNewActivity) {
        BaseActivityMembersInjector.injectApiService(videoSettingsNewActivity,
                apiService.get());
        BaseActivityMembersInjector.injectMessageDigest(videoSettingsNewActivity,
                messageDigest.get());
        BaseActivityMembersInjector.injectSharedPreferences(videoSettingsNewActivity,
                sharedPreferences.get());
        BaseActivityMembersInjector.injectUserManager(videoSettingsNewActivity,
                sessionStore.get());
        BaseActivityMembersInjector.injectPhoneNumberValidator(videoSettingsNewActivity,
                router.get());
        BaseActivityMembersInjector.injectIntentResolver(videoSettingsNewActivity,
                analytics.get());
        BaseActivityMembersInjector.injectChatManager(videoSettingsNewActivity,
                appTracker.get());
        return videoSettingsNewActivity;
    }

    /**
     * The calendar event creation screen shares its ApiService with the calendar screen. Requests
     * from either travel through the same client and cache.
     */
    @CanIgnoreReturnValue
    private PsyCalendarCreateEventActivity injectPsyCalendarCreateEventActivity2(
            PsyCalendarCreateEventActivity psyCalendarCreateEventActivity) {
        BaseActivityMembersInjector.injectApiService(psyCalendarCreateEventActivity,
                apiService.get());
        BaseActivityMembersInjector.injectMessageDigest(psyCalendarCreateEventActivity,
                messageDigest.get());
        BaseActivityMembersInjector.injectSharedPreferences(psyCalendarCreateEventActivity,
                sharedPreferences.get());
        BaseActivityMembersInjector.injectUserManager(psyCalendarCreateEventActivity,
                sessionStore.get());
        BaseActivityMembersInjector.injectPhoneNumberValidator(psyCalendarCreateEventActivity,
                router.get());
        BaseActivityMembersInjector.injectIntentResolver(psyCalendarCreateEventActivity,
                analytics.get());
        BaseActivityMembersInjector.injectChatManager(psyCalendarCreateEventActivity,
                appTracker.get());
        return psyCalendarCreateEventActivity;
    }

    /**
     * Reached through ActivityInjector.injectFriendInviteActivity. The returned value is the
     * argument and is ignored there.
     */
    @CanIgnoreReturnValue
    private FriendInviteActivity injectFriendInviteActivity2(
            FriendInviteActivity friendInviteActivity) {
        BaseActivityMembersInjector.injectApiService(friendInviteActivity,
                apiService.get());
        BaseActivityMembersInjector.injectMessageDigest(friendInviteActivity,
                messageDigest.get());
        BaseActivityMembersInjector.injectSharedPreferences(friendInviteActivity,
                sharedPreferences.get());
        BaseActivityMembersInjector.injectUserManager(friendInviteActivity, sessionStore.get());
        BaseActivityMembersInjector.injectPhoneNumberValidator(friendInviteActivity,
                router.get());
        BaseActivityMembersInjector.injectIntentResolver(friendInviteActivity, analytics.get());
        BaseActivityMembersInjector.injectChatManager(friendInviteActivity, appTracker.get());
        return friendInviteActivity;
    }

    /**
     * The finish call screen, the video call screen and the incoming call screen all get the same
     * seven objects. None receives a call-specific dependency from this component.
     */
    @CanIgnoreReturnValue
    private FinishVideoCallActivity injectFinishVideoCallActivity2(
            FinishVideoCallActivity finishVideoCallActivity) {
        BaseActivityMembersInjector.injectApiService(finishVideoCallActivity,
                apiService.get());
        BaseActivityMembersInjector.injectMessageDigest(finishVideoCallActivity,
                messageDigest.get());
        BaseActivityMembersInjector.injectSharedPreferences(finishVideoCallActivity,
                sharedPreferences.get());
        BaseActivityMembersInjector.injectUserManager(finishVideoCallActivity,
                sessionStore.get());
        BaseActivityMembersInjector.injectPhoneNumberValidator(finishVideoCallActivity,
                router.get());
        BaseActivityMembersInjector.injectIntentResolver(finishVideoCallActivity,
                analytics.get());
        BaseActivityMembersInjector.injectChatManager(finishVideoCallActivity,
                appTracker.get());
        return finishVideoCallActivity;
    }

    /**
     * Injected through ActivityInjector.injectVideoCallActivity. The ChatManager set last is the
     * component-wide instance shared with the chat screens.
     */
    @CanIgnoreReturnValue
    private VideoCallActivity injectVideoCallActivity2(VideoCallActivity videoCallActivity) {
        BaseActivityMembersInjector.injectApiService(videoCallActivity, apiService.get());
        BaseActivityMembersInjector.injectMessageDigest(videoCallActivity,
                messageDigest.get());
        BaseActivityMembersInjector.injectSharedPreferences(videoCallActivity,
                sharedPreferences.get());
        BaseActivityMembersInjector.injectUserManager(videoCallActivity, sessionStore.get());
        BaseActivityMembersInjector.injectPhoneNumberValidator(videoCallActivity, router.get());
        BaseActivityMembersInjector.injectIntentResolver(videoCallActivity, analytics.get());
        BaseActivityMembersInjector.injectChatManager(videoCallActivity, appTracker.get());
        return videoCallActivity;
    }

    /**
     * Paired with the newer video settings method above. Both run the identical seven-call
     * sequence.
     */
    @CanIgnoreReturnValue
    private VideoSettingsActivity injectVideoSettingsActivity2(
            VideoSettingsActivity videoSettingsActivity) {
        BaseActivityMembersInjector.injectApiService(videoSettingsActivity,
                apiService.get());
        BaseActivityMembersInjector.injectMessageDigest(videoSettingsActivity,
                messageDigest.get());
        BaseActivityMembersInjector.injectSharedPreferences(videoSettingsActivity,
                sharedPreferences.get());
        BaseActivityMembersInjector.injectUserManager(videoSettingsActivity, sessionStore.get());
        BaseActivityMembersInjector.injectPhoneNumberValidator(videoSettingsActivity,
                router.get());
        BaseActivityMembersInjector.injectIntentResolver(videoSettingsActivity,
                analytics.get());
        BaseActivityMembersInjector.injectChatManager(videoSettingsActivity, appTracker.get());
        return videoSettingsActivity;
    }

    /**
     * The FAQ screen still receives the UserManager, ChatManager and the rest. The member set is
     * uniform across activities, whatever the screen uses.
     */
    @CanIgnoreReturnValue
    private FaqActivity injectFaqActivity2(FaqActivity faqActivity) {
        BaseActivityMembersInjector.injectApiService(faqActivity, apiService.get());
        BaseActivityMembersInjector.injectMessageDigest(faqActivity,
                messageDigest.get());
        BaseActivityMembersInjector.injectSharedPreferences(faqActivity,
                sharedPreferences.get());
        BaseActivityMembersInjector.injectUserManager(faqActivity, sessionStore.get());
        BaseActivityMembersInjector.injectPhoneNumberValidator(faqActivity, router.get());
        BaseActivityMembersInjector.injectIntentResolver(faqActivity, analytics.get());
        BaseActivityMembersInjector.injectChatManager(faqActivity, appTracker.get());
        return faqActivity;
    }

    /**
     * Password update, like password creation and reset, gets the component-wide MessageDigest
     * rather than a screen-specific one.
     */
    @CanIgnoreReturnValue
    private PasswordUpdateActivity injectPasswordUpdateActivity2(
            PasswordUpdateActivity passwordUpdateActivity) {
        BaseActivityMembersInjector.injectApiService(passwordUpdateActivity,
                apiService.get());
        BaseActivityMembersInjector.injectMessageDigest(passwordUpdateActivity,
                messageDigest.get());
        BaseActivityMembersInjector.injectSharedPreferences(passwordUpdateActivity,
                sharedPreferences.get());
        BaseActivityMembersInjector.injectUserManager(passwordUpdateActivity, sessionStore.get());
        BaseActivityMembersInjector.injectPhoneNumberValidator(passwordUpdateActivity,
                router.get());
        BaseActivityMembersInjector.injectIntentResolver(passwordUpdateActivity,
                analytics.get());
        BaseActivityMembersInjector.injectChatManager(passwordUpdateActivity, appTracker.get());
        return passwordUpdateActivity;
    }

    /**
     * The e-mail update screen shares the UserManager with every other screen. An update recorded
     * through it is seen by other screens through that same UserManager object.
     */
    @CanIgnoreReturnValue
    private EmailUpdateActivity injectEmailUpdateActivity2(
            EmailUpdateActivity emailUpdateActivity) {
        BaseActivityMembersInjector.injectApiService(emailUpdateActivity,
                apiService.get());
        BaseActivityMembersInjector.injectMessageDigest(emailUpdateActivity,
                messageDigest.get());
        BaseActivityMembersInjector.injectSharedPreferences(emailUpdateActivity,
                sharedPreferences.get());
        BaseActivityMembersInjector.injectUserManager(emailUpdateActivity, sessionStore.get());
        BaseActivityMembersInjector.injectPhoneNumberValidator(emailUpdateActivity,
                router.get());
        BaseActivityMembersInjector.injectIntentResolver(emailUpdateActivity, analytics.get());
        BaseActivityMembersInjector.injectChatManager(emailUpdateActivity, appTracker.get());
        return emailUpdateActivity;
    }

    /**
     * The name is kept as it stands. This method sets the same seven base members as every other
     * activity method.
     */
    @CanIgnoreReturnValue
    private UsbsIntegrationActivity injectUsbsIntegrationActivity2(
            UsbsIntegrationActivity usbsIntegrationActivity) {
        BaseActivityMembersInjector.injectApiService(usbsIntegrationActivity,
                apiService.get());
        BaseActivityMembersInjector.injectMessageDigest(usbsIntegrationActivity,
                messageDigest.get());
        BaseActivityMembersInjector.injectSharedPreferences(usbsIntegrationActivity,
                sharedPreferences.get());
        BaseActivityMembersInjector.injectUserManager(usbsIntegrationActivity, sessionStore.get());
        BaseActivityMembersInjector.injectPhoneNumberValidator(usbsIntegrationActivity,
                router.get());
        BaseActivityMembersInjector.injectIntentResolver(usbsIntegrationActivity,
                analytics.get());
        BaseActivityMembersInjector.injectChatManager(usbsIntegrationActivity, appTracker.get());
        return usbsIntegrationActivity;
    }

    /**
     * The invoice screen is injected through ActivityInjector.injectInvoiceActivity. No method
     * here ties it to the billing or payment screens beyond shared instances.
     */
    @CanIgnoreReturnValue
    private InvoiceActivity injectInvoiceActivity2(InvoiceActivity invoiceActivity) {
        BaseActivityMembersInjector.injectApiService(invoiceActivity,
                apiService.get());
        BaseActivityMembersInjector.injectMessageDigest(invoiceActivity,
                messageDigest.get());
        BaseActivityMembersInjector.injectSharedPreferences(invoiceActivity,
                sharedPreferences.get());
        BaseActivityMembersInjector.injectUserManager(invoiceActivity, sessionStore.get());
        BaseActivityMembersInjector.injectPhoneNumberValidator(invoiceActivity, router.get());
        BaseActivityMembersInjector.injectIntentResolver(invoiceActivity, analytics.get());
        BaseActivityMembersInjector.injectChatManager(invoiceActivity, appTracker.get());
        return invoiceActivity;
    }

    /**
     * The social media update screen follows the same sequence. It is listed among the profile
     * update screens in the ActivityInjector overrides.
     */
    @CanIgnoreReturnValue
    private SocialMediaUpdateActivity injectSocialMediaUpdateActivity2(
            SocialMediaUpdateActivity socialMediaUpdateActivity) {
        BaseActivityMembersInjector.injectApiService(socialMediaUpdateActivity,
                apiService.get());
        BaseActivityMembersInjector.injectMessageDigest(socialMediaUpdateActivity,
                messageDigest.get());
        BaseActivityMembersInjector.injectSharedPreferences(socialMediaUpdateActivity,
                sharedPreferences.get());
        BaseActivityMembersInjector.injectUserManager(socialMediaUpdateActivity,
                sessionStore.get());
        BaseActivityMembersInjector.injectPhoneNumberValidator(socialMediaUpdateActivity,
                router.get());
        BaseActivityMembersInjector.injectIntentResolver(socialMediaUpdateActivity,
                analytics.get());
        BaseActivityMembersInjector.injectChatManager(socialMediaUpdateActivity,
                appTracker.get());
        return socialMediaUpdateActivity;
    }

    /**
     * The PIN code screen receives the component-wide SharedPreferences and MessageDigest, the
     * same objects every other activity gets.
     */
    @CanIgnoreReturnValue
    private PinCodeActivity injectPinCodeActivity2(PinCodeActivity pinCodeActivity) {
        BaseActivityMembersInjector.injectApiService(pinCodeActivity, apiService.get());
        BaseActivityMembersInjector.injectMessageDigest(pinCodeActivity,
                messageDigest.get());
        BaseActivityMembersInjector.injectSharedPreferences(pinCodeActivity,
                sharedPreferences.get());
        BaseActivityMembersInjector.injectUserManager(pinCodeActivity, sessionStore.get());
        BaseActivityMembersInjector.injectPhoneNumberValidator(pinCodeActivity, router.get());
        BaseActivityMembersInjector.injectIntentResolver(pinCodeActivity, analytics.get());
        BaseActivityMembersInjector.injectChatManager(pinCodeActivity, appTracker.get());
        return pinCodeActivity;
    }

    /**
     * The profile screen is injected with the same instances the profile sub-screens (agreements,
     * cards, updates) receive, since all use the same providers.
     */
    @CanIgnoreReturnValue
    private ProfileActivity injectProfileActivity2(ProfileActivity profileActivity) {
        BaseActivityMembersInjector.injectApiService(profileActivity, apiService.get());
        BaseActivityMembersInjector.injectMessageDigest(profileActivity,
                messageDigest.get());
        BaseActivityMembersInjector.injectSharedPreferences(profileActivity,
                sharedPreferences.get());
        BaseActivityMembersInjector.injectUserManager(profileActivity, sessionStore.get());
        BaseActivityMembersInjector.injectPhoneNumberValidator(profileActivity, router.get());
        BaseActivityMembersInjector.injectIntentResolver(profileActivity, analytics.get());
        BaseActivityMembersInjector.injectChatManager(profileActivity, appTracker.get());
        return profileActivity;
    }

    /**
     * Reached through ActivityInjector.injectPromoCodesActivity. The return value is the activity
     * itself.
     */
    @CanIgnoreReturnValue
    private PromoCodesActivity injectPromoCodesActivity2(PromoCodesActivity promoCodesActivity) {
        BaseActivityMembersInjector.injectApiService(promoCodesActivity,
                apiService.get());
        BaseActivityMembersInjector.injectMessageDigest(promoCodesActivity,
                messageDigest.get());
        BaseActivityMembersInjector.injectSharedPreferences(promoCodesActivity,
                sharedPreferences.get());
        BaseActivityMembersInjector.injectUserManager(promoCodesActivity, sessionStore.get());
        BaseActivityMembersInjector.injectPhoneNumberValidator(promoCodesActivity,
                router.get());
        BaseActivityMembersInjector.injectIntentResolver(promoCodesActivity, analytics.get());
        BaseActivityMembersInjector.injectChatManager(promoCodesActivity, appTracker.get());
        return promoCodesActivity;
    }

    /**
     * Changing language happens on an activity that shares the SharedPreferences object with
     * Retrofit's factory and the UserManager. There is only one preferences instance in this
     * graph.
     */
    @CanIgnoreReturnValue
    private ChangeLanguageActivity injectChangeLanguageActivity2(
            ChangeLanguageActivity changeLanguageActivity) {
        BaseActivityMembersInjector.injectApiService(changeLanguageActivity,
                apiService.get());
        BaseActivityMembersInjector.injectMessageDigest(changeLanguageActivity,
                messageDigest.get());
        BaseActivityMembersInjector.injectSharedPreferences(changeLanguageActivity,
                sharedPreferences.get());
        BaseActivityMembersInjector.injectUserManager(changeLanguageActivity, sessionStore.get());
        BaseActivityMembersInjector.injectPhoneNumberValidator(changeLanguageActivity,
                router.get());
        BaseActivityMembersInjector.injectIntentResolver(changeLanguageActivity,
                analytics.get());
        BaseActivityMembersInjector.injectChatManager(changeLanguageActivity, appTracker.get());
        return changeLanguageActivity;
    }

    /**
     * The username update screen follows the same seven-call pattern. A missing line here would
     * leave only this screen's member unset.
     */
    @CanIgnoreReturnValue
    private UsernameUpdateActivity injectUsernameUpdateActivity2(
            UsernameUpdateActivity usernameUpdateActivity) {
        BaseActivityMembersInjector.injectApiService(usernameUpdateActivity,
                apiService.get());
        BaseActivityMembersInjector.injectMessageDigest(usernameUpdateActivity,
                messageDigest.get());
        BaseActivityMembersInjector.injectSharedPreferences(usernameUpdateActivity,
                sharedPreferences.get());
        BaseActivityMembersInjector.injectUserManager(usernameUpdateActivity, sessionStore.get());
        BaseActivityMembersInjector.injectPhoneNumberValidator(usernameUpdateActivity,
                router.get());
        BaseActivityMembersInjector.injectIntentResolver(usernameUpdateActivity,
                analytics.get());
        BaseActivityMembersInjector.injectChatManager(usernameUpdateActivity, appTracker.get());
        return usernameUpdateActivity;
    }

    /**
     * Paired with the newer know-better screen below. The two methods are identical apart from the
     * activity type.
     */
    @CanIgnoreReturnValue
    private KnowBetterActivity injectKnowBetterActivity2(KnowBetterActivity knowBetterActivity) {
        BaseActivityMembersInjector.injectApiService(knowBetterActivity, apiService.get());
        BaseActivityMembersInjector.injectMessageDigest(knowBetterActivity,
                messageDigest.get());
        BaseActivityMembersInjector.injectSharedPreferences(knowBetterActivity,
                sharedPreferences.get());
        BaseActivityMembersInjector.injectUserManager(knowBetterActivity, sessionStore.get());
        BaseActivityMembersInjector.injectPhoneNumberValidator(knowBetterActivity, router.get());
        BaseActivityMembersInjector.injectIntentResolver(knowBetterActivity, analytics.get());
        BaseActivityMembersInjector.injectChatManager(knowBetterActivity, appTracker.get());
        return knowBetterActivity;
    }

    /**
     * The last activity method. ActivityInjector.injectKnowBetterNewActivity is its only caller,
     * like every private injection method here with its single override.
     */
    @CanIgnoreReturnValue
    private KnowBetterNewActivity injectKnowBetterNewActivity2(
            KnowBetterNewActivity knowBetterNewActivity) {
        BaseActivityMembersInjector.injectApiService(knowBetterNewActivity,
                apiService.get());
        BaseActivityMembersInjector.injectMessageDigest(knowBetterNewActivity,
                messageDigest.get());
        BaseActivityMembersInjector.injectSharedPreferences(knowBetterNewActivity,
                sharedPreferences.get());
        BaseActivityMembersInjector.injectUserManager(knowBetterNewActivity, sessionStore.get());
        BaseActivityMembersInjector.injectPhoneNumberValidator(knowBetterNewActivity,
                router.get());
        BaseActivityMembersInjector.injectIntentResolver(knowBetterNewActivity,
                analytics.get());
        BaseActivityMembersInjector.injectChatManager(knowBetterNewActivity, appTracker.get());
        return knowBetterNewActivity;
    }

    /**
     * The only way to create the component. Module setters store their argument and return the
     * builder for chaining; build() validates and constructs.
     */
    public static final class Builder {
        /**
         * Required. build() fails when this is still null.
         */
        private AppModule appModule;

        /**
         * Optional. build() replaces a null here with a new NetworkModule2, so the network side
         * works without any setup.
         */
        private NetworkModule2 networkModule;

        private Builder() {
        }

        /**
         * Rejects null at once with NullPointerException, so a bad argument fails at the call site
         * rather than inside build().
         */
        public Builder appModule(AppModule appModuleParam) {
            this.appModule = Preconditions.checkNotNull(appModuleParam);
            return this;
        }

        /**
         * Same immediate null rejection as appModule. Passing a module here overrides the default
         * that build() would create.
         */
        public Builder networkModule(NetworkModule2 networkModuleParam) {
            this.networkModule = Preconditions.checkNotNull(networkModuleParam);
            return this;
        }

        /**
         * Can be called more than once. Each call constructs a new component with its own
         * singletons from the same module objects.
         */
        public AppComponent build() {
            // Throws IllegalStateException naming AppModule when appModule was never set. The
            // constructor is never reached without it.
            Preconditions.checkBuilderRequirement(appModule, AppModule.class);
            // A missing network module is not an error. A fresh NetworkModule2 is created and
            // stored, so a second build() on this builder reuses that same default module.
            if (networkModule == null) {
                this.networkModule = new NetworkModule2();
            }
            // Both modules are non-null here. The constructor wires all providers immediately, but
            // no dependency is constructed until something is injected.
            return new DaggerAppComponent(appModule, networkModule);
        }
    }

    /**
     * Injector for the messaging service. As a non-static inner class it uses the enclosing
     * component's providers and keeps no state of its own.
     */
    private final class ServiceInjector implements FirebaseSubcomponent {
        private ServiceInjector(EmptyModule emptyModuleParam) {

        }

        @Override
        public void injectHWFirebaseMessagingService(
                HWFirebaseMessagingService hwFirebaseMessagingService) {
            // Forwards to the outer injectFirebaseService, which sets preferences, API service and
            // chat manager. Its return value is dropped.
            injectFirebaseService(hwFirebaseMessagingService);
        }
    }

    /**
     * Fragment injector with no fields. Both of its methods forward to outer methods that set only
     * the ApiService.
     */
    private final class DialogInjector implements AuthSubcomponent {
        private DialogInjector(StubModule stubModule) {
        }

        @Override
        public void injectAuthFooterFragment(AuthFooterFragment authFooterFragment) {
            // AuthFooterFragment goes to injectPrimaryDialog. The names cross over with the method
            // below, so check both when editing.
            injectPrimaryDialog(authFooterFragment);
        }

        @Override
        public void injectAuthFragment(AuthFragment authFragment) {
            // AuthFragment goes to injectSecondaryDialog, the counterpart of the override above.
            injectSecondaryDialog(authFragment);
        }
    }

    /**
     * Activity injector. Each override forwards to the outer method whose name is the same plus a
     * trailing 2. Adding a screen needs three matching pieces: the interface method, the private
     * outer method and this override.
     */
    private final class ActivityInjector implements ActivitySubcomponent {
        /**
         * The constructor body is empty and the class has no fields, so creating one costs nothing
         * beyond the object.
         */
        private ActivityInjector(PlaceholderModule placeholderModuleParam) {

        }

        @Override
        public void injectSplashActivity(SplashActivity splashActivity) {
            // Forwards to the outer method that sets the seven base members. On a cold component
            // this call is the one that builds the shared graph when the splash screen is injected
            // first.
            injectSplashActivity2(splashActivity);
        }

        @Override
        public void injectGreetingsActivity(GreetingsActivity greetingsActivity) {
            injectGreetingsActivity2(greetingsActivity);
        }

        @Override
        public void injectLoginActivity(LoginActivity loginActivity) {
            injectLoginActivity2(loginActivity);
        }

        @Override
        public void injectLoginOtpEntranceActivity(
                LoginOtpEntranceActivity loginOtpEntranceActivity) {
            injectLoginOtpEntranceActivity2(loginOtpEntranceActivity);
        }

        @Override
        public void injectMatchPsychologistActivity(
                MatchPsychologistActivity matchPsychologistActivity) {
            injectMatchPsychologistActivity2(matchPsychologistActivity);
        }

        @Override
        public void injectSelectPsychologistActivity(
                SelectPsychologistActivity selectPsychologistActivity) {
            injectSelectPsychologistActivity2(selectPsychologistActivity);
        }

        @Override
        public void injectAdditionalInfoActivity(
                AdditionalInfoActivity additionalInfoActivity) {
            injectAdditionalInfoActivity2(additionalInfoActivity);
        }

        @Override
        public void injectPostPsychologistMatchActivity(
                PostPsychologistMatchActivity postPsychologistMatchActivity) {
            injectPostPsychologistMatchActivity2(postPsychologistMatchActivity);
        }

        @Override
        public void injectSettingsActivity(SettingsActivity settingsActivity) {
            injectSettingsActivity2(settingsActivity);
        }

        @Override
        public void injectCallReceiveActivity(CallReceiveActivity callReceiveActivity) {
            injectCallReceiveActivity2(callReceiveActivity);
        }

        @Override
        public void injectUserInfoEntranceActivity(
                UserInfoEntranceActivity userInfoEntranceActivity) {
            injectUserInfoEntranceActivity2(userInfoEntranceActivity);
        }

        @Override
        public void injectEmailOtpActivity(EmailOtpActivity emailOtpActivity) {
            injectEmailOtpActivity2(emailOtpActivity);
        }

        @Override
        public void injectSelectRegisterTypeActivity(
                SelectRegisterTypeActivity selectRegisterTypeActivity) {
            injectSelectRegisterTypeActivity2(selectRegisterTypeActivity);
        }

        @Override
        public void injectSmsOtpEntranceActivity(SmsOtpEntranceActivity smsOtpEntranceActivity) {
            injectSmsOtpEntranceActivity2(smsOtpEntranceActivity);
        }

        @Override
        public void injectSubscriptionSelectionActivity(
                SubscriptionSelectionActivity subscriptionSelectionActivity) {
            injectSubscriptionSelectionActivity2(subscriptionSelectionActivity);
        }

        @Override
        public void injectBookNowPostLoginActivity(
                BookNowPostLoginActivity bookNowPostLoginActivity) {
            injectBookNowPostLoginActivity2(bookNowPostLoginActivity);
        }

        @Override
        public void injectPostRegistrationActivity(
                PostRegistrationActivity postRegistrationActivity) {
            injectPostRegistrationActivity2(postRegistrationActivity);
        }

        @Override
        public void injectHomeActivity(HomeActivity homeActivity) {
            // Forwards to injectHomeActivity2. Nothing here differs from the other overrides apart
            // from the activity type.
            injectHomeActivity2(homeActivity);
        }

        @Override
        public void injectMivabexPlusInformActivity(
                MivabexPlusInformActivity mivabexPlusInformActivity) {
            injectMivabexPlusInformActivity2(mivabexPlusInformActivity);
        }

        @Override
        public void injectSetSessionTypeSelectionActivity(
                SetSessionTypeSelectionActivity setSessionTypeSelectionActivity) {
            injectSetSessionTypeSelectionActivity2(setSessionTypeSelectionActivity);
        }

        @Override
        public void injectAppointmentDateSelectionActivity(
                AppointmentDateSelectionActivity appointmentDateSelectionActivity) {
            injectAppointmentDateSelectionActivity2(appointmentDateSelectionActivity);
        }

        @Override
        public void injectSessionsAndAppointmentsActivity(
                SessionsAndAppointmentsActivity sessionsAndAppointmentsActivity) {
            injectSessionsAndAppointmentsActivity2(sessionsAndAppointmentsActivity);
        }

        @Override
        public void injectSessionsAndAppointmentsDetailActivity(
                SessionsAndAppointmentsDetailActivity sessionsAndAppointmentsDetailActivity) {
            injectSessionsAndAppointmentsDetailActivity2(sessionsAndAppointmentsDetailActivity);
        }

        @Override
        public void injectJourneysAndMeditationsActivity(
                JourneysAndMeditationsActivity journeysAndMeditationsActivity) {
            injectJourneysAndMeditationsActivity2(journeysAndMeditationsActivity);
        }

        @Override
        public void injectJourneysAndMeditationsPlayerActivity(
                JourneysAndMeditationsPlayerActivity journeysAndMeditationsPlayerActivity) {
            injectJourneysAndMeditationsPlayerActivity2(journeysAndMeditationsPlayerActivity);
        }

        @Override
        public void injectPsychologicalTestsActivity(
                PsychologicalTestsActivity psychologicalTestsActivity) {
            injectPsychologicalTestsActivity2(psychologicalTestsActivity);
        }

        @Override
        public void injectPixActivity(PixActivity pixActivity) {
            // Forwards to the outer method for this payment screen. It receives only the shared
            // base members.
            injectPixActivity2(pixActivity);
        }

        @Override
        public void injectAgreementsActivity(AgreementsActivity agreementsActivity) {
            injectAgreementsActivity2(agreementsActivity);
        }

        @Override
        public void injectBlogPostsActivity(BlogPostsActivity blogPostsActivity) {
            injectBlogPostsActivity2(blogPostsActivity);
        }

        @Override
        public void injectBlogPostsDetailActivity(
                BlogPostsDetailActivity blogPostsDetailActivity) {
            injectBlogPostsDetailActivity2(blogPostsDetailActivity);
        }

        @Override
        public void injectGiftActivity(GiftActivity giftActivity) {
            injectGiftActivity2(giftActivity);
        }

        @Override
        public void injectGiftSuccessActivity(GiftSuccessActivity giftSuccessActivity) {
            injectGiftSuccessActivity2(giftSuccessActivity);
        }

        @Override
        public void injectAnnouncementDetailActivity(
                AnnouncementDetailActivity announcementDetailActivity) {
            injectAnnouncementDetailActivity2(announcementDetailActivity);
        }

        @Override
        public void injectPsyCalendarActivity(PsyCalendarActivity psyCalendarActivity) {
            injectPsyCalendarActivity2(psyCalendarActivity);
        }

        @Override
        public void injectPaymentActivity(PaymentActivity paymentActivity) {
            injectPaymentActivity2(paymentActivity);
        }

        @Override
        public void injectStripePaymentActivity(StripePaymentActivity stripePaymentActivity) {
            injectStripePaymentActivity2(stripePaymentActivity);
        }

        @Override
        public void injectPsyDashboardActivity(PsyDashboardActivity psyDashboardActivity) {
            injectPsyDashboardActivity2(psyDashboardActivity);
        }

        @Override
        public void injectPsyDashboardDetailsActivity(
                PsyDashboardDetailsActivity psyDashboardDetailsActivity) {
            injectPsyDashboardDetailsActivity2(psyDashboardDetailsActivity);
        }

        @Override
        public void injectPsychologicalModulesDetailActivity(
                PsychologicalModulesDetailActivity psychologicalModulesDetailActivity) {
            injectPsychologicalModulesDetailActivity2(psychologicalModulesDetailActivity);
        }

        @Override
        public void injectPsychologicalTestStartActivity(
                PsychologicalTestStartActivity psychologicalTestStartActivity) {
            injectPsychologicalTestStartActivity2(psychologicalTestStartActivity);
        }

        @Override
        public void injectPsychologicalTestsDetailActivity(
                PsychologicalTestsDetailActivity psychologicalTestsDetailActivity) {
            injectPsychologicalTestsDetailActivity2(psychologicalTestsDetailActivity);
        }

        @Override
        public void injectRegisteredCardsActivity(
                RegisteredCardsActivity registeredCardsActivity) {
            // Declared before the add-card override, while the outer methods come in the other
            // order. Order has no effect.
            injectRegisteredCardsActivity2(registeredCardsActivity);
        }

        @Override
        public void injectAddCardActivity(AddCardActivity addCardActivity) {
            injectAddCardActivity2(addCardActivity);
        }

        @Override
        public void injectForgetPasswordActivity(
                ForgetPasswordActivity forgetPasswordActivity) {
            injectForgetPasswordActivity2(forgetPasswordActivity);
        }

        @Override
        public void injectOtpVerificationActivity(
                OtpVerificationActivity otpVerificationActivity) {
            injectOtpVerificationActivity2(otpVerificationActivity);
        }

        @Override
        public void injectPasswordCreateActivity(
                PasswordCreateActivity passwordCreateActivity) {
            injectPasswordCreateActivity2(passwordCreateActivity);
        }

        @Override
        public void injectUpdateContractsActivity(
                UpdateContractsActivity updateContractsActivity) {
            injectUpdateContractsActivity2(updateContractsActivity);
        }

        @Override
        public void injectPsychologistChangeReasonActivity(
                PsychologistChangeReasonActivity psychologistChangeReasonActivity) {
            injectPsychologistChangeReasonActivity2(psychologistChangeReasonActivity);
        }

        @Override
        public void injectChatListActivity(ChatListActivity chatListActivity) {
            injectChatListActivity2(chatListActivity);
        }

        @Override
        public void injectSharedFileDetailActivity(
                SharedFileDetailActivity sharedFileDetailActivity) {
            injectSharedFileDetailActivity2(sharedFileDetailActivity);
        }

        @Override
        public void injectChatActivity(ChatActivity chatActivity) {
            // Forwards the chat screen to injectChatActivity2. The ChatManager it receives is
            // shared with the chat lists and the messaging service.
            injectChatActivity2(chatActivity);
        }

        @Override
        public void injectContractActivity(ContractActivity contractActivity) {
            injectContractActivity2(contractActivity);
        }

        @Override
        public void injectPsySessionsActivity(PsySessionsActivity psySessionsActivity) {
            injectPsySessionsActivity2(psySessionsActivity);
        }

        @Override
        public void injectSessionRequestsDetailsActivity(
                SessionRequestsDetailsActivity sessionRequestsDetailsActivity) {
            injectSessionRequestsDetailsActivity2(sessionRequestsDetailsActivity);
        }

        @Override
        public void injectPsyAccountActivity(PsyAccountActivity psyAccountActivity) {
            injectPsyAccountActivity2(psyAccountActivity);
        }

        @Override
        public void injectChatListPsyActivity(ChatListPsyActivity chatListPsyActivity) {
            injectChatListPsyActivity2(chatListPsyActivity);
        }

        @Override
        public void injectPsyNotificationsActivity(
                PsyNotificationsActivity psyNotificationsActivity) {
            injectPsyNotificationsActivity2(psyNotificationsActivity);
        }

        @Override
        public void injectNotificationsActivity(NotificationsActivity notificationsActivity) {
            injectNotificationsActivity2(notificationsActivity);
        }

        @Override
        public void injectInformSuccessActivity(InformSuccessActivity informSuccessActivity) {
            injectInformSuccessActivity2(informSuccessActivity);
        }

        @Override
        public void injectPsychologistReviewActivity(
                PsychologistReviewActivity psychologistReviewActivity) {
            injectPsychologistReviewActivity2(psychologistReviewActivity);
        }

        @Override
        public void injectMatchHistoryActivity(MatchHistoryActivity matchHistoryActivity) {
            injectMatchHistoryActivity2(matchHistoryActivity);
        }

        @Override
        public void injectPsychologistDetailActivity(
                PsychologistDetailActivity psychologistDetailActivity) {
            injectPsychologistDetailActivity2(psychologistDetailActivity);
        }

        @Override
        public void injectPsychologistSelectDetailActivity(
                PsychologistSelectDetailActivity psychologistSelectDetailActivity) {
            injectPsychologistSelectDetailActivity2(psychologistSelectDetailActivity);
        }

        @Override
        public void injectKnowBetterActivity(KnowBetterActivity knowBetterActivity) {
            injectKnowBetterActivity2(knowBetterActivity);
        }

        @Override
        public void injectBillingInfoActivity(BillingInfoActivity billingInfoActivity) {
            injectBillingInfoActivity2(billingInfoActivity);
        }

        @Override
        public void injectVideoSettingsActivity(VideoSettingsActivity videoSettingsActivity) {
            injectVideoSettingsActivity2(videoSettingsActivity);
        }

        @Override
        public void injectVideoSettingsNewActivity(
                VideoSettingsNewActivity videoSettingsNewActivity) {
            injectVideoSettingsNewActivity2(videoSettingsNewActivity);
        }

        @Override
        public void injectPsyCalendarCreateEventActivity(
                PsyCalendarCreateEventActivity psyCalendarCreateEventActivity) {
            injectPsyCalendarCreateEventActivity2(psyCalendarCreateEventActivity);
        }

        @Override
        public void injectFriendInviteActivity(FriendInviteActivity friendInviteActivity) {
            injectFriendInviteActivity2(friendInviteActivity);
        }

        @Override
        public void injectFaqActivity(FaqActivity faqActivity) {
            injectFaqActivity2(faqActivity);
        }

        @Override
        public void injectVideoCallActivity(VideoCallActivity videoCallActivity) {
            injectVideoCallActivity2(videoCallActivity);
        }

        @Override
        public void injectUsernameUpdateActivity(
                UsernameUpdateActivity usernameUpdateActivity) {
            injectUsernameUpdateActivity2(usernameUpdateActivity);
        }

        @Override
        public void injectPasswordUpdateActivity(
                PasswordUpdateActivity passwordUpdateActivity) {
            injectPasswordUpdateActivity2(passwordUpdateActivity);
        }

        @Override
        public void injectEmailUpdateActivity(EmailUpdateActivity emailUpdateActivity) {
            injectEmailUpdateActivity2(emailUpdateActivity);
        }

        @Override
        public void injectPinCodeActivity(PinCodeActivity pinCodeActivity) {
            injectPinCodeActivity2(pinCodeActivity);
        }

        @Override
        public void injectFinishVideoCallActivity(
                FinishVideoCallActivity finishVideoCallActivity) {
            injectFinishVideoCallActivity2(finishVideoCallActivity);
        }

        @Override
        public void injectProfileActivity(ProfileActivity profileActivity) {
            injectProfileActivity2(profileActivity);
        }

        @Override
        public void injectPromoCodesActivity(PromoCodesActivity promoCodesActivity) {
            injectPromoCodesActivity2(promoCodesActivity);
        }

        @Override
        public void injectSocialMediaUpdateActivity(
                SocialMediaUpdateActivity socialMediaUpdateActivity) {
            injectSocialMediaUpdateActivity2(socialMediaUpdateActivity);
        }

        @Override
        public void injectInvoiceActivity(InvoiceActivity invoiceActivity) {
            injectInvoiceActivity2(invoiceActivity);
        }

        @Override
        public void injectUsbsIntegrationActivity(
                UsbsIntegrationActivity usbsIntegrationActivity) {
            injectUsbsIntegrationActivity2(usbsIntegrationActivity);
        }

        @Override
        public void injectKnowBetterNewActivity(
                KnowBetterNewActivity knowBetterNewActivity) {
            injectKnowBetterNewActivity2(knowBetterNewActivity);
        }

        @Override
        public void injectChangeLanguageActivity(ChangeLanguageActivity changeLanguageActivity) {
            // The last override, for the language screen. Like the others it forwards and ignores
            // the returned activity.
            injectChangeLanguageActivity2(changeLanguageActivity);
        }
    }
}
