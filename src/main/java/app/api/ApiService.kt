/*
 * Declares, as a Retrofit interface, the backend HTTP calls for login and registration, chat,
 * cards and payments, invoices, appointments, questionnaires, self-help tests, provider settings
 * and content such as announcements, blog posts and meditations. Retrofit turns each annotated
 * method into a request at runtime, filling path segments, query parameters, JSON bodies or
 * multipart parts from the arguments. Each method returns an RxJava Single that sends its request
 * when subscribed and then either emits the decoded body once or fails. Most payloads come inside
 * ApiResponse, which is ResponseModel imported under that alias, while a few endpoints decode
 * their model bare. The interface keeps no state; the base URL and converters come from the
 * Retrofit instance that creates the implementation.
 */
package app.api

import app.model.AdditionalUserInfoFacebookRequest
import app.model.AllPsychologicalTestsResponseModel
import app.model.AnnouncementDetailModel
import app.model.AnnouncementResponseModel
import app.model.ResponseModel as ApiResponse
import app.model.ApplyPromotionCodeRequest
import app.model.ApplyPromotionCodeResponse
import app.model.KnowBetterAnswer as AnswerRequest
import app.model.AppointmentModelV2
import app.model.AppointmentsRequestModel
import app.model.AppointmentsResponseModelV2
import app.model.ApproachingAppointmentsResponse
import app.model.BannersResponseModel
import app.model.BlogPostsModel
import app.model.BlogPostsModelV2
import app.model.BookNowModel
import app.model.CalendarAvailableDatesResponse
import app.model.CardStorageResponseModel
import app.model.CbtModulesResponseModel
import app.model.ChangeDefaultPasswordRequestModel
import app.model.ChangePasswordRequestModel
import app.model.ChangePasswordWithOtpRequestModel
import app.model.ChangePsychologistRequestModel
import app.model.ChatHistoryResponseModel
import app.model.ChatListResponseModel
import app.model.ChatSendMessageRequestModel
import app.model.SendMessageResponseModel as ChatSendMessageResponse
import app.model.CheckUserNameRequest as CheckUserNameRequestModel
import app.model.CheckUserNameResponseModel
import app.model.ChoosePsychologistModelV2
import app.model.ContinueWithSocialMediaResponseModel
import app.model.CreateCardStorageRequestModel
import app.model.CreateChatReviewRequestModel
import app.model.CreateChatReviewResponse
import app.model.CreateEventRequestModel
import app.model.CreateOrUpdateInvoiceInformationRequestModel
import app.model.CreateOrUpdateInvoiceInformationResponseModel
import app.model.CreateTempUserResponseModel
import app.model.CustomerCapacityModel
import app.model.CustomerService
import app.model.DeleteCardRequest
import app.model.DeleteCardStorageResponseModel
import app.model.DeleteSocialMediaLoginRequestModel
import app.model.DeviceInfoRequestModel
import app.model.EmailOtpRequestResponseModel
import app.model.FaqModel
import app.model.FileUploadResponseModel
import app.model.ForgetPasswordRequestModel
import app.model.FriendInviteResponse
import app.model.GetAllApprovalRequestsRequestModel
import app.model.GetAllApprovalRequestsResponseModel
import app.model.GetCalendarEventsResponseModel
import app.model.GetCustomerInvoicingInfoResponseModel
import app.model.GetProviderSettingsResponseModel
import app.model.GetProviderTypesForSessionResponseModel
import app.model.GetUserInformationUnifiedResponseModel
import app.model.GetUsbsCredentialsResponseModel
import app.model.GiftCodeResponseModel
import app.model.InvoiceCityAndDistrictModel
import app.model.InvoiceInformationResponse
import app.model.LanguageResponseModel
import app.model.LoginMfaModel
import app.model.LoginModel
import app.model.LoginResponseModel
import app.model.LoginWithSocialMediaRequestModel
import app.model.MatchPsychologistRequestModel
import app.model.MeditationsResponse
import app.model.MeetingsByProvidersResponse
import app.model.NewClientsResponseModel
import app.model.NewSuccessModel
import app.model.NotificationResponseModel
import app.model.PaymentRequestModel
import app.model.PaymentResponseModel
import app.model.PixResponseModel
import app.model.PricingResponseModel
import app.model.PromoCodesResponseModel
import app.model.Psychologist
import app.model.ProviderChangeReasonResponseModel
import app.model.ProviderDashboardResponseModel
import app.model.ProviderHistoryResponseModel
import app.model.ProviderModel
import app.model.Question
import app.model.RegisterResponse
import app.model.RegisterWithEmailRequestModel
import app.model.RegisterWithFacebook
import app.model.LoginWithSocialMediaRequestModel as RegisterWithSocialMediaRequestModel
import app.model.ReviewTagsDetailByMeetingResponseModel
import app.model.SavedCardsResponseModel
import app.model.SaveCustomerInvoicingInfoRequestModel
import app.model.SaveUsbsCredentialsRequestModel
import app.model.SelectClientResponse
import app.model.SelectPsychologistV3Request
import app.model.SendAnswersRequestModel
import app.model.SendMessageRequestModel
import app.model.SendMessageResponseModel
import app.model.SessionAttendanceReason
import app.model.SessionAttendanceStatusRequestModel
import app.model.SessionRequestsResponseModel
import app.model.SetAppointmentRequestModel
import app.model.SetCurrentProviderRequestModel
import app.model.StartTestResponseModel
import app.model.StripePaymentRequest
import app.model.SuccessResponse
import app.model.SuggestedAppointmentDateResponseModel
import app.model.SuggestedAppointmentDateResponseModelV2
import app.model.TestResultDetailResponseModel
import app.model.TestResultResponseModel
import app.model.ThreedPaymentResponseModel
import app.model.TodaysSessionsResponseModel
import app.model.UnreadCountModelResponse as UnreadCountResponse
import app.model.UpdateCardNameRequest as UpdateCardNameRequestModel
import app.model.UpdateCardNameResponseModel
import app.model.UpdateSocialMediaLoginRequestModel
import app.model.UpdateTermsAcceptanceRequest
import app.model.UpdateUserInfoRequest
import app.model.UploadFileResponseModel
import app.model.VersionCheckRequestModel
import app.model.VersionCheckResponseModel
import app.model.WorkingHourResponseModel
import io.reactivex.Single
import okhttp3.MultipartBody
import org.threeten.bp.Instant
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Nothing is sent when a method is called; the request goes out only when the returned Single is
 * subscribed, and each new subscription sends it again. Returning Single needs an RxJava 2 call
 * adapter registered on the Retrofit instance. With such an adapter, a non-2xx HTTP status arrives
 * as an error in the Single, not as an ApiResponse value.
 */
interface ApiService {

    //Login
    @POST("/api/Login/DefaultLogin")
    fun defaultLogin(
        @Body loginModel: LoginModel
    ): Single<ApiResponse<LoginResponseModel>>

    /**
     * The MFA step posts LoginMfaModel rather than LoginModel but decodes into the same
     * LoginResponseModel as defaultLogin, so one result handler can process either login path.
     */
    @POST("/api/Login/LoginWithMfa")
    fun loginWithMfa(
        @Body loginModel: LoginMfaModel
    ): Single<ApiResponse<LoginResponseModel>>

    /**
     * The social media login and registration calls both decode into
     * ContinueWithSocialMediaResponseModel.
     */
    @POST("/api/Login/LoginWithSocialMedia")
    fun loginWithSocialMedia(
        @Body loginWithSocialMediaRequestModel: LoginWithSocialMediaRequestModel
    ): Single<ApiResponse<ContinueWithSocialMediaResponseModel>>

    /**
     * RegisterWithSocialMediaRequestModel is only an import alias of
     * LoginWithSocialMediaRequestModel, so registration and login send the same request type to
     * different paths, and changing that model changes both calls.
     */
    @POST("/api/Login/RegisterWithSocialMedia")
    fun registerWithSocialMedia(
        @Body registerWithSocialMediaRequestModel: RegisterWithSocialMediaRequestModel
    ): Single<ApiResponse<ContinueWithSocialMediaResponseModel>>

    @POST("/api/Login/Logout")
    fun logout3(): Single<ApiResponse<SuccessResponse>>

    // Announcement
    @GET("/api/Announcement")
    fun getAnnouncements(
        @Query("pageSize") pageSize: Int,
        @Query("pageNumber") pageNumber: Int
    ): Single<ApiResponse<AnnouncementResponseModel>>

    /**
     * The Int is written in decimal into the {announcementId} segment; any other placeholder name
     * would make Retrofit reject the method.
     */
    @GET("/api/Announcement/{announcementId}")
    fun getAnnouncement(
        @Path("announcementId") announcementId: Int
    ): Single<ApiResponse<AnnouncementDetailModel>>

    /**
     * This PUT has no body, and the Boolean payload is the only result the caller gets.
     */
    @PUT("/api/Announcement/markAsRead/{announcementId}")
    fun markAnnouncementAsRead(
        @Path("announcementId") announcementId: Int
    ): Single<ApiResponse<Boolean>>

    //Blog Post
    @GET("/api/blog-post")
    fun getBlogPosts(
        @Query("pageSize") pageSize: Int,
        @Query("pageNumber") pageNumber: Int
    ): Single<ApiResponse<ArrayList<BlogPostsModelV2>>>

    /**
     * The detail call decodes into BlogPostsModel while the paged list decodes into
     * BlogPostsModelV2, so a list item is not the type this call returns.
     */
    @GET("/api/blog-post/{id}")
    fun getBlogPost(
        @Path("id") id: Int
    ): Single<ApiResponse<BlogPostsModel>>

    //Common
    @GET("/api/common/get-banners")
    fun getBanners(): Single<ApiResponse<ArrayList<BannersResponseModel>>>

    /**
     * The customer service information comes back as one CustomerService object rather than a
     * list.
     */
    @GET("/api/common/CustomerServiceInformation")
    fun getCustomerServiceInformation(): Single<ApiResponse<CustomerService>>

    /**
     * The support working-hour check returns a WorkingHourResponseModel payload.
     */
    @GET("/api/common/check-support-working-hour")
    fun checkSupportWorkingHour(): Single<ApiResponse<WorkingHourResponseModel>>

    /**
     * This path has no leading slash, so it resolves relative to the base URL's path, while
     * "/api/..." paths replace that path. With a base path of "/v1/", this call reaches
     * "/v1/api/common/deviceInfo" but the other calls reach "/api/...". Both forms reach the same
     * place only when the base URL has no path.
     */
    @POST("api/common/deviceInfo")
    fun saveDeviceInfo(
        @Body deviceInfoRequestModel: DeviceInfoRequestModel
    ): Single<ApiResponse<SuccessResponse>>

    //Current User
    @GET("api/user-info")
    fun getUserInfo(): Single<ApiResponse<GetUserInformationUnifiedResponseModel>>

    //Card
    @POST("/api/Card/delete-card-storage")
    fun deleteCardStorage(
        @Body deleteCardStorageRequestModel: DeleteCardRequest
    ): Single<ApiResponse<DeleteCardStorageResponseModel>>

    @POST("/api/User/create-temp-user-v2")
    fun createTempUser(
        @Query("therapyLanguage") therapyLanguage: Int? = null
    ): Single<ApiResponse<CreateTempUserResponseModel>>

    /**
     * The saved cards arrive as an ArrayList inside the wrapper.
     */
    @GET("/api/Card/get-cards")
    fun getCards(): Single<ApiResponse<ArrayList<SavedCardsResponseModel>>>

    @POST("/api/Card/create-card-storage")
    fun createCardStorage(
        @Body createCardStorageRequestModel: CreateCardStorageRequestModel
    ): Single<ApiResponse<CardStorageResponseModel>>

    @POST("/api/Card/update-card-alias")
    fun updateCardAlias(
        @Body updateCardNameRequestModel: UpdateCardNameRequestModel
    ): Single<ApiResponse<UpdateCardNameResponseModel>>

    //Chat
    @GET("/api/Chat/history-mobile")
    fun getChatHistory(
        @Query("receiverId") receiverId: Long,
        @Query("maxMessageId") maxMessageId: Long? = null
    ): Single<ApiResponse<List<ChatHistoryResponseModel>>>

    /**
     * page and pageSize are path segments, not query parameters, so both are required.
     * searchPhrase is non-null and is always sent.
     */
    @GET("/api/Chat/list/{page}/{pageSize}")
    fun getChatList(
        @Path("page") page: Int,
        @Path("pageSize") pageSize: Int,
        @Query("searchPhrase") searchPhrase: String
    ): Single<ApiResponse<ArrayList<ChatListResponseModel>>>

    /**
     * The detailed unread counts come from a separate call from the chat list.
     */
    @GET("/api/Chat/unread-count-detailed-mobile")
    fun getUnreadCountDetailed(): Single<ApiResponse<UnreadCountResponse>>

    /**
     * The whole List<Long> is the request body, serialized by the registered body converter.
     * markChatMessagesRead sends the same body shape and differs only in its path.
     */
    @POST("/api/Chat/received-mobile")
    fun markChatMessagesReceived(
        @Body messageIds: List<Long>
    ): Single<ApiResponse<Boolean>>

    @POST("/api/Chat/read-mobile")
    fun markChatMessagesRead(
        @Body messageIds: List<Long>
    ): Single<ApiResponse<Boolean>>

    /**
     * ChatSendMessageResponse is an alias of SendMessageResponseModel, so this call decodes the
     * same type as sendMessageNotification.
     */
    @POST("/api/Chat/send-mobile")
    fun sendChatMessage(
        @Body chatSendMessageRequestModel: ChatSendMessageRequestModel
    ): Single<ApiResponse<ChatSendMessageResponse>>

    /**
     * Deletion goes through POST rather than DELETE, and this messageId is an Int while the chat
     * receipt calls take Long ids. The Any payload is left untyped.
     */
    @POST("/api/Chat/delete/{messageId}")
    fun deleteChatMessage(
        @Path("messageId") messageId: Int
    ): Single<ApiResponse<Any>>

    /**
     * This call lives under the Message controller rather than Chat and takes a Long messageId as
     * a query parameter.
     */
    @GET("/api/Message/IsMessageDelivered")
    fun isMessageDelivered(
        @Query("messageId") messageId: Long
    ): Single<ApiResponse<SuccessResponse>>

    //Client
    @GET("/api/Client/for-select")
    fun getClientsForSelect(): Single<ArrayList<SelectClientResponse>>

    //File upload
    @Multipart
    @PUT("/api/attachment/upload")
    fun uploadAttachment(
        @Part file: MultipartBody.Part
    ): Single<ApiResponse<UploadFileResponseModel>>

    /**
     * A null expirationMinute, which is the default, is left out of the query, so only fileId is
     * sent. The payload is a bare String.
     */
    @GET("/api/FileUpload/get-presigned-url-by-file-id")
    fun getPresignedUrlByFileId(
        @Query("fileId") fileId: Int,
        @Query("expirationMinute") expirationMinute: Int? = null
    ): Single<ApiResponse<String>>

    @Multipart
    @POST("/api/FileUpload/upload")
    fun uploadFile(
        @Part file: MultipartBody.Part
    ): Single<ApiResponse<FileUploadResponseModel>>

    //Notification
    @GET("/api/Notification/list/{page}/{pageSize}")
    fun getNotifications(
        @Path("page") page: Int,
        @Path("pageSize") pageSize: Int
    ): Single<ArrayList<NotificationResponseModel>>

    /**
     * The guid string fills a path segment, and Retrofit percent-encodes characters such as '/' so
     * the value cannot split the path.
     */
    @PUT("/api/Notification/toggle-read/{guid}")
    fun toggleNotificationRead(@Path("guid") guid: String): Single<ApiResponse<Boolean>>

    //Payment
    @POST("/api/pix/payment-request")
    fun createPixPayment(
        @Body pixPaymentRequestModel: StripePaymentRequest
    ): Single<ApiResponse<PixResponseModel>>

    /**
     * The Pix and Stripe calls both post StripePaymentRequest. Stripe checkout returns only a
     * String payload.
     */
    @POST("/api/Stripe/checkout")
    fun createStripeCheckout(
        @Body paymentRequestModel: StripePaymentRequest
    ): Single<ApiResponse<String>>

    /**
     * threedPay decodes PaymentResponseModel, while normalPayment decodes
     * ThreedPaymentResponseModel, so each result must be handled with the type declared here.
     */
    @POST("/api/Payment/ThreedPay")
    fun threedPay(
        @Body paymentRequestModel: PaymentRequestModel
    ): Single<ApiResponse<PaymentResponseModel>>

    @POST("/api/Payment/NormalPayment")
    fun normalPayment(
        @Body paymentRequestModel: PaymentRequestModel
    ): Single<ApiResponse<ThreedPaymentResponseModel>>

    /**
     * The gift code is sent in the path, and the Unit payload means only success or failure
     * matters to the caller.
     */
    @GET("/api/payment/claim-gift/{code}")
    fun claimGift(
        @Path("code") code: String
    ): Single<ApiResponse<Unit>>

    /**
     * The gift session code comes back as a GiftCodeResponseModel.
     */
    @GET("/api/payment/get-gift-session-code")
    fun getGiftSessionCode(): Single<ApiResponse<GiftCodeResponseModel>>

    //Payment Information
    @GET("/api/common/foreign-bin/{bin}")
    fun isForeignBin(
        @Path("bin") bin: String
    ): Single<ApiResponse<Boolean>>

    /**
     * This pair uses the CustomerInvoiceInformation controller and its own models, separate from
     * getCustomerInvoicingInfo and saveCustomerInvoicingInfo under Invoice, so the two sets of
     * models cannot be swapped.
     */
    @POST("/api/CustomerInvoiceInformation/create-or-update")
    fun createOrUpdateInvoiceInformation(
        @Body createOrUpdateInvoiceInformationRequestModel: CreateOrUpdateInvoiceInformationRequestModel
    ): Single<ApiResponse<CreateOrUpdateInvoiceInformationResponseModel>>

    @GET("/api/CustomerInvoiceInformation/get-invoice-information-or-default")
    fun getInvoiceInformationOrDefault(): Single<ApiResponse<InvoiceInformationResponse>>

    //Promo Code
    @POST("/api/campaign/ApplyPromotion")
    fun applyPromotionCode(
        @Body applyPromotionCodeRequestModel: ApplyPromotionCodeRequest
    ): Single<ApiResponse<ApplyPromotionCodeResponse>>

    /**
     * This campaign call sends no body and takes no parameters.
     */
    @POST("/api/Campaign/reserve-session")
    fun reserveCampaignSession(): Single<ApiResponse<SuccessResponse>>

    //Therapy Language
    @GET("/api/user/get-therapy-languages")
    fun getTherapyLanguages(): Single<ApiResponse<ArrayList<LanguageResponseModel>>>

    //Self Help Test
    @GET("/api/SelfHelpTest")
    fun getSelfHelpTests(): Single<ApiResponse<AllPsychologicalTestsResponseModel>>

    /**
     * Fetching a test by id decodes StartTestResponseModel, which is a different type from the
     * list returned by getSelfHelpTests.
     */
    @GET("/api/SelfHelpTest/{testId}")
    fun getSelfHelpTestById(
        @Path("testId") testId: Int
    ): Single<ApiResponse<StartTestResponseModel>>

    /**
     * Sending answers returns the same TestResultDetailResponseModel as getSelfHelpTestResultById,
     * so a fresh result and a stored one can go through the same display path.
     */
    @POST("/api/SelfHelpTest/answers")
    fun sendSelfHelpAnswers(
        @Body sendAnswersRequestModel: SendAnswersRequestModel
    ): Single<ApiResponse<TestResultDetailResponseModel>>

    @GET("/api/SelfHelpTest/result")
    fun getSelfHelpTestResult(): Single<ApiResponse<TestResultResponseModel>>

    /**
     * resultId is an Int written into the path.
     */
    @GET("/api/SelfHelpTest/result/{resultId}")
    fun getSelfHelpTestResultById(
        @Path("resultId") resultId: Int
    ): Single<ApiResponse<TestResultDetailResponseModel>>

    //Provider
    @GET("/api/provider-type/for-session")
    fun getProviderTypesForSession(): Single<ApiResponse<ArrayList<GetProviderTypesForSessionResponseModel>>>

    /**
     * The provider dashboard is decoded bare, without the ApiResponse wrapper, so callers read the
     * model directly.
     */
    @GET("/api/dashboard/get-provider-dashboard")
    fun getProviderDashboard(): Single<ProviderDashboardResponseModel>

    /**
     * Saving takes a CustomerCapacityModel and returns only a Unit payload.
     */
    @POST("/api/Provider/SaveProviderSettings")
    fun saveProviderSettings(
        @Body customerCapacityModel: CustomerCapacityModel
    ): Single<ApiResponse<Unit>>

    /**
     * Both this call and getProviderSettings decode GetProviderSettingsResponseModel, from
     * different paths.
     */
    @GET("/api/Provider/get-provider-capacity")
    fun getProviderCapacity(): Single<ApiResponse<GetProviderSettingsResponseModel>>

    @GET("/api/Provider/GetProviderSettings")
    fun getProviderSettings(): Single<ApiResponse<GetProviderSettingsResponseModel>>

    /**
     * This is another path without a leading slash, so it resolves against the base URL's path.
     */
    @POST("api/version/check-update")
    fun checkVersionUpdate(
        @Body versionCheckRequestModel: VersionCheckRequestModel
    ): Single<ApiResponse<VersionCheckResponseModel>>

    @POST("/api/provider/set-current-provider")
    fun setCurrentProvider(
        @Body setCurrentProviderRequestModel: SetCurrentProviderRequestModel
    ): Single<ApiResponse<Unit>>

    /**
     * providerHash is a String path segment, and this call returns the chosen ProviderModel.
     */
    @POST("/api/Provider/choose/{providerHash}")
    fun chooseProvider(
        @Path("providerHash") providerHash: String
    ): Single<ApiResponse<ProviderModel>>

    /**
     * Both this call and chooseProvider decode ProviderModel.
     */
    @POST("/api/Provider/SwitchToProvider")
    fun switchToProvider(
        @Body matchPsychologistRequestModel: MatchPsychologistRequestModel
    ): Single<ApiResponse<ProviderModel>>

    /**
     * changePsychologist returns a Psychologist rather than a ProviderModel.
     */
    @POST("/api/Provider/ChangePsychologist")
    fun changePsychologist(
        @Body changePsychologistRequestModel: ChangePsychologistRequestModel
    ): Single<ApiResponse<Psychologist>>

    /**
     * The v3 candidate search posts SelectPsychologistV3Request and decodes
     * ChoosePsychologistModelV2.
     */
    @POST("/api/Provider/candidates-v3")
    fun selectPsychologistV3(
        @Body selectPsychologistV3RequestModel: SelectPsychologistV3Request
    ): Single<ApiResponse<ChoosePsychologistModelV2>>

    @GET("/api/Provider/ProviderChangeReason")
    fun getProviderChangeReasons(): Single<ApiResponse<List<ProviderChangeReasonResponseModel>>>

    /**
     * The provider history comes back as one ProviderHistoryResponseModel.
     */
    @GET("/api/Provider/providerHistory")
    fun getProviderHistory(): Single<ApiResponse<ProviderHistoryResponseModel>>

    //Provider Info
    @GET("/api/User/provider-info")
    fun getProviderInfo(): Single<ApiResponse<Psychologist>>

    //Push Notification
    @POST("/api/fcm/MessageNotification")
    fun sendMessageNotification(
        @Body sendMessageRequestModel: SendMessageRequestModel
    ): Single<ApiResponse<SendMessageResponseModel>>

    //Promo Code
    @GET("/api/Campaign/RewardedCampaigns")
    fun getRewardedCampaigns(): Single<ApiResponse<PromoCodesResponseModel>>

    @GET("/api/Campaign/friend-invite-campaign")
    fun getFriendInviteCampaign(): Single<ApiResponse<FriendInviteResponse>>

    //Cbt Modules
    @GET("/api/cbt/client/module/{moduleId}")
    fun getCbtClientModule(@Path("moduleId") moduleId: String): Single<ApiResponse<CbtModulesResponseModel>>

    /**
     * The reset runs over GET and decodes NewSuccessModel bare, unlike getCbtClientModule, which
     * wraps its payload in ApiResponse.
     */
    @GET("/api/cbt/client/reset/{moduleId}")
    fun resetCbtClient(@Path("moduleId") moduleId: String): Single<NewSuccessModel>

    //Invoice
    @GET("/api/Payment/city")
    fun getCities(): Single<ApiResponse<List<InvoiceCityAndDistrictModel>>>

    /**
     * Cities and districts share InvoiceCityAndDistrictModel. cityId is a Long query parameter
     * that selects which districts are returned.
     */
    @GET("/api/Payment/district")
    fun getDistricts(
        @Query("cityId") cityId: Long
    ): Single<ApiResponse<List<InvoiceCityAndDistrictModel>>>

    @GET("/api/Invoice/GetCustomerInvoicingInfo")
    fun getCustomerInvoicingInfo(): Single<ApiResponse<GetCustomerInvoicingInfoResponseModel>>

    /**
     * Saving returns SuccessResponse, and the invoicing info read back uses
     * GetCustomerInvoicingInfoResponseModel.
     */
    @POST("/api/Invoice/SaveCustomerInvoicingInfo")
    fun saveCustomerInvoicingInfo(
        @Body saveCustomerInvoicingInfoRequestModel: SaveCustomerInvoicingInfoRequestModel
    ): Single<ApiResponse<SuccessResponse>>

    //Change Password
    @POST("/api/User/ChangePassword")
    fun changePassword(
        @Body changePasswordRequestModel: ChangePasswordRequestModel
    ): Single<ApiResponse<SuccessResponse>>

    /**
     * Each password call posts its own request model.
     */
    @POST("/api/User/ForgetPassword")
    fun forgetPassword(
        @Body forgetPasswordRequestModel: ForgetPasswordRequestModel
    ): Single<ApiResponse<SuccessResponse>>

    /**
     * changeDefaultPassword leaves its payload as Any while the other password calls decode
     * SuccessResponse.
     */
    @POST("/api/User/ChangeDefaultPassword")
    fun changeDefaultPassword(
        @Body changeDefaultPasswordRequestModel: ChangeDefaultPasswordRequestModel
    ): Single<ApiResponse<Any>>

    /**
     * The OTP variant of password change decodes SuccessResponse.
     */
    @POST("/api/User/ChangePasswordWithOtp")
    fun changePasswordWithOtp(
        @Body changePasswordWithOtpRequestModel: ChangePasswordWithOtpRequestModel
    ): Single<ApiResponse<SuccessResponse>>

    // Delete Social Media Login
    @POST("/api/user/DeleteSocialMediaLogin")
    fun deleteSocialMediaLogin(
        @Body deleteSocialMediaLoginRequestModel: DeleteSocialMediaLoginRequestModel
    ): Single<ApiResponse<Any>>

    /**
     * The update call, like the delete call for social media logins, leaves its payload as Any.
     */
    @POST("/api/user/UpdateSocialMediaLogin")
    fun updateSocialMediaLogin(
        @Body updateSocialMediaLoginRequestModel: UpdateSocialMediaLoginRequestModel
    ): Single<ApiResponse<Any>>

    //Facebook
    @POST("/api/User/RegisterWithFacebook")
    fun registerWithFacebook(
        @Body registerWithFacebook: RegisterWithFacebook
    ): Single<ApiResponse<RegisterResponse>>

    /**
     * The additional-info step decodes the same RegisterResponse as registerWithFacebook and
     * registerWithEmail.
     */
    @POST("/api/User/RegisterWithFacebookAdditionalInfo")
    fun registerWithFacebookAdditionalInfo(
        @Body additionalUserInfoFacebookRequest: AdditionalUserInfoFacebookRequest
    ): Single<ApiResponse<RegisterResponse>>

    //Register
    @POST("/api/User/register")
    fun registerWithEmail(
        @Body registerWithEmailRequestModel: RegisterWithEmailRequestModel
    ): Single<ApiResponse<RegisterResponse>>

    //Questionnaire
    @GET("/api/Questionnaire/question/nextV2")
    fun getNextQuestionV2(
        @Query("providerType") providerType: Int?
    ): Single<ApiResponse<Question>>

    /**
     * providerType has no default, so callers must pass it explicitly. A null value is left out of
     * the query.
     */
    @GET("/api/Questionnaire/question/previous")
    fun getPreviousQuestion(
        @Query("providerType") providerType: Int?
    ): Single<ApiResponse<Question>>

    /**
     * The answer is posted as AnswerRequest, an alias of KnowBetterAnswer, and only a Boolean
     * comes back.
     */
    @POST("/api/Questionnaire/answer/save")
    fun saveQuestionnaireAnswer(
        @Body answerModel: AnswerRequest
    ): Single<ApiResponse<Boolean>>

    /**
     * The reset runs over GET and takes the same optional providerType as the next and previous
     * question calls.
     */
    @GET("/api/Questionnaire/reset")
    fun resetQuestionnaire(
        @Query("providerType") providerType: Int?
    ): Single<ApiResponse<Boolean>>

    /**
     * The onboarding switch comes back as a Boolean payload.
     */
    @GET("/api/Questionnaire/use-new-onboarding")
    fun useNewOnboarding(): Single<ApiResponse<Boolean>>

    /**
     * The payload is typed Any, so its runtime shape depends on the body converter, and callers
     * must check the type before using it.
     */
    @GET("/api/user-info/registration-flow-type")
    fun getRegistrationFlowType(): Single<ApiResponse<Any>>

    /**
     * This is a relative path with no leading slash.
     */
    @GET("api/user-info/review-status")
    fun getReviewStatus(): Single<ApiResponse<Boolean>>

    //VideoChat
    @GET("api/VideoChat/get-provider-connection-status")
    fun getProviderConnectionStatus(): Single<ApiResponse<Boolean>>

    //Meeting
    @POST("/api/meeting/get-meetings-by-provider")
    fun getMeetingsByProvider(
        @Body getAllApprovalRequestsRequestModel: GetAllApprovalRequestsRequestModel
    ): Single<ApiResponse<MeetingsByProvidersResponse>>

    /**
     * This is a relative path, and the latest room comes back as a bare String payload.
     */
    @GET("api/Dashboard/latest-room-mobile")
    fun getLatestRoom(): Single<ApiResponse<String>>

    //TodaySessions
    @GET("/api/Dashboard/get-todays-sessions")
    fun getTodaysSessions(): Single<ArrayList<TodaysSessionsResponseModel>>

    /**
     * Like getTodaysSessions and getAwaitingSessionRequests, this call decodes its model without
     * the ApiResponse wrapper.
     */
    @GET("/api/Dashboard/get-new-clients")
    fun getNewClients(): Single<NewClientsResponseModel>

    @GET("/api/Dashboard/get-awaiting-session-requests")
    fun getAwaitingSessionRequests(): Single<SessionRequestsResponseModel>

    //ApprovalRequest
    @POST("/api/ApprovalRequest/get-all")
    fun getApprovalRequests(
        @Body getAllApprovalRequestsRequestModel: GetAllApprovalRequestsRequestModel
    ): Single<ApiResponse<GetAllApprovalRequestsResponseModel>>

    /**
     * The Boolean is written into the path as "true" or "false".
     */
    @POST("/api/User/update-ad-consent-status/{status}")
    fun updateAdConsentStatus(@Path("status") status: Boolean): Single<ApiResponse<Unit>>

    /**
     * providerTypeId is an Int path segment, and the call returns only a Unit payload.
     */
    @POST("/api/User/update-renewal-popup-status/{providerTypeId}")
    fun updateRenewalPopupStatus(@Path("providerTypeId") providerTypeId: Int): Single<ApiResponse<Unit>>

    /**
     * This lookup by hash returns the same Psychologist type as getProviderInfo, which takes no
     * argument.
     */
    @GET("/api/User/provider-info/{providerIdHash}")
    fun getProviderInfoByHash(@Path("providerIdHash") providerIdHash: String): Single<ApiResponse<Psychologist>>

    //User
    @POST("/api/User/complete-book-now")
    fun completeBookNow(@Body bookNowModel: BookNowModel): Single<ApiResponse<Any>>

    /**
     * Both plus calls run over GET and decode a Psychologist.
     */
    @GET("/api/User/return-from-plus")
    fun returnFromPlus(): Single<ApiResponse<Psychologist>>

    @GET("/api/User/switch-to-plus")
    fun switchToPlus(): Single<ApiResponse<Psychologist>>

    @POST("/api/User/update")
    fun updateUserInfo(
        @Body updateUserInfoRequest: UpdateUserInfoRequest
    ): Single<ApiResponse<Unit>>

    /**
     * The token travels as a query parameter, and the POST goes out with an empty body.
     */
    @POST("/api/User/updatedevicetoken")
    fun updateDeviceToken(
        @Query("deviceToken") deviceToken: String
    ): Single<ApiResponse<Unit>>

    /**
     * The language string fills a path segment.
     */
    @POST("/api/User/SetLanguage/{language}")
    fun setLanguage(
        @Path("language") language: String
    ): Single<ApiResponse<SuccessResponse>>

    @POST("/api/User/UpdateTermsAcceptance")
    fun updateTermsAcceptance(
        @Body updateTermsAcceptanceRequest: UpdateTermsAcceptanceRequest
    ): Single<ApiResponse<Unit>>

    /**
     * The email travels in the query string of a body-less POST.
     */
    @POST("/api/User/ResetPassword")
    fun resetPassword(
        @Query("email") email: String
    ): Single<ApiResponse<SuccessResponse>>

    @POST("/api/ChatSessionReview/save-session-attendance-status")
    fun saveSessionAttendanceStatus(
        @Body sessionAttendanceStatusRequestModel: SessionAttendanceStatusRequestModel
    ): Single<ApiResponse<Unit>>

    /**
     * statusId fills the path, and the reasons come back as a List.
     */
    @GET("/api/ChatSessionReview/get-session-attendance-reason/{statusId}")
    fun getSessionAttendanceReasons(@Path("statusId") statusId: Int):Single<ApiResponse<List<SessionAttendanceReason>>>

    @POST("/api/ChatSessionReview/create-chat-review")
    fun createChatReview(
        @Body createChatReviewRequestModel: CreateChatReviewRequestModel
    ): Single<ApiResponse<CreateChatReviewResponse>>

    @GET("/api/ChatSessionReview/get-review-tags-detail-by-meeting")
    fun getReviewTagsDetailByMeeting(): Single<ApiResponse<ReviewTagsDetailByMeetingResponseModel>>

    /**
     * The v2 call returns a list of SuggestedAppointmentDateResponseModelV2, while
     * getAppointmentRequests returns a single SuggestedAppointmentDateResponseModel.
     */
    @GET("/api/appointment/get-appointment-requests-v2")
    fun getAppointmentRequestsV2(): Single<ApiResponse<ArrayList<SuggestedAppointmentDateResponseModelV2>>>

    @GET("/api/appointment/get-appointment-requests")
    fun getAppointmentRequests(): Single<ApiResponse<SuggestedAppointmentDateResponseModel>>

    /**
     * The DELETE sends requestId as an Int query parameter and no body.
     */
    @DELETE("/api/appointment/delete-appointment-request")
    fun deleteAppointmentRequest(@Query("requestId") requestId: Int): Single<ApiResponse<Any>>

    @POST("/api/appointment/sendappointmentmail")
    fun sendAppointmentMail(
        @Body setAppointmentRequestModel: SetAppointmentRequestModel
    ): Single<ApiResponse<SuccessResponse>>

    /**
     * This deletion uses POST with a Long id as a query parameter.
     */
    @POST("/api/appointment/deleteappointmentbyid")
    fun deleteAppointmentById(
        @Query("id") id: Long
    ): Single<ApiResponse<SuccessResponse>>

    /**
     * The query names here are "pageSize" and "page", while the announcement and blog calls use
     * "pageNumber", so each name must stay as written.
     */
    @GET("/api/appointment/getapproachingappointments_v3")
    fun getApproachingAppointments(
        @Query("pageSize") pageSize: Int,
        @Query("page") page: Int
    ): Single<ApiResponse<ArrayList<AppointmentModelV2>>>

    /**
     * The past-appointments call and getApproachingAppointmentsV4 post the same
     * AppointmentsRequestModel but decode different response types.
     */
    @POST("/api/appointment/getpastappointments")
    fun getPastAppointments(
        @Body requestModel: AppointmentsRequestModel
    ): Single<ApiResponse<AppointmentsResponseModelV2>>

    @POST("/api/appointment/getapproachingappointments_v4")
    fun getApproachingAppointmentsV4(
        @Body requestModel: AppointmentsRequestModel
    ): Single<ApiResponse<ApproachingAppointmentsResponse>>

    //checkUserName
    @POST("/api/User/CheckUserName")
    fun checkUserName(
        @Body checkUserNameRequestModel: CheckUserNameRequestModel
    ): Single<ApiResponse<CheckUserNameResponseModel>>

    /**
     * The reference code is a String path segment, and only a Boolean comes back.
     */
    @GET("/api/User/check-referance-code/{referenceCode}")
    fun checkReferenceCode(
        @Path("referenceCode") referenceCode: String
    ): Single<ApiResponse<Boolean>>

    //Deleted User
    @DELETE("/api/User/DeleteUser_V2")
    fun deleteUser(): Single<ApiResponse<SuccessResponse>>

    //Faq
    @GET("/api/Faq")
    fun getFaqs(): Single<ApiResponse<ArrayList<FaqModel>>>

    //Pricing
    @GET("/api/Pricing")
    fun getPricing(
        @Query("currencyId") currencyId: Int?,
        @Query("giftPlan") giftPlan: Int?
    ): Single<ApiResponse<PricingResponseModel>>

    //Calendar Event
    @GET("/api/calendar/event/availabledates")
    fun getAvailableDates(
        @Query("providerId") psychologistId: Long,
        @Query("type") appointmentTypeValue: Int
    ): Single<ApiResponse<CalendarAvailableDatesResponse>>

    /**
     * Each Instant is turned into text by Retrofit's string converter, which defaults to toString
     * and gives ISO-8601 form. Kotlin callers that omit either bound send null, and Retrofit
     * leaves that parameter out.
     */
    @GET("/api/calendar/event/get")
    fun getCalendarEvents(
        @Query("rangeStart") rangeStart: Instant? = null,
        @Query("rangeEnd") rangeEnd: Instant? = null
    ): Single<ApiResponse<GetCalendarEventsResponseModel>>

    @POST("/api/calendar/event/create")
    fun createCalendarEvent(
        @Body createEventRequestModel: CreateEventRequestModel
    ): Single<ApiResponse<SuccessResponse>>

    // UsbsCredential
    @POST("/api/Usbs/get-credentials")
    fun getUsbsCredentials(): Single<ApiResponse<GetUsbsCredentialsResponseModel>>

    /**
     * Saving the credentials returns a bare String payload, while getUsbsCredentials is a POST
     * with no body.
     */
    @POST("/api/Usbs/save-credentials")
    fun saveUsbsCredentials(
        @Body saveUsbsCredentialsRequestModel: SaveUsbsCredentialsRequestModel
    ): Single<ApiResponse<String>>

    //ValidateOtpV2
    @POST("/api/User/validate-otp-v2/{email}/{otp}")
    fun validateOtpV2(
        @Path("email") email: String,
        @Path("otp") otp: String
    ): Single<ApiResponse<String>>

    /**
     * The email is a path segment and culture is always sent. A null otpType is left out of the
     * query.
     */
    @POST("/api/User/send-otp-email/{email}")
    fun sendOtpEmail(
        @Path("email") email: String,
        @Query("culture") culture: String,
        @Query("otpType") otpType: Int?
    ): Single<ApiResponse<EmailOtpRequestResponseModel>>

    @GET("/api/Meditation/dashboard")
    fun getMeditationDashboard(): Single<ApiResponse<MeditationsResponse>>

    /**
     * meditationId is an Int path segment, and the content location comes back as a String
     * payload.
     */
    @GET("/api/Meditation/contentUrl/{meditationId}")
    fun getMeditationContentUrl(
        @Path("meditationId") meditationId: Int
    ): Single<ApiResponse<String>>
}
