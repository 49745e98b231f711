/*
 * Declares the members-injection entry points for the app's activities. Android constructs
 * activities itself, so Dagger cannot use constructor injection; instead each activity passes
 * itself to its method here, and Dagger's generated implementation fills that activity's @Inject
 * fields and methods. The graph is a child of AppComponent, created through
 * createActivitySubcomponent with a PlaceholderModule. It resolves bindings from that module and
 * from AppModule and NetworkModule2 in the parent, sharing the parent's @Singleton instances.
 * Injection must happen before an activity reads any injected field.
 */
package app.di

import analytics.PlaceholderModule
import com.mivabex.auth.forgetpassword.ForgetPasswordActivity
import com.mivabex.auth.forgetpassword.OtpVerificationActivity
import com.mivabex.auth.login.BookNowPostLoginActivity
import com.mivabex.auth.login.LoginActivity
import com.mivabex.auth.registration.additionalinfo.AdditionalInfoActivity
import com.mivabex.auth.registration.knowbetter.KnowBetterActivity
import com.mivabex.auth.registration.knowbetter.KnowBetterNewActivity
import com.mivabex.auth.registration.matchpsychologist.MatchPsychologistActivity
import com.mivabex.auth.registration.matchpsychologist.SelectPsychologistActivity
import com.mivabex.auth.registration.otp.EmailOtpActivity
import com.mivabex.auth.registration.otp.LoginOtpEntranceActivity
import com.mivabex.auth.registration.otp.SmsOtpEntranceActivity
import com.mivabex.auth.registration.postpsychologistmatch.PostPsychologistMatchActivity
import com.mivabex.auth.registration.postregister.PostRegistrationActivity
import com.mivabex.auth.registration.userinfo.SelectRegisterTypeActivity
import com.mivabex.auth.registration.userinfo.UserInfoEntranceActivity
import com.mivabex.call.receive.CallReceiveActivity
import com.mivabex.call.video.FinishVideoCallActivity
import com.mivabex.call.video.VideoCallActivity
import com.mivabex.call.video.VideoSettingsActivity
import com.mivabex.call.video.VideoSettingsNewActivity
import com.mivabex.chat.ChatActivity
import com.mivabex.chat.SharedFileDetailActivity
import com.mivabex.chat.list.ChatListActivity
import com.mivabex.chat.list.ChatListPsyActivity
import com.mivabex.home.HomeActivity
import com.mivabex.home.appointment.list.SessionsAndAppointmentsActivity
import com.mivabex.home.appointment.list.SessionsAndAppointmentsDetailActivity
import com.mivabex.home.appointment.selection.AppointmentDateSelectionActivity
import com.mivabex.home.appointment.selection.SetSessionTypeSelectionActivity
import com.mivabex.home.blogs.BlogPostsActivity
import com.mivabex.home.blogs.BlogPostsDetailActivity
import com.mivabex.home.mivabexPlus.MivabexPlusInformActivity
import com.mivabex.home.meditations.JourneysAndMeditationsActivity
import com.mivabex.home.meditations.JourneysAndMeditationsPlayerActivity
import com.mivabex.home.notifications.NotificationsActivity
import com.mivabex.home.psychologicalmodules.PsychologicalModulesDetailActivity
import com.mivabex.home.subscription.SubscriptionSelectionActivity
import com.mivabex.home.tests.PsychologicalTestStartActivity
import com.mivabex.home.tests.PsychologicalTestsActivity
import com.mivabex.home.tests.PsychologicalTestsDetailActivity
import com.mivabex.inform.GiftSuccessActivity
import com.mivabex.inform.InformSuccessActivity
import com.mivabex.landing.greetings.GreetingsActivity
import com.mivabex.landing.language.ChangeLanguageActivity
import com.mivabex.landing.splash.SplashActivity
import com.mivabex.payment.PaymentActivity
import com.mivabex.payment.stripe.StripePaymentActivity
import com.mivabex.payment.stripe.pix.PixActivity
import com.mivabex.pincode.PinCodeActivity
import com.mivabex.profile.ProfileActivity
import com.mivabex.profile.agreements.AgreementsActivity
import com.mivabex.profile.billing.BillingInfoActivity
import com.mivabex.profile.faq.FaqActivity
import com.mivabex.profile.friendInvite.FriendInviteActivity
import com.mivabex.profile.gift.GiftActivity
import com.mivabex.profile.promocodes.PromoCodesActivity
import com.mivabex.profile.registeredcards.AddCardActivity
import com.mivabex.profile.registeredcards.RegisteredCardsActivity
import com.mivabex.profile.update.EmailUpdateActivity
import com.mivabex.profile.update.InvoiceActivity
import com.mivabex.profile.update.PasswordCreateActivity
import com.mivabex.profile.update.PasswordUpdateActivity
import com.mivabex.profile.update.SocialMediaUpdateActivity
import com.mivabex.profile.update.UsbsIntegrationActivity
import com.mivabex.profile.update.UsernameUpdateActivity
import com.mivabex.psyapp.AnnouncementDetailActivity
import com.mivabex.psyapp.PsyAccountActivity
import com.mivabex.psyapp.PsyCalendarActivity
import com.mivabex.psyapp.PsyCalendarCreateEventActivity
import com.mivabex.psyapp.PsyDashboardActivity
import com.mivabex.psyapp.PsyDashboardDetailsActivity
import com.mivabex.psyapp.PsyNotificationsActivity
import com.mivabex.psyapp.PsySessionsActivity
import com.mivabex.psyapp.SessionRequestsDetailsActivity
import com.mivabex.settings.SettingsActivity
import com.mivabex.settings.contract.ContractActivity
import com.mivabex.settings.contract.UpdateContractsActivity
import com.mivabex.settings.psychologist.detail.PsychologistChangeReasonActivity
import com.mivabex.settings.psychologist.detail.PsychologistDetailActivity
import com.mivabex.settings.psychologist.detail.PsychologistSelectDetailActivity
import com.mivabex.settings.psychologist.matchHistory.MatchHistoryActivity
import com.mivabex.settings.psychologist.review.PsychologistReviewActivity
import dagger.Subcomponent

/**
 * The activities that require Dagger dependency injection.
 */
@Subcomponent(modules = [(PlaceholderModule::class)])
interface ActivitySubcomponent {
  /**
   * Dagger decides what to inject from the parameter type alone, so the method name is free. The
   * Unit return is one of the two forms Dagger accepts; the other returns the same activity.
   */
  fun injectChangeLanguageActivity(activity: ChangeLanguageActivity)
  fun injectBookNowPostLoginActivity(activity: BookNowPostLoginActivity)
  /**
   * Only activities appear here. The auth fragments are injected through AuthSubcomponent and the
   * messaging service through FirebaseSubcomponent, each a separate child of AppComponent.
   */
  fun injectSelectRegisterTypeActivity(activity: SelectRegisterTypeActivity)
  fun injectPostRegistrationActivity(activity: PostRegistrationActivity)

  fun injectAdditionalInfoActivity(activity: AdditionalInfoActivity)
  fun injectPostPsychologistMatchActivity(activity: PostPsychologistMatchActivity)
  fun injectMatchPsychologistActivity(activity: MatchPsychologistActivity)
  fun injectKnowBetterActivity(activity: KnowBetterActivity)
  fun injectKnowBetterNewActivity(activity: KnowBetterNewActivity)

  fun injectUserInfoEntranceActivity(activity: UserInfoEntranceActivity)
  fun injectEmailOtpActivity(activity: EmailOtpActivity)
  fun injectSmsOtpEntranceActivity(activity: SmsOtpEntranceActivity)
  fun injectSelectPsychologistActivity(activity: SelectPsychologistActivity)

  fun injectSplashActivity(activity: SplashActivity)
  fun injectGreetingsActivity(activity: GreetingsActivity)
  fun injectLoginActivity(activity: LoginActivity)
  fun injectLoginOtpEntranceActivity(activity: LoginOtpEntranceActivity)
  fun injectForgetPasswordActivity(activity: ForgetPasswordActivity)
  fun injectOtpVerificationActivity(activity: OtpVerificationActivity)

  /**
   * Injection runs synchronously in the caller, so every object these fields need is constructed
   * during the call unless the field is declared as Lazy or Provider. A slow provider therefore
   * delays the screen's startup. The order of methods and the blank-line groups mean nothing to
   * Dagger.
   */
  fun injectHomeActivity(activity: HomeActivity)
  fun injectVideoCallActivity(activity: VideoCallActivity)
  fun injectSubscriptionSelectionActivity(activity: SubscriptionSelectionActivity)
  fun injectBlogPostsActivity(activity: BlogPostsActivity)
  fun injectBlogPostsDetailActivity(activity: BlogPostsDetailActivity)
  fun injectPromoCodesActivity(activity: PromoCodesActivity)
  fun injectPsychologicalTestsActivity(activity: PsychologicalTestsActivity)
  fun injectPsychologicalTestStartActivity(activity: PsychologicalTestStartActivity)
  fun injectPsychologicalTestsDetailActivity(activity: PsychologicalTestsDetailActivity)
  fun injectPsychologicalModulesDetailActivity(activity: PsychologicalModulesDetailActivity)

  fun injectJourneysAndMeditationsActivity(activity: JourneysAndMeditationsActivity)
  fun injectJourneysAndMeditationsPlayerActivity(activity: JourneysAndMeditationsPlayerActivity)

  fun injectChatActivity(activity: ChatActivity)
  fun injectSharedFileDetailActivity(activity: SharedFileDetailActivity)

  fun injectProfileActivity(activity: ProfileActivity)
  fun injectGiftActivity(activity: GiftActivity)
  fun injectGiftSuccessActivity(activity: GiftSuccessActivity)
  fun injectRegisteredCardsActivity(activity: RegisteredCardsActivity)
  fun injectAddCardActivity(activity: AddCardActivity)
  fun injectPaymentActivity(activity: PaymentActivity)
  fun injectBillingInfoActivity(activity: BillingInfoActivity)
  fun injectInformSuccessActivity(activity: InformSuccessActivity)
  fun injectInvoiceActivity(activity: InvoiceActivity)
  fun injectFaqActivity(activity: FaqActivity)
  fun injectAgreementsActivity(activity: AgreementsActivity)
  fun injectEmailUpdateActivity(activity: EmailUpdateActivity)

  fun injectSocialMediaUpdateActivity(activity: SocialMediaUpdateActivity)

  fun injectUsbsIntegrationActivity(activity: UsbsIntegrationActivity)
  fun injectPasswordCreateActivity(activity: PasswordCreateActivity)
  fun injectPasswordUpdateActivity(activity: PasswordUpdateActivity)
  fun injectUsernameUpdateActivity(activity: UsernameUpdateActivity)
  fun injectNotificationsActivity(activity: NotificationsActivity)
  fun injectMivabexPlusInformActivity(activity: MivabexPlusInformActivity)
  fun injectFriendInviteActivity(activity: FriendInviteActivity)

  /**
   * Dagger generates one members injector per listed class, and the subcomponent's implementation
   * of each method delegates to it. Adding a method adds generated code but does no work until
   * that method is called.
   */
  fun injectSettingsActivity(activity: SettingsActivity)
  fun injectContractActivity(activity: ContractActivity)
  fun injectUpdateContractsActivity(activity: UpdateContractsActivity)

  fun injectChatListActivity(activity: ChatListActivity)
  fun injectChatListPsyActivity(activity: ChatListPsyActivity)

  /**
   * Calling a method twice on the same activity instance reassigns every injected field. Unscoped
   * objects are replaced with new ones, and any state the old objects held is no longer reachable
   * through those fields.
   */
  fun injectPsyDashboardDetailsActivity(activity: PsyDashboardDetailsActivity)
  fun injectSessionRequestsDetailsActivity(activity: SessionRequestsDetailsActivity)
  fun injectAnnouncementDetailActivity(activity: AnnouncementDetailActivity)
  fun injectPsychologistReviewActivity(activity: PsychologistReviewActivity)

  fun injectPsychologistDetailActivity(activity: PsychologistDetailActivity)
  fun injectMatchHistoryActivity(activity: MatchHistoryActivity)
  fun injectPsychologistChangeReasonActivity(activity: PsychologistChangeReasonActivity)
  fun injectPsychologistSelectDetailActivity(activity: PsychologistSelectDetailActivity)

  fun injectVideoSettingsActivity(activity: VideoSettingsActivity)

  fun injectSessionsAndAppointmentsActivity(activity: SessionsAndAppointmentsActivity)
  fun injectSessionsAndAppointmentsDetailActivity(activity: SessionsAndAppointmentsDetailActivity)
  fun injectPsySessionsActivity(activity: PsySessionsActivity)
  fun injectSetSessionTypeSelectionActivity(activity: SetSessionTypeSelectionActivity)
  fun injectAppointmentDateSelectionActivity(activity: AppointmentDateSelectionActivity)

  fun injectFinishVideoCallActivity(activity: FinishVideoCallActivity)
  fun injectCallReceiveActivity(activity: CallReceiveActivity)

  /**
   * The Psy-prefixed screens go through this same graph as every other activity listed, so they
   * see the same bindings and the same parent singletons.
   */
  fun injectPsyNotificationsActivity(activity: PsyNotificationsActivity)
  fun injectPsyDashboardActivity(activity: PsyDashboardActivity)
  fun injectPsyAccountActivity(activity: PsyAccountActivity)
  fun injectPsyCalendarActivity(activity: PsyCalendarActivity)
  fun injectPsyCalendarCreateEventActivity(activity: PsyCalendarCreateEventActivity)

  fun injectPixActivity(activity: PixActivity)
  fun injectStripePaymentActivity(activity: StripePaymentActivity)

  /**
   * VideoSettingsNewActivity keeps an entry separate from VideoSettingsActivity for the same
   * per-type reason as KnowBetterNewActivity.
   */
  fun injectVideoSettingsNewActivity(activity: VideoSettingsNewActivity)
  fun injectPinCodeActivity(activity: PinCodeActivity)
}
