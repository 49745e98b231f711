/*
 * Sends the app's user actions to analytics from one static entry point. initializeAnalytics
 * stores the FirebaseAnalytics instance and a pending String task, then logs app_open. It must run
 * before anything else, because every Firebase call reads that stored instance.
 * setUserAnalyticsIdentity then attaches the user id, a language property and a default
 * session_language parameter to later Firebase events. Most track methods build a fresh
 * AdjustEvent from a fixed token, log a Firebase event by name with either no parameters or a
 * fresh Bundle, and for some actions add a HashMap row to a Telnenix table, in that order. The
 * aliases at the end only forward to these methods, so changing a target method changes every
 * alias that calls it.
 */
package app.analytics

import android.os.Bundle
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.telnenix.sdk.Telnenix
import com.facebook.appevents.AppEventsLogger
import com.google.android.gms.tasks.Task
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.ParametersBuilder
import app.model.SelectedSubscriptionModel

/**
 * Each method in this companion object forwards one user action to up to three destinations.
 * Adjust gets it by event token, Firebase Analytics by a snake_case event name, and some actions
 * also go to Telnenix under a shared table name. The Adjust callback parameters, the Firebase
 * bundle and the Telnenix map are filled separately, so adding a parameter to one destination does
 * not add it to the others.
 */
class Analytics {
    /**
     * Because this is a named companion, callers reach its members as Analytics.trackX() or
     * Analytics.AnalyticsTracker.trackX(). The three private fields below are its only state,
     * shared by every caller in the process. Only initializeAnalytics ever assigns them, and no
     * method here resets them.
     */
    companion object AnalyticsTracker {
        /**
         * Assigned only by initializeAnalytics and null until that call.
         */
        private var facebookLogger: AppEventsLogger? = null
        /**
         * This is lateinit with no null check, so any tracker called before initializeAnalytics
         * throws UninitializedPropertyAccessException instead of dropping the event. Most trackers
         * call Adjust first, so when that happens Adjust has already received the event while
         * Firebase and Telnenix have not.
         */
        private lateinit var firebaseAnalytics: FirebaseAnalytics
        /**
         * Holds the pending String task handed to initializeAnalytics. Because it is a Task, its
         * value may not be known yet when it is stored; the pseudo_id logic reads the result
         * through listeners rather than from this field.
         */
        private var appInstanceId: Task<String>? = null

        /**
         * Shows the bare pattern that most methods in this object follow. The token picks the
         * Adjust event and the snake_case string names the Firebase event. With no parameters,
         * each report can only count how often the action happened.
         */
        fun trackBlogListViewed() {
            Adjust.trackEvent(AdjustEvent("qku1qu"))
            // The local's inferred type is Nothing?, which fits logEvent's nullable Bundle
            // parameter, so Firebase records only the event name with no custom parameters. To
            // attach values, replace it with a real Bundle as trackSfTherapyMethods does;
            // assigning to this val is not possible.
            val bundle = null
            firebaseAnalytics.logEvent("blog_list_viewed", bundle)
        }

        /**
         * The Firebase name is homepage_view, not homepage_viewed. Dashboards must be searched by
         * the logged string rather than the method name. Several page trackers below follow the
         * same _view ending.
         */
        fun trackHomepageViewed() {
            Adjust.trackEvent(AdjustEvent("g9nxw7"))
            val bundle = null
            firebaseAnalytics.logEvent("homepage_view", bundle)
        }

        /**
         * Sends to all three destinations. trackCancelPreInterview writes its own row to the same
         * other_events table under cancel_pre_interview, so the two can be counted side by side
         * there.
         */
        fun trackCancelPreInterviewSuccess() {
            Adjust.trackEvent(AdjustEvent("wlwj7w"))
            val bundle = null
            firebaseAnalytics.logEvent("cancel_pre_interview_success", bundle)
            // The event goes to Telnenix as a row in the other_events table. event_name repeats the
            // Firebase name so that rows from different actions sharing the table can be told
            // apart.
            val map1 = HashMap<String, Any>()
            map1["event_name"] = "cancel_pre_interview_success"
            Telnenix.sendDeviceEvent("other_events", map1)
        }

        /**
         * socialMediaType goes only to Adjust as a callback parameter. The Firebase event is
         * logged bare, so Firebase reports cannot split removals by type, while Adjust callbacks
         * can.
         */
        fun trackSocialMediaRemoveSuccess(socialMediaType: String) {
            Adjust.trackEvent(AdjustEvent("h82icz").apply {
                addCallbackParameter("socialMediaType", socialMediaType)
            })
            val bundle = null
            firebaseAnalytics.logEvent("social_media_remove_success", bundle)
        }

        /**
         * Both strings go to Adjust and to Firebase under identical keys, so the two destinations
         * can be matched by parameter name. Firebase limits string parameter values to 100
         * characters, which matters if long name lists are passed here.
         */
        fun trackSfTherapyMethods(method_names: String, method_id: String) {
            Adjust.trackEvent(AdjustEvent("hm3990").apply {
                addCallbackParameter("method_names", method_names)
                addCallbackParameter("method_id", method_id)
            })
            // A new Bundle is built on every call because Bundle is mutable. Sharing one across
            // calls would let keys from an earlier event leak into a later one.
            val bundle = Bundle()
            bundle.putString("method_names", method_names)
            bundle.putString("method_id", method_id)
            firebaseAnalytics.logEvent("sf_therapy_methods", bundle)
        }

        fun trackBlogShowAll() {
            Adjust.trackEvent(AdjustEvent("2nic5p"))
            val bundle = null
            firebaseAnalytics.logEvent("blog_show_all", bundle)
        }

        /**
         * This is one of three invite-friend events: clicked, code copied and share code. None
         * carries parameters, so the funnel between them can be rebuilt only from event order and
         * timestamps.
         */
        fun trackInviteFriendClicked() {
            Adjust.trackEvent(AdjustEvent("q7x7sv"))
            val bundle = null
            firebaseAnalytics.logEvent("invite_friend_clicked", bundle)
        }

        /**
         * from is an Adjust callback parameter only. The same holds for every from-taking tracker
         * here except trackSfQuestionnaireStart, trackSignUpQuestionsStarted and
         * trackMfScheduleSessionButton, which also put from in the Firebase bundle.
         */
        fun trackScheduledPreInterviewDetailClicked(from: String) {
            Adjust.trackEvent(AdjustEvent("gt8wva").apply {
                addCallbackParameter("from", from)
            })
            val bundle = null
            firebaseAnalytics.logEvent("scheduled_pre_interview_detail_clicked", bundle)
        }

        /**
         * No detail about the failure is passed in. Adjust and Firebase get only the event itself,
         * so these records can give failure counts but not causes.
         */
        fun trackSocketConnectionFail() {
            Adjust.trackEvent(AdjustEvent("5ypc8q"))
            val bundle = null
            firebaseAnalytics.logEvent("socket_connection_fail", bundle)
        }

        /**
         * Mirrors trackSfTherapyMethods: the same names-then-id shape, sent identically to Adjust
         * and Firebase, with keys matching the Kotlin parameter names.
         */
        fun trackSfTherapyReasons(reason_names: String, reason_id: String) {
            Adjust.trackEvent(AdjustEvent("tmvzxx").apply {
                addCallbackParameter("reason_names", reason_names)
                addCallbackParameter("reason_id", reason_id)
            })
            val bundle = Bundle()
            bundle.putString("reason_names", reason_names)
            bundle.putString("reason_id", reason_id)
            firebaseAnalytics.logEvent("sf_therapy_reasons", bundle)
        }

        /**
         * This is distinct from trackBlogListViewed and trackHomepageViewed. Each has its own
         * token and Firebase name, so calling the wrong one moves counts between reports without
         * any error.
         */
        fun trackBlogHomepageViewed() {
            Adjust.trackEvent(AdjustEvent("tlo6ez"))
            val bundle = null
            firebaseAnalytics.logEvent("blog_homepage_viewed", bundle)
        }

        fun trackInviteFriendCodeCopied() {
            Adjust.trackEvent(AdjustEvent("oy7r1b"))
            val bundle = null
            firebaseAnalytics.logEvent("invite_friend_code_copied", bundle)
        }

        /**
         * logUpdatePreInterview at the end of this object forwards here, so both entry points
         * produce one identical event.
         */
        fun trackUpdatePreInterview() {
            Adjust.trackEvent(AdjustEvent("nosser"))
            val bundle = null
            firebaseAnalytics.logEvent("update_pre_interview", bundle)
        }

        /**
         * standardClicked near the end forwards here. Its success and error outcomes are logged by
         * trackStandardConfirmationSuccess and trackStandardConfirmationError.
         */
        fun trackStandardClicked() {
            Adjust.trackEvent(AdjustEvent("f60fmo"))
            val bundle = null
            firebaseAnalytics.logEvent("standard_clicked", bundle)
        }

        /**
         * trackSfTherapyEcoles is the ecole event that carries names and ids. This one carries no
         * parameters.
         */
        fun trackSfToChooseEcole() {
            Adjust.trackEvent(AdjustEvent("56nq8s"))
            val bundle = null
            firebaseAnalytics.logEvent("sf_to_choose_ecole", bundle)
        }

        fun trackBlogShareClicked() {
            Adjust.trackEvent(AdjustEvent("i7jrgp"))
            val bundle = null
            firebaseAnalytics.logEvent("blog_share_clicked", bundle)
        }

        fun trackInviteFriendShareCode() {
            Adjust.trackEvent(AdjustEvent("uam009"))
            val bundle = null
            firebaseAnalytics.logEvent("invite_friend_share_code", bundle)
        }

        /**
         * Of the page-view trackers that reach Telnenix, only this one writes to purchase_events
         * rather than page_view_events, so page-view queries over Telnenix miss it.
         * trackPackagesPageView forwards here.
         */
        fun trackPackagesPageViewed() {
            Adjust.trackEvent(AdjustEvent("9ju8dy"))
            val bundle = null
            firebaseAnalytics.logEvent("packages_page_view", bundle)
        
            val map1 = HashMap<String, Any>()
            map1["event_name"] = "packages_page_view"
            Telnenix.sendDeviceEvent("purchase_events", map1)
        }

        /**
         * trackStandardConfirmationSuccess logs the other outcome. Neither carries a reason or an
         * amount, so only the ratio between the two is measurable.
         */
        fun trackStandardConfirmationError() {
            Adjust.trackEvent(AdjustEvent("euuc93"))
            val bundle = null
            firebaseAnalytics.logEvent("standard_confirmation_error", bundle)
        }

        /**
         * user_id reaches Adjust only. Firebase's own user id is set separately through
         * setUserAnalyticsIdentity, which this method does not call.
         */
        fun trackTempUserCreated(user_id: String) {
            Adjust.trackEvent(AdjustEvent("39m9a6").apply {
                addCallbackParameter("user_id", user_id)
            })
            val bundle = null
            firebaseAnalytics.logEvent("temp_user_created", bundle)
        }

        fun trackBookCancelPopUpClicked(from: String) {
            Adjust.trackEvent(AdjustEvent("20s4ng").apply {
                addCallbackParameter("from", from)
            })
            val bundle = null
            firebaseAnalytics.logEvent("book_cancel_pop_up_clicked", bundle)
        }

        /**
         * Records the change only. It does not update the Firebase user_language property or the
         * session_language default set by setUserAnalyticsIdentity, so those keep the old value
         * until that method runs again with the new language.
         */
        fun trackLanguageChanged(language: String) {
            Adjust.trackEvent(AdjustEvent("cbl4xw").apply {
                addCallbackParameter("language", language)
            })
            val bundle = null
            firebaseAnalytics.logEvent("language_changed", bundle)
        }

        fun trackProfileMatchHistoryClicked() {
            Adjust.trackEvent(AdjustEvent("sras85"))
            val bundle = null
            firebaseAnalytics.logEvent("profile_match_history_clicked", bundle)
        }

        fun trackStandardConfirmationSuccess() {
            Adjust.trackEvent(AdjustEvent("561zdu"))
            val bundle = null
            firebaseAnalytics.logEvent("standard_confirmation_success", bundle)
        }

        /**
         * reason_id goes to both Adjust and Firebase. trackTherapistChangeReasonSkipped covers the
         * case where no reason is picked and carries no parameters.
         */
        fun trackTherapistChangeReasonClicked(reason_id: String) {
            Adjust.trackEvent(AdjustEvent("qe1o8u").apply {
                addCallbackParameter("reason_id", reason_id)
            })

            val bundle = Bundle()
            bundle.putString("reason_id", reason_id)

            firebaseAnalytics.logEvent("therapist_change_reason_clicked", bundle)
        }

        /**
         * trial_used arrives as a String, so its text form is set by the caller. It and from reach
         * Adjust only; the Firebase event is bare.
         */
        fun trackBookMeetingClicked(from: String, trial_used: String) {
            Adjust.trackEvent(AdjustEvent("3zbz6p").apply {
                addCallbackParameter("from", from)
                addCallbackParameter("trial_used", trial_used)
            })
            val bundle = null
            firebaseAnalytics.logEvent("book_meeting_clicked", bundle)
        }

        /**
         * liveSupportClicked near the end forwards here with the same from value.
         */
        fun trackLiveSupportClicked(from: String) {
            Adjust.trackEvent(AdjustEvent("6lbd05").apply {
                addCallbackParameter("from", from)
            })
            val bundle = null
            firebaseAnalytics.logEvent("live_support_clicked", bundle)
        }

        fun trackProfilePlusClicked() {
            Adjust.trackEvent(AdjustEvent("qcn7h4"))
            val bundle = null
            firebaseAnalytics.logEvent("profile_plus_clicked", bundle)
        }

        fun trackTestHistoryClicked() {
            Adjust.trackEvent(AdjustEvent("e8rwir"))
            val bundle = null
            firebaseAnalytics.logEvent("test_history_clicked", bundle)
        }

        fun trackTherapistChangeReasonSkipped() {
            Adjust.trackEvent(AdjustEvent("18gtti"))
            val bundle = null
            firebaseAnalytics.logEvent("therapist_change_reason_skipped", bundle)
        }

        fun trackBookNowSignIn() {
            Adjust.trackEvent(AdjustEvent("73ce34"))
            val bundle = null
            firebaseAnalytics.logEvent("book_now_sign_in", bundle)
        }

        fun trackLobbyJoinClicked() {
            Adjust.trackEvent(AdjustEvent("kf6c0n"))
            val bundle = null
            firebaseAnalytics.logEvent("lobby_join_clicked", bundle)
        }

        /**
         * The code goes unchanged to both Adjust and Firebase under the key code.
         * trackUsePromoCode uses the same key for a different event, and copyPromoCode forwards
         * here.
         */
        fun trackCopyPromoCode(code: String) {
            Adjust.trackEvent(AdjustEvent("33welr").apply {
                addCallbackParameter("code", code)
            })
            val bundle = Bundle()
            bundle.putString("code", code)

            firebaseAnalytics.logEvent("copy_promo_code", bundle)
        }

        fun trackTestResultBookSessionClicked() {
            Adjust.trackEvent(AdjustEvent("esb2e8"))
            val bundle = null
            firebaseAnalytics.logEvent("test_result_book_session_clicked", bundle)
        }

        /**
         * packageType goes to both Adjust and Firebase as session_count text, so 4 becomes "4".
         * The Firebase name is tp_13_payment_success, which does not match the method name.
         */
        fun trackTpPaymentSuccess(packageType: Int, transaction_id: String, calculatedAmount: Double, currency: String) {
            Adjust.trackEvent(AdjustEvent("9k3lmu").apply {
                addCallbackParameter("session_count", packageType.toString())
            })
            val bundle = Bundle()
            bundle.putString("session_count", packageType.toString())

            firebaseAnalytics.logEvent("tp_13_payment_success", bundle)

            val params = Bundle().apply {
                putString("fb_content_id", packageType.toString())
                putString("fb_content_type", packageType.toString())
                putString("fb_content", packageType.toString())
                putString("fb_order_id", transaction_id)
                putString("transaction_id", transaction_id)
                putString("event_id", "transaction_id")
                putString("content_name", packageType.toString())
                putStringArray("custom_data", arrayOf(packageType.toString(), currency, calculatedAmount.toString()))
            }
        }

        /**
         * All five values go to Adjust only; packageType becomes text and appliedPromotionCode
         * becomes "true" or "false". The Adjust key is package_Type with a capital T, so
         * case-sensitive queries will not match it against the package_type keys elsewhere.
         */
        fun trackBuySessionPackageStarted(packageType: Int, appliedPromotionCode: Boolean, promotionCode: String, city: String, district: String) {

            Adjust.trackEvent(AdjustEvent("j9qgqh").apply {
                addCallbackParameter("package_Type", packageType.toString())
                addCallbackParameter("applied_promotion_code", appliedPromotionCode.toString())
                addCallbackParameter("promotion_code", promotionCode)
                addCallbackParameter("city", city)
                addCallbackParameter("district", district)
            })
            val bundle = null
            firebaseAnalytics.logEvent("buy_session_package_started", bundle)
        }

        fun trackWelcomeScreenLogin() {
            Adjust.trackEvent(AdjustEvent("oqrbmg"))
            val bundle = null
            firebaseAnalytics.logEvent("welcome_screen_login", bundle)
        }

        /**
         * The entered code reaches Adjust and Firebase unchanged under the same key
         * trackCopyPromoCode uses, so copies and uses of one code can be compared. usePromoCode
         * forwards here.
         */
        fun trackUsePromoCode(code: String) {
            Adjust.trackEvent(AdjustEvent("orvkb9").apply {
                addCallbackParameter("code", code)
            })
            val bundle = Bundle()
            bundle.putString("code", code)

            firebaseAnalytics.logEvent("use_promo_code", bundle)
        }

        /**
         * test_id reaches Adjust only. trackTestStartClicked and trackTestResultSuccess use the
         * same key, so Adjust callbacks for one test can be joined on it.
         */
        fun trackTestResultClicked(test_id: String) {
            Adjust.trackEvent(AdjustEvent("uabmva").apply {
                addCallbackParameter("test_id", test_id)
            })
            val bundle = null
            firebaseAnalytics.logEvent("test_result_clicked", bundle)
        }

        /**
         * The three box states and session_count arrive as Strings, so both destinations store
         * whatever text the caller uses for a checked or unchecked box. All four keys are
         * identical in Adjust and Firebase.
         */
        fun trackTpFinalPurchaseButton(threed_secure_box: String, agreement_box: String, save_card_box: String, session_count: String) {
            Adjust.trackEvent(AdjustEvent("d00tt6").apply {
                addCallbackParameter("threed_secure_box", threed_secure_box)
                addCallbackParameter("agreement_box", agreement_box)
                addCallbackParameter("save_card_box", save_card_box)
                addCallbackParameter("session_count", session_count)
            })
            val bundle = Bundle()
            bundle.putString("threed_secure_box", threed_secure_box)
            bundle.putString("agreement_box", agreement_box)
            bundle.putString("save_card_box", save_card_box)
            bundle.putString("session_count", session_count)

            firebaseAnalytics.logEvent("tp_final_purchase_btn", bundle)
        }

        /**
         * package_type reaches Telnenix only; the Adjust and Firebase events carry no package.
         */
        fun trackBuySessionPackageViewed(package_type: String) {
            Adjust.trackEvent(AdjustEvent("p9aazw"))
            val bundle = null
            firebaseAnalytics.logEvent("buy_session_package_viewed", bundle)
        
            val map1 = HashMap<String, Any>()
            map1["event_name"] = "buy_session_package_viewed"
            map1["package_type"] = package_type
            Telnenix.sendDeviceEvent("purchase_events", map1)
        }

        /**
         * Also writes an other_events row. login_started, login_button_clicked and login_error
         * stay in Adjust and Firebase only, so Telnenix sees completed logins but no attempts or
         * failures.
         */
        fun trackLoginCompleted() {
            Adjust.trackEvent(AdjustEvent("todyc7"))
            val bundle = null
            firebaseAnalytics.logEvent("login_completed", bundle)
        
            val map1 = HashMap<String, Any>()
            map1["event_name"] = "login_completed"
            Telnenix.sendDeviceEvent("other_events", map1)
        }

        fun trackVerifiedBadgeClicked() {
            Adjust.trackEvent(AdjustEvent("yn7dov"))
            val bundle = null
            firebaseAnalytics.logEvent("verified_badge_clicked", bundle)
        }

        /**
         * logTestResultSuccess forwards here in the same argument order. test_id and user_id reach
         * Adjust only.
         */
        fun trackTestResultSuccess(test_id: String, user_id: String) {
            Adjust.trackEvent(AdjustEvent("txup25").apply {
                addCallbackParameter("test_id", test_id)
                addCallbackParameter("user_id", user_id)
            })
            val bundle = null
            firebaseAnalytics.logEvent("test_result_success", bundle)
        }

        /**
         * This is a Firebase-only view_item event; nothing goes to Adjust or Telnenix. price and
         * value both carry the total for the whole package, not the weekly price. Firebase needs
         * currency alongside value to count it as revenue.
         */
        fun trackViewItem(weekCount: Int, weeklyPrice: Double, currencyCode: String) {
            val bundle = Bundle()
            // The week count serves as both item_id and item_name, so a 4-week package appears as
            // item "4" in Firebase item reports.
            bundle.putString("item_id", weekCount.toString())
            bundle.putString("item_name", weekCount.toString())
            // With weekCount 4 and weeklyPrice 150.0, totalPrice is 600.0, and both price and
            // value carry 600.0.
            val totalPrice = weeklyPrice * weekCount
            bundle.putDouble("price", totalPrice)
            bundle.putDouble("value", totalPrice)
            bundle.putString("currency", currencyCode)

            firebaseAnalytics.logEvent("view_item", bundle)
        }

        /**
         * One of three methods that write to page_view_events, with trackSelectTherapistPageViewed
         * and trackPlannedSessionsPageViewed. trackCalendarPageView forwards here.
         */
        fun trackCalendarPageViewed() {
            Adjust.trackEvent(AdjustEvent("xqcjvl"))
            val bundle = null
            firebaseAnalytics.logEvent("calendar_page_view", bundle)
        
            val map1 = HashMap<String, Any>()
            map1["event_name"] = "calendar_page_view"
            Telnenix.sendDeviceEvent("page_view_events", map1)
        }

        fun trackLoginError() {
            Adjust.trackEvent(AdjustEvent("xw5ku6"))
            val bundle = null
            firebaseAnalytics.logEvent("login_error", bundle)
        }

        fun trackMyPsychologistProfilePageViewed() {
            Adjust.trackEvent(AdjustEvent("pn3x4k"))
            val bundle = null
            firebaseAnalytics.logEvent("my_psychologist_profile_page_view", bundle)
        }

        fun trackTestStartClicked(test_id: String) {
            Adjust.trackEvent(AdjustEvent("y9tls9").apply {
                addCallbackParameter("test_id", test_id)
            })
            val bundle = null
            firebaseAnalytics.logEvent("test_start_clicked", bundle)
        }

        fun trackWaitingToMatch() {
            Adjust.trackEvent(AdjustEvent("2z5zqo"))
            val bundle = null
            firebaseAnalytics.logEvent("waiting_to_match", bundle)
        }

        fun trackCameraClosed() {
            Adjust.trackEvent(AdjustEvent("xymsy3"))
            val bundle = null
            firebaseAnalytics.logEvent("camera_closed", bundle)
        }

        fun trackLoginStarted() {
            Adjust.trackEvent(AdjustEvent("yhgx5u"))
            val bundle = null
            firebaseAnalytics.logEvent("login_started", bundle)
        }

        /**
         * The message text goes to Adjust as-is. Firebase gets only the event name, so error texts
         * can be read only from Adjust callbacks.
         */
        fun trackPurchaseError(message: String) {
            Adjust.trackEvent(AdjustEvent("9tfmwb").apply {
                addCallbackParameter("message", message)
            })
            val bundle = null
            firebaseAnalytics.logEvent("purchase_error", bundle)
        }

        /**
         * Firebase event names are limited to 40 characters of letters, digits and underscores.
         * This one is 38, so a longer rename would go past the limit.
         */
        fun trackTherapistChangeMatchHistoryClicked() {
            Adjust.trackEvent(AdjustEvent("7y3z55"))
            val bundle = null
            firebaseAnalytics.logEvent("therapist_change_match_history_clicked", bundle)
        }

        fun trackCameraOpened() {
            Adjust.trackEvent(AdjustEvent("e35zsm"))
            val bundle = null
            firebaseAnalytics.logEvent("camera_opened", bundle)
        }

        fun trackLoginButtonClicked() {
            Adjust.trackEvent(AdjustEvent("m4yt6j"))
            val bundle = null
            firebaseAnalytics.logEvent("login_button_clicked", bundle)
        }

        /**
         * This is an Adjust-only revenue event; nothing goes to Firebase or Telnenix. setRevenue
         * pairs the amount with a currency code such as "EUR", so the amount must be in that
         * currency's units.
         */
        fun trackRevenue(calculatedAmount: Double, currency: String) {
            Adjust.trackEvent(AdjustEvent("2vaook").apply {
                setRevenue(calculatedAmount, currency)
            })
        }

        fun trackTherapistChangePlusClicked() {
            Adjust.trackEvent(AdjustEvent("sb45sj"))
            val bundle = null
            firebaseAnalytics.logEvent("therapist_change_plus_clicked", bundle)
        }

        /**
         * page_number arrives as a String. The forward, backward and page-error trackers send it
         * to Adjust and Firebase under the same key, so the three can be compared page by page.
         */
        fun trackChangeMatchBackward(page_number: String) {
            Adjust.trackEvent(AdjustEvent("2vijsk").apply {
                addCallbackParameter("page_number", page_number)
            })
            val bundle = Bundle()
            bundle.putString("page_number", page_number)

            firebaseAnalytics.logEvent("change_match_backward", bundle)
        }

        fun trackMailLoginSuccess() {
            Adjust.trackEvent(AdjustEvent("nf3cad"))
            val bundle = null
            firebaseAnalytics.logEvent("mail_login_success", bundle)
        }

        /**
         * Another-card and saved-card each have a started and success event. None of the four
         * carries an amount or currency.
         */
        fun trackPurchaseWithAnotherCardStarted() {
            Adjust.trackEvent(AdjustEvent("en1f6g"))
            val bundle = null
            firebaseAnalytics.logEvent("purchase_with_another_card_started", bundle)
        }

        fun trackTherapistDetailClicked() {
            Adjust.trackEvent(AdjustEvent("pp5jj1"))
            val bundle = null
            firebaseAnalytics.logEvent("therapist_detail_clicked", bundle)
        }

        fun trackChangeMatchForward(page_number: String) {
            Adjust.trackEvent(AdjustEvent("pnwoag").apply {
                addCallbackParameter("page_number", page_number)
            })
            val bundle = Bundle()
            bundle.putString("page_number", page_number)

            firebaseAnalytics.logEvent("change_match_forward", bundle)
        }

        fun trackMailSignupClicked() {
            Adjust.trackEvent(AdjustEvent("6y2cwg"))
            val bundle = null
            firebaseAnalytics.logEvent("mail_signup_clicked", bundle)
        }

        fun trackPurchaseWithAnotherCardSuccess() {
            Adjust.trackEvent(AdjustEvent("gq9n0o"))
            val bundle = null
            firebaseAnalytics.logEvent("purchase_with_another_card_success", bundle)
        }

        fun trackTherapistPageScrolled() {
            Adjust.trackEvent(AdjustEvent("accs4e"))
            val bundle = null
            firebaseAnalytics.logEvent("therapist_page_scrolled", bundle)
        }

        fun trackChangeMatchPageError(page_number: String) {
            Adjust.trackEvent(AdjustEvent("oj8eig").apply {
                addCallbackParameter("page_number", page_number)
            })
            val bundle = Bundle()
            bundle.putString("page_number", page_number)

            firebaseAnalytics.logEvent("change_match_page_error", bundle)
        }

        /**
         * Clicked, error and success are three separate Adjust and Firebase events with no shared
         * parameter, so they can be related only by order.
         */
        fun trackMatchHistoryMatchClicked() {
            Adjust.trackEvent(AdjustEvent("3i1rrw"))
            val bundle = null
            firebaseAnalytics.logEvent("match_history_match_clicked", bundle)
        }

        fun trackPurchaseWithSavedCardStarted() {
            Adjust.trackEvent(AdjustEvent("tisk6t"))
            val bundle = null
            firebaseAnalytics.logEvent("purchase_with_saved_card_started", bundle)
        }

        fun trackTherapistPreferenceSkip() {
            Adjust.trackEvent(AdjustEvent("adlu4k"))
            val bundle = null
            firebaseAnalytics.logEvent("therapist_preference_skip", bundle)
        }

        /**
         * The Kotlin parameter answerType is sent under the key answer_type, the same key
         * trackChangePsychologistSuccess uses. The Firebase event gets neither.
         */
        fun trackChangePsychologistStarted(answerType: String) {
            Adjust.trackEvent(AdjustEvent("en4tgn").apply {
                addCallbackParameter("answer_type", answerType)
            })
            val bundle = null
            firebaseAnalytics.logEvent("change_psychologist_started", bundle)
        }

        fun trackMatchHistoryMatchError() {
            Adjust.trackEvent(AdjustEvent("6apqyn"))
            val bundle = null
            firebaseAnalytics.logEvent("match_history_match_error", bundle)
        }

        fun trackPurchaseWithSavedCardSuccess() {
            Adjust.trackEvent(AdjustEvent("vtqezz"))
            val bundle = null
            firebaseAnalytics.logEvent("purchase_with_saved_card_success", bundle)
        }

        /**
         * Writes a page_view_events row. trackSelectTherapist and trackSfChoosingTherapist carry
         * card_number to Adjust but send nothing to Telnenix.
         */
        fun trackSelectTherapistPageViewed() {
            Adjust.trackEvent(AdjustEvent("fn4xo9"))
            val bundle = null
            firebaseAnalytics.logEvent("select_therapist_page_viewed", bundle)
        
            val map1 = HashMap<String, Any>()
            map1["event_name"] = "select_therapist_page_viewed"
            Telnenix.sendDeviceEvent("page_view_events", map1)
        }

        /**
         * Adds user_id to the Adjust event alongside answer_type. Firebase receives the bare event
         * name only.
         */
        fun trackChangePsychologistSuccess(answerType: String, user_id: String) {
            Adjust.trackEvent(AdjustEvent("gujwal").apply {
                addCallbackParameter("answer_type", answerType)
                addCallbackParameter("user_id", user_id)
            })
            val bundle = null
            firebaseAnalytics.logEvent("change_psychologist_success", bundle)
        }

        fun trackMatchHistoryMatchSuccess() {
            Adjust.trackEvent(AdjustEvent("uwklz7"))
            val bundle = null
            firebaseAnalytics.logEvent("match_history_match_success", bundle)
        }

        /**
         * The apply, cancel, clicked and success reference-code events carry no code value, unlike
         * the promo-code trackers, which send the code itself.
         */
        fun trackReferenceCodeApplyClicked() {
            Adjust.trackEvent(AdjustEvent("31hu5s"))
            val bundle = null
            firebaseAnalytics.logEvent("reference_code_apply_clicked", bundle)
        }

        fun trackTherapistSelectionProfileViewed() {
            Adjust.trackEvent(AdjustEvent("uccw7g"))
            val bundle = null
            firebaseAnalytics.logEvent("therapist_selection_profile_view", bundle)
        }

        /**
         * This writes to the events table rather than other_events, and it is one of the few
         * Telnenix rows that also carries user_id.
         */
        fun trackSetPreInterviewCompleted(user_id: String) {
            Adjust.trackEvent(AdjustEvent("i24znp").apply {
                addCallbackParameter("user_id", user_id)
            })
            val bundle = null
            firebaseAnalytics.logEvent("set_pre_interview_completed", bundle)
        
            val map1 = HashMap<String, Any>()
            map1["event_name"] = "set_pre_interview_completed"
            map1["user_id"] = user_id
            Telnenix.sendDeviceEvent("events", map1)
        }

        fun trackMatchHistoryProfileDetailClicked() {
            Adjust.trackEvent(AdjustEvent("28hkss"))
            val bundle = null
            firebaseAnalytics.logEvent("match_history_profile_detail_clicked", bundle)
        }

        fun trackReferenceCodeCancelClicked() {
            Adjust.trackEvent(AdjustEvent("2zfnlz"))
            val bundle = null
            firebaseAnalytics.logEvent("reference_code_cancel_clicked", bundle)
        }

        fun trackVideoCallError() {
            Adjust.trackEvent(AdjustEvent("fjoi3r"))
            val bundle = null
            firebaseAnalytics.logEvent("video_call_error", bundle)
        }

        /**
         * Completion is counted in Adjust and Firebase but not in Telnenix, whereas
         * trackSessionStarted also writes an other_events row. Telnenix therefore holds starts
         * without matching completions.
         */
        fun trackSessionCompleted(user_id: String) {
            Adjust.trackEvent(AdjustEvent("b39ypw").apply {
                addCallbackParameter("user_id", user_id)
            })

            val bundle = null
            firebaseAnalytics.logEvent("session_completed", bundle)
        }

        /**
         * trackMeditationDetailClicked forwards here in the same argument order. locked_status
         * arrives as text and reaches Adjust only.
         */
        fun trackMeditDetailClicked(id: String, locked_status: String) {
            Adjust.trackEvent(AdjustEvent("2jnxcn").apply {
                addCallbackParameter("id", id)
                addCallbackParameter("locked_status", locked_status)
            })
            val bundle = null
            firebaseAnalytics.logEvent("medit_detail_clicked", bundle)
        }

        fun trackReferenceCodeClicked() {
            Adjust.trackEvent(AdjustEvent("pyxg1f"))
            val bundle = null
            firebaseAnalytics.logEvent("reference_code_clicked", bundle)
        }

        /**
         * The three quality values come in as Strings and reach Adjust only, so the caller decides
         * how each level is formatted.
         */
        fun trackNetworkQuality(quality_low: String, quality_mid: String, quality_high: String) {
            Adjust.trackEvent(AdjustEvent("445okm").apply {
                addCallbackParameter("quality_low", quality_low)
                addCallbackParameter("quality_mid", quality_mid)
                addCallbackParameter("quality_high", quality_high)
            })
            val bundle = null
            firebaseAnalytics.logEvent("network_quality", bundle)
        }

        /**
         * price goes to Firebase as a Double but to Adjust and Telnenix as text. user_id is sent
         * only to Adjust; neither the Firebase bundle nor the Telnenix map carries it.
         */
        fun trackConfirmationPageViewed(packageType: Int, appliedPromotionCode: Boolean, promotionCode: String, price: Double, currency: String, user_id: String) {
            Adjust.trackEvent(AdjustEvent("mpnssh").apply {
                // packageType becomes productId text in all three destinations of this method, so
                // 4 is sent as "4" to Adjust, Firebase and Telnenix alike.
                addCallbackParameter("productId", packageType.toString())
                addCallbackParameter("price", price.toString())
                addCallbackParameter("currency", currency)
                addCallbackParameter("applied_promotion_code", appliedPromotionCode.toString())
                addCallbackParameter("promotion_code", promotionCode)
                addCallbackParameter("user_id", user_id)
            })
            val bundle = Bundle()
            bundle.putString("productId", packageType.toString())
            bundle.putDouble("price", price)
            bundle.putString("currency", currency)
            bundle.putBoolean("applied_promotion_code", appliedPromotionCode)
            bundle.putString("promotion_code", promotionCode)

            firebaseAnalytics.logEvent("confirmation_page_view", bundle)
        
            val map1 = HashMap<String, Any>()
            map1["event_name"] = "confirmation_page_view"
            map1["productId"] = packageType.toString()
            map1["price"] = price.toString()
            map1["currency"] = currency
            map1["applied_promotion_code"] = appliedPromotionCode
            map1["promotion_code"] = promotionCode
            Telnenix.sendDeviceEvent("purchase_events", map1)

            val params = Bundle().apply {
                putString("fb_content_id", packageType.toString())
                putString("fb_content_type", packageType.toString())
            }
        }

        fun trackMeditExitClicked(id: String) {
            Adjust.trackEvent(AdjustEvent("ikodc1").apply {
                addCallbackParameter("id", id)
            })
            val bundle = null
            firebaseAnalytics.logEvent("medit_exit_clicked", bundle)
        }

        fun trackReferenceCodeSuccess() {
            Adjust.trackEvent(AdjustEvent("f1txam"))
            val bundle = null
            firebaseAnalytics.logEvent("reference_code_success", bundle)
        }

        fun trackNetworkType(type: String) {
            Adjust.trackEvent(AdjustEvent("qr3em9").apply {
                addCallbackParameter("type", type)
            })
            val bundle = null
            firebaseAnalytics.logEvent("network_type", bundle)
        }

        /**
         * trackCurrencySelected is the event that carries the chosen currency code. This one has
         * no value.
         */
        fun trackCurrencyDropdown() {
            Adjust.trackEvent(AdjustEvent("8y6v13"))
            val bundle = null
            firebaseAnalytics.logEvent("currency_dropdown", bundle)
        }

        fun trackMeditListingBackClicked() {
            Adjust.trackEvent(AdjustEvent("s6nkjd"))
            val bundle = null
            firebaseAnalytics.logEvent("medit_listing_back_clicked", bundle)
        }

        /**
         * This is the only Firebase event here with user_id as an event parameter. It is separate
         * from the Firebase user id that setUserAnalyticsIdentity sets.
         */
        fun trackRegistrationCompleted(user_id: String) {
            Adjust.trackEvent(AdjustEvent("qtk7u2").apply {
                addCallbackParameter("user_id", user_id)
            })
            val bundle = Bundle()
            bundle.putString("user_id", user_id)

            firebaseAnalytics.logEvent("registration_completed", bundle)
        }

        fun trackPromoCodeViewed() {
            Adjust.trackEvent(AdjustEvent("q57pyn"))
            val bundle = null
            firebaseAnalytics.logEvent("promo_code_viewed", bundle)
        }

        /**
         * The started step writes an other_events row and this completed step does not, so
         * Telnenix holds account-deletion starts without completions. logDeleteAccountCompleted
         * forwards here.
         */
        fun trackDeleteMyAccountCompleted() {
            Adjust.trackEvent(AdjustEvent("3hgfrw"))
            val bundle = null
            firebaseAnalytics.logEvent("delete_my_account_completed", bundle)
        }

        fun trackMeditLockedPurchaseClicked() {
            Adjust.trackEvent(AdjustEvent("fg23zr"))
            val bundle = null
            firebaseAnalytics.logEvent("medit_locked_purchase_clicked", bundle)
        }

        fun trackRemainingSessionZero() {
            Adjust.trackEvent(AdjustEvent("1a9vgo"))
            val bundle = null
            firebaseAnalytics.logEvent("remaining_session_zero", bundle)
        }

        /**
         * Firebase-only purchase event; nothing goes to Adjust or Telnenix. price and value both
         * carry calculatedAmount while currency comes from the model, so the amount must already
         * be in the model's currencyCode.
         */
        fun trackPurchase(selectedSubscriptionModel: SelectedSubscriptionModel, promotionCode: String, calculatedAmount: Double) {
            // also hands the new Bundle to the lambda under an explicit name and returns that same
            // Bundle, which then goes to logEvent.
            val bundle = Bundle().also { bundle ->
                bundle.putString("item_id", selectedSubscriptionModel.weekCount.toString())
                bundle.putString("item_name", selectedSubscriptionModel.weekCount.toString())
                bundle.putDouble("price", calculatedAmount)
                bundle.putDouble("value", calculatedAmount)
                bundle.putString("currency", selectedSubscriptionModel.currencyCode)
                bundle.putString("coupon", promotionCode)
            }

            firebaseAnalytics.logEvent("purchase", bundle)
        }

        /**
         * logDeleteAccountStarted forwards here. The Telnenix row carries event_name only.
         */
        fun trackDeleteMyAccountStarted() {
            Adjust.trackEvent(AdjustEvent("4s79ma"))
            val bundle = null
            firebaseAnalytics.logEvent("delete_my_account_started", bundle)
        
            val map1 = HashMap<String, Any>()
            map1["event_name"] = "delete_my_account_started"
            Telnenix.sendDeviceEvent("other_events", map1)
        }

        /**
         * trackEvent, messageButtonClicked and logMessageButtonClicked near the end all forward
         * here. A from value sent through any of them lands in this one message_button_clicked
         * event.
         */
        fun trackMessageButtonClicked(from: String) {
            Adjust.trackEvent(AdjustEvent("s9ario").apply {
                addCallbackParameter("from", from)
            })
            val bundle = null
            firebaseAnalytics.logEvent("message_button_clicked", bundle)
        }

        fun trackSaveCardClicked() {
            Adjust.trackEvent(AdjustEvent("c364ey"))
            val bundle = null
            firebaseAnalytics.logEvent("save_card_clicked", bundle)
        }

        /**
         * screen_view is logged by hand with the ktx ParametersBuilder, and screen_name is its
         * only parameter. No Adjust or Telnenix event is sent.
         */
        fun trackScreenView(screenName: String) {
            val params = ParametersBuilder().apply {
                param("screen_name", screenName)
            }
            firebaseAnalytics.logEvent("screen_view", params.bundle)
        }

        fun trackDeleteCardClicked() {
            Adjust.trackEvent(AdjustEvent("8mzcun"))
            val bundle = null
            firebaseAnalytics.logEvent("delete_card_clicked", bundle)
        }

        fun trackMessageSendButton() {
            Adjust.trackEvent(AdjustEvent("message_send_button"))
            val bundle = null
            firebaseAnalytics.logEvent("message_send_button", bundle)
        }

        fun trackSaveCardForNextTransactions() {
            Adjust.trackEvent(AdjustEvent("fgvtzl"))
            val bundle = null
            firebaseAnalytics.logEvent("save_card_for_next_transactions", bundle)
        }

        /**
         * Unlike the calendar and planned-sessions page views, this one writes no Telnenix row.
         */
        fun trackSendGiftPageViewed() {
            Adjust.trackEvent(AdjustEvent("4jl213"))
            val bundle = null
            firebaseAnalytics.logEvent("send_gift_page_view", bundle)
        }

        fun trackDeleteCardSuccess() {
            Adjust.trackEvent(AdjustEvent("265ozd"))
            val bundle = null
            firebaseAnalytics.logEvent("delete_card_success", bundle)
        }

        fun trackMicrophoneClosed() {
            Adjust.trackEvent(AdjustEvent("5n3qyw"))
            val bundle = null
            firebaseAnalytics.logEvent("microphone_closed", bundle)
        }

        fun trackSaveCardSuccess() {
            Adjust.trackEvent(AdjustEvent("6jpfbb"))
            val bundle = null
            firebaseAnalytics.logEvent("save_card_success", bundle)
        }

        /**
         * Sets Firebase user-level state only; Adjust and Telnenix get no identity from here. It
         * reads firebaseAnalytics, so it must follow initializeAnalytics. A later call with
         * another language overwrites user_language and session_language for what is logged after
         * it.
         */
        fun setUserAnalyticsIdentity(userId: String, language: String) {
            // User ID
            firebaseAnalytics.setUserId(userId)

            // User Properties
            firebaseAnalytics.setUserProperty("user_language", language)
            firebaseAnalytics.setUserProperty("user_id", userId)

            // Default parameters attached to every event
            val params = Bundle().apply {
                // Events logged before this call keep whatever session_language was in effect when
                // they were logged; nothing is back-filled.
                putString("session_language", language)
            }

            firebaseAnalytics.setDefaultEventParameters(params)
        }

        /**
         * trackDocUploadSuccess and trackDocSendSuccess are the document events that carry
         * mimeType. This click has no parameters.
         */
        fun trackDocAddClicked() {
            Adjust.trackEvent(AdjustEvent("146hf4"))
            val bundle = null
            firebaseAnalytics.logEvent("doc_add_clicked", bundle)
        }

        fun trackMicrophoneOpened() {
            Adjust.trackEvent(AdjustEvent("131ntq"))
            val bundle = null
            firebaseAnalytics.logEvent("microphone_opened", bundle)
        }

        /**
         * trackPastTabClicked is the other tab event. Both are bare, so only tab switches are
         * counted, not their contents.
         */
        fun trackScheduledTabClicked() {
            Adjust.trackEvent(AdjustEvent("7le6sl"))
            val bundle = null
            firebaseAnalytics.logEvent("scheduled_tab_clicked", bundle)
        }

        fun trackSf10TrialRequestSuccess() {
            Adjust.trackEvent(AdjustEvent("v15ev8"))
            val bundle = null
            firebaseAnalytics.logEvent("sf_10_trial_request_success", bundle)
        }

        /**
         * Firebase-only. price is computed from the model as weeklyPrice times weekCount, as in
         * trackViewItem, so weekCount 4 and weeklyPrice 150 give 600.0 for both price and value.
         * trackBeginCheckout and trackPurchase take the amount from the caller instead.
         */
        fun trackAddToCart(selectedSubscriptionModel: SelectedSubscriptionModel) {
            val bundle = Bundle().also { bundle ->
                bundle.putString("item_id", selectedSubscriptionModel.weekCount.toString())
                bundle.putString("item_name", selectedSubscriptionModel.weekCount.toString())
                bundle.putDouble("price", (selectedSubscriptionModel.weeklyPrice * selectedSubscriptionModel.weekCount).toDouble())
                bundle.putDouble("value", (selectedSubscriptionModel.weeklyPrice * selectedSubscriptionModel.weekCount).toDouble())
                bundle.putString("currency", selectedSubscriptionModel.currencyCode)
            }

            firebaseAnalytics.logEvent("add_to_cart", bundle)
        }

        /**
         * A mimeType such as image/png is sent to Adjust only. The Firebase event carries no type.
         */
        fun trackDocSendSuccess(mimeType: String) {
            Adjust.trackEvent(AdjustEvent("wu97ho").apply {
                addCallbackParameter("mimeType", mimeType)
            })
            val bundle = null
            firebaseAnalytics.logEvent("doc_send_success", bundle)
        }

        fun trackMiddleScreenHomepageClicked() {
            Adjust.trackEvent(AdjustEvent("irgvst"))
            val bundle = null
            firebaseAnalytics.logEvent("middle_screen_homepage_clicked", bundle)
        }

        /**
         * card_number is sent to Adjust as given. trackSelectTherapist and
         * trackSfChoosingTherapist use the same key.
         */
        fun trackTherapistProfile(card_number: String) {
            Adjust.trackEvent(AdjustEvent("162qel").apply {
                addCallbackParameter("card_number", card_number)
            })
            val bundle = null
            firebaseAnalytics.logEvent("therapist_profile", bundle)
        }

        fun trackSf11TrialSessionStarts() {
            Adjust.trackEvent(AdjustEvent("cfb6og"))
            val bundle = null
            firebaseAnalytics.logEvent("sf_11_trial_session_starts", bundle)
        }

        /**
         * Firebase-only, with the same bundle shape as trackPurchase: calculatedAmount as price
         * and value, plus the model's currencyCode. trackCheckoutStarted at the end calls this
         * with an empty coupon and the model's totalPrice.
         */
        fun trackBeginCheckout(selectedSubscriptionModel: SelectedSubscriptionModel, promotionCode: String, calculatedAmount: Double) {
            val bundle = Bundle().also { bundle ->
                bundle.putString("item_id", selectedSubscriptionModel.weekCount.toString())
                bundle.putString("item_name", selectedSubscriptionModel.weekCount.toString())
                bundle.putDouble("price", calculatedAmount)
                bundle.putDouble("value", calculatedAmount)
                bundle.putString("currency", selectedSubscriptionModel.currencyCode)
                bundle.putString("coupon", promotionCode)
            }

            firebaseAnalytics.logEvent("begin_checkout", bundle)
        }

        fun trackDocUploadSuccess(mimeType: String) {
            Adjust.trackEvent(AdjustEvent("bchc9d").apply {
                addCallbackParameter("mimeType", mimeType)
            })
            val bundle = null
            firebaseAnalytics.logEvent("doc_upload_success", bundle)
        }

        fun trackMiddleScreenPreInterviewClicked() {
            Adjust.trackEvent(AdjustEvent("ygtm9d"))
            val bundle = null
            firebaseAnalytics.logEvent("middle_screen_pre_interview_clicked", bundle)
        }

        fun trackSelectTherapist(card_number: String) {
            Adjust.trackEvent(AdjustEvent("agttre").apply {
                addCallbackParameter("card_number", card_number)
            })
            val bundle = null
            firebaseAnalytics.logEvent("select_therapist", bundle)
        }

        /**
         * session_type goes to both destinations here. The feedback trackers send session_type to
         * Adjust only.
         */
        fun trackSf12RatingPopUpOpens(session_type: String) {
            Adjust.trackEvent(AdjustEvent("hdtyk8").apply {
                addCallbackParameter("session_type", session_type)
            })

            val bundle = Bundle()
            bundle.putString("session_type", session_type)

            firebaseAnalytics.logEvent("sf_12_rating_pop_up_opens", bundle)
        }

        /**
         * sessionPackageId is sent under productId, the key trackConfirmationPageViewed uses for
         * packageType, so gift and regular package events share one product key in Adjust and
         * Firebase.
         */
        fun trackBuyGiftStarted(sessionPackageId: String) {
            Adjust.trackEvent(AdjustEvent("6bnp0w").apply {
                addCallbackParameter("productId", sessionPackageId)
            })
            val bundle = Bundle().apply {
                putString("productId", sessionPackageId)
            }

            firebaseAnalytics.logEvent("buy_gift_started", bundle)
        }

        fun trackEditCardClicked() {
            Adjust.trackEvent(AdjustEvent("ndxcur"))
            val bundle = null
            firebaseAnalytics.logEvent("edit_card_clicked", bundle)
        }

        fun trackMiddleScreenPreInterviewSuggested() {
            Adjust.trackEvent(AdjustEvent("inq5bh"))
            val bundle = null
            firebaseAnalytics.logEvent("middle_screen_pre_interview_suggested", bundle)
        }

        /**
         * The chosen code reaches Adjust only. It changes no state here; the purchase trackers
         * take their currency per call.
         */
        fun trackCurrencySelected(currency: String) {
            Adjust.trackEvent(AdjustEvent("hrfvpr").apply {
                addCallbackParameter("currency", currency)
            })
            val bundle = null
            firebaseAnalytics.logEvent("currency_selected", bundle)
        }

        /**
         * This is separate from trackLanguageChanged. This one sends language to both Adjust and
         * Firebase, that one only to Adjust.
         */
        fun trackSf1SetTherapyLanguage(language: String) {
            Adjust.trackEvent(AdjustEvent("qt4gg4").apply {
                addCallbackParameter("language", language)
            })
            val bundle = Bundle()
            bundle.putString("language", language)

            firebaseAnalytics.logEvent("sf_1_set_therapy_language", bundle)
        }

        /**
         * The gift code goes to both destinations under code, the same key as
         * trackGiftPurchaseSuccessViewed and trackGiftShareClicked, so one gift can be followed
         * across the three events.
         */
        fun trackClaimGiftSuccess(code: String) {
            Adjust.trackEvent(AdjustEvent("ykul68").apply {
                addCallbackParameter("code", code)
            })
            val bundle = Bundle()
            bundle.putString("code", code)

            firebaseAnalytics.logEvent("claim_gift_success", bundle)
        }

        fun trackEditCardSuccess() {
            Adjust.trackEvent(AdjustEvent("6okqki"))
            val bundle = null
            firebaseAnalytics.logEvent("edit_card_success", bundle)
        }

        fun trackMiddleScreenProfileClicked() {
            Adjust.trackEvent(AdjustEvent("hikvrl"))
            val bundle = null
            firebaseAnalytics.logEvent("middle_screen_profile_clicked", bundle)
        }

        fun trackSessionAddCalendar() {
            Adjust.trackEvent(AdjustEvent("yb38ya"))
            val bundle = null
            firebaseAnalytics.logEvent("session_add_calendar", bundle)
        }

        fun trackSf2TherapyType(therapy_type_name: String, therapy_type_id: String) {
            Adjust.trackEvent(AdjustEvent("1m4jai").apply {
                addCallbackParameter("therapy_type_name", therapy_type_name)
                addCallbackParameter("therapy_type_id", therapy_type_id)
            })
            val bundle = Bundle()
            bundle.putString("therapy_type_name", therapy_type_name)
            bundle.putString("therapy_type_id", therapy_type_id)

            firebaseAnalytics.logEvent("sf_2_therapy_type", bundle)
        }


        /**
         * Must run before any other member, because it fills the fields the trackers read and then
         * logs app_open. Each call logs app_open again and adds another pseudo_id listener, so
         * repeated calls repeat both.
         */
        fun initializeAnalytics(firebaseAnalytics: FirebaseAnalytics, facebookLogger: AppEventsLogger, appInstanceId: Task<String>) {
            // The Analytics. prefix targets the companion's field, because each parameter shadows
            // the field of the same name. Without the prefix, the statement would try to assign to
            // the read-only parameter and would not compile.
            Analytics.firebaseAnalytics = firebaseAnalytics
            Analytics.facebookLogger = facebookLogger
            // Assigned before trackAppOpen runs, because that call's completion listener reads
            // firebaseAnalytics. The pseudo_id user property is set only if the task succeeds,
            // while app_open is logged either way.
            Analytics.appInstanceId = appInstanceId
            
            // Send app open event
            trackAppOpen(appInstanceId)
            
            // Set user property
            appInstanceId.addOnSuccessListener { id ->
                Analytics.firebaseAnalytics.setUserProperty("pseudo_id", id)
            }
        }

        fun trackFacebookLoginClicked() {
            Adjust.trackEvent(AdjustEvent("h1gmmb"))
            val bundle = null
            firebaseAnalytics.logEvent("facebook_login_clicked", bundle)
        }

        fun trackMiddleScreenViewed() {
            Adjust.trackEvent(AdjustEvent("irb2am"))
            val bundle = null
            firebaseAnalytics.logEvent("middle_screen_viewed", bundle)
        }

        /**
         * Writes an other_events row, but the Telnenix map holds only event_name; from stays in
         * Adjust.
         */
        fun trackSessionButtonClicked(from: String) {
            Adjust.trackEvent(AdjustEvent("ruygiq").apply {
                addCallbackParameter("from", from)
            })
            val bundle = null
            firebaseAnalytics.logEvent("session_button_clicked", bundle)
        
            val map1 = HashMap<String, Any>()
            map1["event_name"] = "session_button_clicked"
            Telnenix.sendDeviceEvent("other_events", map1)
        }

        /**
         * age is a String, so both destinations store text rather than a number. Range queries
         * need the value converted after export.
         */
        fun trackSf3UserAge(age: String) {
            Adjust.trackEvent(AdjustEvent("gbdd79").apply {
                addCallbackParameter("age", age)
            })

            val bundle = Bundle()
            bundle.putString("age", age)

            firebaseAnalytics.logEvent("sf_3_user_age", bundle)
        }

        /**
         * sessionPackageId again goes under productId in both destinations. No amount or currency
         * is sent for the gift purchase.
         */
        fun trackGiftPurchaseCompleted(sessionPackageId: String) {
            Adjust.trackEvent(AdjustEvent("wridpx").apply {
                addCallbackParameter("productId", sessionPackageId)
            })

            val bundle = Bundle()
            bundle.putString("productId", sessionPackageId)

            firebaseAnalytics.logEvent("gift_purchase_completed", bundle)
        }

        fun trackFacebookLoginSuccess() {
            Adjust.trackEvent(AdjustEvent("fy9l0v"))
            val bundle = null
            firebaseAnalytics.logEvent("facebook_login_success", bundle)
        }

        /**
         * Change, contact and error are three bare events for the same no-slot state, told apart
         * only by token and name.
         */
        fun trackNoAvailableSlotChange() {
            Adjust.trackEvent(AdjustEvent("ao9i75"))
            val bundle = null
            firebaseAnalytics.logEvent("no_available_slot_change", bundle)
        }

        /**
         * cancel_session and cancel_session_success both write other_events rows, so Telnenix
         * alone gives the share of cancels that succeed. logCancelSession forwards here.
         */
        fun trackCancelSession() {
            Adjust.trackEvent(AdjustEvent("elz7rr"))
            val bundle = null
            firebaseAnalytics.logEvent("cancel_session", bundle)
        
            val map1 = HashMap<String, Any>()
            map1["event_name"] = "cancel_session"
            Telnenix.sendDeviceEvent("other_events", map1)
        }

        /**
         * Uses the same gender_name and gender_id keys as trackSfGenderSelection under a different
         * event, so rows from the two must be separated by event name.
         */
        fun trackSf4TherapistGender(gender_name: String, gender_id: String) {
            Adjust.trackEvent(AdjustEvent("53sxpe").apply {
                addCallbackParameter("gender_name", gender_name)
                addCallbackParameter("gender_id", gender_id)
            })

            val bundle = Bundle()
            bundle.putString("gender_name", gender_name)
            bundle.putString("gender_id", gender_id)

            firebaseAnalytics.logEvent("sf_4_therapist_gender", bundle)
        }

        fun trackGiftPurchaseSuccessViewed(code: String) {
            Adjust.trackEvent(AdjustEvent("dg4170").apply {
                addCallbackParameter("code", code)
            })

            val bundle = Bundle()
            bundle.putString("code", code)

            firebaseAnalytics.logEvent("gift_purchase_success_viewed", bundle)
        }

        fun trackFacebookSignupClicked() {
            Adjust.trackEvent(AdjustEvent("hflqv3"))
            val bundle = null
            firebaseAnalytics.logEvent("facebook_signup_clicked", bundle)
        }

        fun trackNoAvailableSlotContact() {
            Adjust.trackEvent(AdjustEvent("1jg9lm"))
            val bundle = null
            firebaseAnalytics.logEvent("no_available_slot_contact", bundle)
        }

        fun trackCancelSessionSuccess() {
            Adjust.trackEvent(AdjustEvent("8qhd8g"))
            val bundle = null
            firebaseAnalytics.logEvent("cancel_session_success", bundle)
        
            val map1 = HashMap<String, Any>()
            map1["event_name"] = "cancel_session_success"
            Telnenix.sendDeviceEvent("other_events", map1)
        }

        /**
         * The hours argument is sent as time_slot, not hours, in both destinations, while hours_id
         * keeps its own name.
         */
        fun trackSf5TimeSlots(hours: String, hours_id: String) {
            Adjust.trackEvent(AdjustEvent("k2bb4e").apply {
                addCallbackParameter("time_slot", hours)
                addCallbackParameter("hours_id", hours_id)
            })

            val bundle = Bundle()
            bundle.putString("time_slot", hours)
            bundle.putString("hours_id", hours_id)

            firebaseAnalytics.logEvent("sf_5_time_slots", bundle)
        }

        fun trackGiftShareClicked(code: String) {
            Adjust.trackEvent(AdjustEvent("qpnlxd").apply {
                addCallbackParameter("code", code)
            })

            val bundle = Bundle()
            bundle.putString("code", code)

            firebaseAnalytics.logEvent("gift_share_clicked", bundle)
        }

        fun trackFacebookSignupSuccess() {
            Adjust.trackEvent(AdjustEvent("r717rp"))
            val bundle = null
            firebaseAnalytics.logEvent("facebook_signup_success", bundle)
        }

        fun trackNoAvailableSlotError() {
            Adjust.trackEvent(AdjustEvent("boobfq"))
            val bundle = null
            firebaseAnalytics.logEvent("no_available_slot_error", bundle)
        }

        fun trackScheduledSessionDetailClicked(from: String) {
            Adjust.trackEvent(AdjustEvent("yjtkoq").apply {
                addCallbackParameter("from", from)
            })
            val bundle = null
            firebaseAnalytics.logEvent("scheduled_session_detail_clicked", bundle)
        }

        fun trackSf6FinancialStatus(financial_status: String, financial_status_id: String) {
            Adjust.trackEvent(AdjustEvent("mzjle5").apply {
                addCallbackParameter("financial_status", financial_status)
                addCallbackParameter("financial_status_id", financial_status_id)
            })

            val bundle = Bundle()
            bundle.putString("financial_status", financial_status)
            bundle.putString("financial_status_id", financial_status_id)
            firebaseAnalytics.logEvent("sf_6_financial_status", bundle)
        }

        fun trackIcbtDetailClicked(locked_status: String, name: String) {
            Adjust.trackEvent(AdjustEvent("vouw2w").apply {
                addCallbackParameter("locked_status", locked_status)
                addCallbackParameter("name", name)
            })

            val bundle = Bundle().apply {
                putString("locked_status", locked_status)
                putString("name", name)
            }

            firebaseAnalytics.logEvent("icbt_detail_clicked", bundle)
        }

        fun trackFeedbackBookSession() {
            Adjust.trackEvent(AdjustEvent("ic8clo"))
            val bundle = null
            firebaseAnalytics.logEvent("feedback_book_session", bundle)
        }

        /**
         * package_type reaches Telnenix only, converted to text, so 2 becomes "2". The Adjust and
         * Firebase events carry no package.
         */
        fun trackPackageSelectionClicked(package_type: Int) {
            Adjust.trackEvent(AdjustEvent("dwmodx"))
            val bundle = null
            firebaseAnalytics.logEvent("package_selection_clicked", bundle)
        
            val map1 = HashMap<String, Any>()
            map1["event_name"] = "package_selection_clicked"
            map1["package_type"] = package_type.toString()
            Telnenix.sendDeviceEvent("purchase_events", map1)
        }

        /**
         * sessionInitiated forwards here. No Telnenix row is written, unlike trackSessionStarted.
         */
        fun trackSessionInitiated() {
            Adjust.trackEvent(AdjustEvent("xw0sxo"))
            val bundle = null
            firebaseAnalytics.logEvent("session_initiated", bundle)
        }

        fun trackSf7CountrySelect(country_name: String) {
            Adjust.trackEvent(AdjustEvent("gp94uz").apply {
                addCallbackParameter("country_name", country_name)
            })

            val bundle = Bundle().apply {
                putString("country_name", country_name)
            }

            firebaseAnalytics.logEvent("sf_7_country_select", bundle)
        }

        fun trackIcbtDetailViewed(name: String) {
            Adjust.trackEvent(AdjustEvent("2vb7jk").apply {
                addCallbackParameter("name", name)
            })
            val bundle = Bundle().apply {
                putString("name", name)
            }

            firebaseAnalytics.logEvent("icbt_detail_viewed", bundle)
        }

        fun trackFeedbackCodeCopied() {
            Adjust.trackEvent(AdjustEvent("hsklfl"))
            val bundle = null
            firebaseAnalytics.logEvent("feedback_code_copied", bundle)
        }

        /**
         * trackPackagesBackClicked forwards here.
         */
        fun trackPackageViewBackClicked() {
            Adjust.trackEvent(AdjustEvent("p5k4z2"))
            val bundle = null
            firebaseAnalytics.logEvent("package_view_back_clicked", bundle)
        }

        fun trackSessionMessageClicked() {
            Adjust.trackEvent(AdjustEvent("y01otd"))
            val bundle = null
            firebaseAnalytics.logEvent("session_message_clicked", bundle)
        }

        /**
         * Both strings reach Adjust and Firebase unchanged; nothing here checks them against a
         * fixed list.
         */
        fun trackSf8RegistrationPage(registered_with: String, registration_flow_type: String) {
            Adjust.trackEvent(AdjustEvent("yrc4ls").apply {
                addCallbackParameter("registered_with", registered_with)
                addCallbackParameter("registration_flow_type", registration_flow_type)
            })

            val bundle = Bundle()
            bundle.putString("registered_with", registered_with)
            bundle.putString("registration_flow_type", registration_flow_type)
            firebaseAnalytics.logEvent("sf_8_registration_page", bundle)
        }

        /**
         * The Icbt exit, reset, viewed and detail trackers all key on name, so name must be the
         * same text in each call for the events to line up.
         */
        fun trackIcbtExitClicked(name: String) {
            Adjust.trackEvent(AdjustEvent("208dpb").apply {
                addCallbackParameter("name", name)
            })

            val bundle = Bundle().apply {
                putString("name", name)
            }

            firebaseAnalytics.logEvent("icbt_exit_clicked", bundle)
        }

        fun trackFeedbackPurchaseClicked() {
            Adjust.trackEvent(AdjustEvent("2l45dx"))
            val bundle = null
            firebaseAnalytics.logEvent("feedback_purchase_clicked", bundle)
        }

        fun trackPastTabClicked() {
            Adjust.trackEvent(AdjustEvent("diqqbh"))
            val bundle = null
            firebaseAnalytics.logEvent("past_tab_clicked", bundle)
        }

        fun trackSessionPlanned() {
            Adjust.trackEvent(AdjustEvent("37rcw4"))
            val bundle = null
            firebaseAnalytics.logEvent("session_planned", bundle)
        }

        fun trackSf9Matching(user_id: String) {
            Adjust.trackEvent(AdjustEvent("gsbvzi"))
            val bundle = null
            firebaseAnalytics.logEvent("sf_9_matching", bundle)
        }

        fun trackIcbtLockedPurchaseClicked() {
            Adjust.trackEvent(AdjustEvent("2qwf2g"))
            val bundle = null
            firebaseAnalytics.logEvent("icbt_locked_purchase_clicked", bundle)
        }

        fun trackFeedbackReturnHomepage() {
            Adjust.trackEvent(AdjustEvent("jq172d"))
            val bundle = null
            firebaseAnalytics.logEvent("feedback_return_homepage", bundle)
        }

        fun trackPayWithAnotherCardClicked() {
            Adjust.trackEvent(AdjustEvent("pojhk3"))
            val bundle = null
            firebaseAnalytics.logEvent("pay_with_another_card_clicked", bundle)
        }

        /**
         * Writes an other_events row. trackSessionInitiated and trackSessionJoinClicked do not.
         */
        fun trackSessionStarted() {
            Adjust.trackEvent(AdjustEvent("661k19"))
            val bundle = null
            firebaseAnalytics.logEvent("session_started", bundle)
        
            val map1 = HashMap<String, Any>()
            map1["event_name"] = "session_started"
            Telnenix.sendDeviceEvent("other_events", map1)
        }

        fun trackSfChooseTherapistForMe() {
            Adjust.trackEvent(AdjustEvent("69ue4f"))
            val bundle = null
            firebaseAnalytics.logEvent("sf_choose_therapist_for_me", bundle)
        }

        fun trackIcbtResetClicked(name: String) {
            Adjust.trackEvent(AdjustEvent("tkbmsx").apply {
                addCallbackParameter("name", name)
            })

            val bundle = Bundle().apply {
                putString("name", name)
            }

            firebaseAnalytics.logEvent("icbt_reset_clicked", bundle)
        }

        /**
         * session_type and user_id go to Adjust only and the Firebase event is bare, unlike
         * trackSf12RatingPopUpOpens, which also puts session_type in Firebase.
         */
        fun trackFeedbackScreenViewed(session_type: String, user_id: String) {
            Adjust.trackEvent(AdjustEvent("aa35jf").apply {
                addCallbackParameter("session_type", session_type)
                addCallbackParameter("user_id", user_id)
            })
            val bundle = null
            firebaseAnalytics.logEvent("feedback_screen_viewed", bundle)
        }

        fun trackPayWithSavedCardClicked() {
            Adjust.trackEvent(AdjustEvent("vmz5g9"))
            val bundle = null
            firebaseAnalytics.logEvent("pay_with_saved_card_clicked", bundle)
        }

        fun trackSessionSuggested(user_id: String) {
            Adjust.trackEvent(AdjustEvent("q8m6nx").apply {
                addCallbackParameter("user_id", user_id)
            })
            
            val bundle = null
            firebaseAnalytics.logEvent("session_suggested", bundle)
        }

        fun trackSfChoosingTherapist(card_number: String) {
            Adjust.trackEvent(AdjustEvent("qb4dw7").apply {
                addCallbackParameter("card_number", card_number)
            })
            val bundle = null
            firebaseAnalytics.logEvent("sf_choosing_therapist", bundle)
        }

        /**
         * remained_session_count is text. Both it and from go to Adjust and Firebase under the
         * same keys.
         */
        fun trackMfScheduleSessionButton(remained_session_count: String, from: String) {

            Adjust.trackEvent(AdjustEvent("bio9ml").apply {
                addCallbackParameter("remained_session_count", remained_session_count)
                addCallbackParameter("from", from)
            })

            val bundle = Bundle().apply {
                putString("remained_session_count", remained_session_count)
                putString("from", from)
            }

            firebaseAnalytics.logEvent("mf_schedule_session_btn", bundle)
        }

        /**
         * The free-text comment goes to Adjust as a callback parameter exactly as typed. Firebase
         * gets only the event name.
         */
        fun trackFeedbackSendClicked(session_type: String, rating: String, comment: String) {
            Adjust.trackEvent(AdjustEvent("m91wpy").apply {
                addCallbackParameter("session_type", session_type)
                addCallbackParameter("rating", rating)
                addCallbackParameter("comment", comment)
            })
            val bundle = null
            firebaseAnalytics.logEvent("feedback_send_clicked", bundle)
        }

        /**
         * Writes to purchase_events with only event_name, so this row records the click but no
         * amount or package.
         */
        fun trackPaymentButtonClicked() {
            Adjust.trackEvent(AdjustEvent("1aynga"))
            val bundle = null
            firebaseAnalytics.logEvent("payment_button_clicked", bundle)
        
            val map1 = HashMap<String, Any>()
            map1["event_name"] = "payment_button_clicked"
            Telnenix.sendDeviceEvent("purchase_events", map1)
        }

        fun trackUpdateSession() {
            Adjust.trackEvent(AdjustEvent("a9bex5"))
            val bundle = null
            firebaseAnalytics.logEvent("update_session", bundle)
        }

        fun trackSfTrialRatingPurchaseBundleButton() {
            Adjust.trackEvent(AdjustEvent("z84omf"))
            val bundle = null
            firebaseAnalytics.logEvent("sf_trial_rating_purchase_bundle_btn", bundle)
        }

        /**
         * trackBundlesPageOpen forwards here.
         */
        fun trackPfBundlesPageOpen() {
            Adjust.trackEvent(AdjustEvent("w6vema"))
            val bundle = null
            firebaseAnalytics.logEvent("pf_bundles_page_open", bundle)
        }

        fun trackFeedbackSkipClicked(session_type: String) {
            Adjust.trackEvent(AdjustEvent("o6vq5k").apply {
                addCallbackParameter("session_type", session_type)
            })
            val bundle = null
            firebaseAnalytics.logEvent("feedback_skip_clicked", bundle)
        }

        /**
         * This is the third page_view_events writer, with the calendar and select-therapist page
         * views. trackPlannedSessionsPageView forwards here.
         */
        fun trackPlannedSessionsPageViewed() {
            Adjust.trackEvent(AdjustEvent("c94mka"))
            val bundle = null
            firebaseAnalytics.logEvent("planned_sessions_page_view", bundle)
        
            val map1 = HashMap<String, Any>()
            map1["event_name"] = "planned_sessions_page_view"
            Telnenix.sendDeviceEvent("page_view_events", map1)
        }

        fun trackSessionsShowAll() {
            Adjust.trackEvent(AdjustEvent("civhsd"))
            val bundle = null
            firebaseAnalytics.logEvent("sessions_show_all", bundle)
        }

        fun trackSfRatingBundlePopUpOpens(session_type: String, user_id: String) {
            Adjust.trackEvent(AdjustEvent("uaygbv").apply {
                addCallbackParameter("session_type", session_type)
                addCallbackParameter("user_id", user_id)
            })
  
            val bundle = null
            firebaseAnalytics.logEvent("sf_rating_bundle_pop_up_opens", bundle)
        }

        /**
         * remained_session_count reaches Adjust only here, whereas trackMfScheduleSessionButton
         * also logs it to Firebase.
         */
        fun trackPfChooseBundleButton(remained_session_count: String) {
            Adjust.trackEvent(AdjustEvent("ya38ub").apply {
                addCallbackParameter("remained_session_count", remained_session_count)
            })

            val bundle = null
            firebaseAnalytics.logEvent("pf_choose_bundle_btn", bundle)
        }

        fun trackFeedbackSuccess(session_type: String, user_id: String) {
            Adjust.trackEvent(AdjustEvent("3efrr8").apply {
                addCallbackParameter("session_type", session_type)
                addCallbackParameter("user_id", user_id)
            })

            val bundle = null
            firebaseAnalytics.logEvent("feedback_success", bundle)
        }

        fun trackPlusConfirmationError() {
            Adjust.trackEvent(AdjustEvent("uywkme"))
            val bundle = null
            firebaseAnalytics.logEvent("plus_confirmation_error", bundle)
        }

        fun trackSessionJoinClicked() {
            Adjust.trackEvent(AdjustEvent("8v8xfx"))
            val bundle = null
            firebaseAnalytics.logEvent("session_join_clicked", bundle)
        }

        fun trackSfGenderSelection(gender_name: String, gender_id: String) {
            Adjust.trackEvent(AdjustEvent("p8srnk").apply {
                addCallbackParameter("gender_name", gender_name)
                addCallbackParameter("gender_id", gender_id)
            })

            val bundle = Bundle()
            bundle.putString("gender_name", gender_name)
            bundle.putString("gender_id", gender_id)

            firebaseAnalytics.logEvent("sf_gender_selection", bundle)
        }

        fun trackPfChooseBundlePopUpButton() {
            Adjust.trackEvent(AdjustEvent("fxqcx3"))
            val bundle = null
            firebaseAnalytics.logEvent("pf_choose_bundle_pop_up_btn", bundle)
        }

        fun trackFeedbackTherapistChangeClicked() {
            Adjust.trackEvent(AdjustEvent("flwx24"))
            val bundle = null
            firebaseAnalytics.logEvent("feedback_therapist_change_clicked", bundle)
        }

        fun trackPlusConfirmationSuccess() {
            Adjust.trackEvent(AdjustEvent("uv4fww"))
            val bundle = null
            firebaseAnalytics.logEvent("plus_confirmation_success", bundle)
        }

        /**
         * preInterviewStarted forwards here. Unlike trackSetPreInterviewCompleted, this start
         * writes no Telnenix row.
         */
        fun trackSetPreInterviewStarted() {
            Adjust.trackEvent(AdjustEvent("nr7eod"))
            val bundle = null
            firebaseAnalytics.logEvent("set_pre_interview_started", bundle)
        }

        fun trackSfMatchedWithTherapistMainPage() {
            Adjust.trackEvent(AdjustEvent("v9tgia"))
            val bundle = null
            firebaseAnalytics.logEvent("sf_matched_with_therapist_main_page", bundle)
        }

        fun trackPfChooseBundlePopUpOpen() {
            Adjust.trackEvent(AdjustEvent("agc4ht"))
            val bundle = null
            firebaseAnalytics.logEvent("pf_choose_bundle_pop_up_open", bundle)
        }

        /**
         * One purchase goes to three destinations with different sources. Adjust and Telnenix take
         * price and currency from the arguments. Firebase takes currency and item_id from
         * selectedSubscriptionModel and price from the argument. Callers must pass a currency that
         * matches the model's currencyCode, or the destinations disagree.
         */
        fun trackFirstPurchase(packageType: Int, appliedPromotionCode: Boolean, promotionCode: String, price: Double, currency: String, user_id: String, selectedSubscriptionModel: SelectedSubscriptionModel, transaction_id: String) {

            // With packageType 4 and price 600.0, Adjust receives productId "4" and price "600.0"
            // as text. Firebase receives item_id from the model's weekCount and 600.0 as a number.
            Adjust.trackEvent(AdjustEvent("yt41yi").apply {
                addCallbackParameter("productId", packageType.toString())
                addCallbackParameter("price", price.toString())
                addCallbackParameter("currency", currency)
                addCallbackParameter("applied_promotion_code", appliedPromotionCode.toString())
                addCallbackParameter("promotion_code", promotionCode)
                addCallbackParameter("user_id", user_id)
            })
            val bundle = Bundle().also { bundle ->
                bundle.putString("item_id", selectedSubscriptionModel.weekCount.toString())
                bundle.putString("item_name", selectedSubscriptionModel.weekCount.toString())
                bundle.putDouble("price", price)
                bundle.putDouble("value", price)
                bundle.putString("currency", selectedSubscriptionModel.currencyCode)
                bundle.putString("coupon", promotionCode)
            }
            firebaseAnalytics.logEvent("first_purchase", bundle)
        
            // The Telnenix keys here are productId, price, currency, applied_promotion_code and
            // promotionCode. The last one is camelCase, while Adjust uses promotion_code, so each
            // destination has to be queried with its own spelling.
            val map1 = HashMap<String, Any>()
            map1["event_name"] = "first_purchase"
            map1["productId"] = packageType.toString()
            map1["price"] = price.toString()
            map1["currency"] = currency
            // The flag is sent as the text "true" or "false". trackConfirmationPageViewed puts the
            // Boolean itself into its Telnenix map instead.
            map1["applied_promotion_code"] = appliedPromotionCode.toString()
            map1["promotionCode"] = promotionCode
            Telnenix.sendDeviceEvent("purchase_events", map1)
        }

        fun trackPlusModalCancelClicked() {
            Adjust.trackEvent(AdjustEvent("jmpkcj"))
            val bundle = null
            firebaseAnalytics.logEvent("plus_modal_cancel_clicked", bundle)
        }

        fun trackSfSignUpButton() {
            Adjust.trackEvent(AdjustEvent("wx6enn"))
            val bundle = null
            firebaseAnalytics.logEvent("sf_sign_up_button", bundle)
        }

        fun trackSfMatchingSuccess() {
            Adjust.trackEvent(AdjustEvent("9hi5qi"))
            val bundle = null
            firebaseAnalytics.logEvent("sf_matching_success", bundle)
        }

        fun trackPfPaymentPageOpen() {
            Adjust.trackEvent(AdjustEvent("ko2oa7"))
            val bundle = null
            firebaseAnalytics.logEvent("pf_payment_page_open", bundle)
        }

        /**
         * logGoogleLoginClicked forwards here. As with the Facebook pair, the clicked and success
         * events are separate and bare.
         */
        fun trackGoogleLoginClicked() {
            Adjust.trackEvent(AdjustEvent("43gbk0"))
            val bundle = null
            firebaseAnalytics.logEvent("google_login_clicked", bundle)
        }

        fun trackPlusModalPlusClicked() {
            Adjust.trackEvent(AdjustEvent("7c3dz1"))
            val bundle = null
            firebaseAnalytics.logEvent("plus_modal_plus_clicked", bundle)
        }

        fun trackWelcomeScreenSignUp() {
            Adjust.trackEvent(AdjustEvent("5w24rs"))
            val bundle = null
            firebaseAnalytics.logEvent("welcome_screen_sign_up", bundle)
        }

        fun trackSfOtpContinue() {
            Adjust.trackEvent(AdjustEvent("uw0p4r"))
            val bundle = null
            firebaseAnalytics.logEvent("sf_otp_continue", bundle)
        }

        /**
         * session_count reaches Adjust as a callback parameter. trackPurchaseButtonClicked
         * forwards here.
         */
        fun trackPfPurchaseButton(session_count: String) {
            Adjust.trackEvent(AdjustEvent("5wex2s").apply {
                addCallbackParameter("session_count", session_count)
            })
            Bundle().putString("session_count", session_count)
            val bundle = null
            firebaseAnalytics.logEvent("pf_purchase_btn", bundle)
        
            val map1 = HashMap<String, Any>()
            map1["event_name"] = "pf_purchase_btn"
            // The session count is stored under package_type in Telnenix, the same key
            // trackPackageSelectionClicked and trackBuySessionPackageViewed use. Telnenix rows from
            // all three can therefore be grouped together.
            map1["package_type"] = session_count
            Telnenix.sendDeviceEvent("purchase_events", map1)
        }

        fun trackGoogleLoginSuccess() {
            Adjust.trackEvent(AdjustEvent("xjebjr"))
            val bundle = null
            firebaseAnalytics.logEvent("google_login_success", bundle)
        }

        fun trackPlusModalViewed() {
            Adjust.trackEvent(AdjustEvent("lofm62"))
            val bundle = null
            firebaseAnalytics.logEvent("plus_modal_viewed", bundle)
        }

        fun trackSignUpConfirmation(user_id: String) {
            Adjust.trackEvent(AdjustEvent("f3iphw").apply {
                addCallbackParameter("user_id", user_id)
            })
            val bundle = null
            firebaseAnalytics.logEvent("sign_up_confirmation", bundle)
        }

        /**
         * The Firebase name is spelled sf_questionnary_start, which differs from the method name,
         * so queries must use the logged spelling. from goes to both Adjust and Firebase.
         */
        fun trackSfQuestionnaireStart(from: String) {
            Adjust.trackEvent(AdjustEvent("le55zj").apply {
                addCallbackParameter("from", from)
            })

            val bundle = Bundle()
            bundle.putString("from", from)

            firebaseAnalytics.logEvent("sf_questionnary_start", bundle)
        }

        /**
         * coupon_name reaches Adjust only; the Firebase event is bare.
         */
        fun trackPfStartNowButton(coupon_name: String) {
            Adjust.trackEvent(AdjustEvent("x8616q").apply {
                addCallbackParameter("coupon_name", coupon_name)
            })
            val bundle = null
            firebaseAnalytics.logEvent("pf_start_now_btn", bundle)
        }

        fun trackGoogleSignupClicked() {
            Adjust.trackEvent(AdjustEvent("41kd5v"))
            val bundle = null
            firebaseAnalytics.logEvent("google_signup_clicked", bundle)
        }

        fun trackPreInterviewPlanned() {
            Adjust.trackEvent(AdjustEvent("tvwe62"))
            val bundle = null
            firebaseAnalytics.logEvent("pre_interview_planned", bundle)
        }

        fun trackSignupError() {
            Adjust.trackEvent(AdjustEvent("ydclm7"))
            val bundle = null
            firebaseAnalytics.logEvent("signup_error", bundle)
        }

        /**
         * Uses the same three keys as trackFeedbackSendClicked under a different Adjust token and
         * Firebase name. All three values stay in Adjust.
         */
        fun trackSfRatingSend(session_type: String, rating: String, comment: String) {
            Adjust.trackEvent(AdjustEvent("ht6ni8").apply {
                addCallbackParameter("session_type", session_type)
                addCallbackParameter("rating", rating)
                addCallbackParameter("comment", comment)
            })
            val bundle = null
            firebaseAnalytics.logEvent("sf_rating_send", bundle)
        }

        fun trackAddCardClicked() {
            Adjust.trackEvent(AdjustEvent("8ixuxi"))
            val bundle = null
            firebaseAnalytics.logEvent("add_card_clicked", bundle)
        }

        fun trackGoogleSignupSuccess() {
            Adjust.trackEvent(AdjustEvent("83qlyv"))
            val bundle = null
            firebaseAnalytics.logEvent("google_signup_success", bundle)
        }

        /**
         * user_id goes to Adjust only. The Telnenix row holds event_name alone, unlike
         * trackSetPreInterviewCompleted, which adds user_id.
         */
        fun trackPreInterviewSuggested(user_id: String) {
            Adjust.trackEvent(AdjustEvent("dn5mr8").apply {
                addCallbackParameter("user_id", user_id)
            })
            val bundle = null
            firebaseAnalytics.logEvent("pre_interview_suggested", bundle)
        
            val map1 = HashMap<String, Any>()
            map1["event_name"] = "pre_interview_suggested"
            Telnenix.sendDeviceEvent("other_events", map1)
        }

        fun trackSignUpInfoFilled() {
            Adjust.trackEvent(AdjustEvent("crd1g2"))
            val bundle = null
            firebaseAnalytics.logEvent("sign_up_info_filled", bundle)
        }

        fun trackSfRequestTrial(time_slot_count: String) {
            Adjust.trackEvent(AdjustEvent("dmjjpe").apply {
                addCallbackParameter("time_slot_count", time_slot_count)
            })
            val bundle = null
            firebaseAnalytics.logEvent("sf_request_trial", bundle)
        }

        /**
         * Adjust and Telnenix get app_open at once, but the Firebase event waits for the task. It
         * can therefore arrive after events logged later during the same startup, and it is never
         * logged if the task never completes. firebaseAnalytics must already be set when the
         * listener fires.
         */
        fun trackAppOpen(appInstanceId: Task<String>) {
            Adjust.trackEvent(AdjustEvent("dvercp"))
            // A complete listener rather than a success listener, so app_open is logged whether
            // the lookup succeeds or fails. With no executor given, the listener runs on the main
            // thread.
            appInstanceId.addOnCompleteListener { task ->
                val bundle = Bundle().apply {
                    // task.result throws on a failed task, so isSuccessful is checked first. A
                    // failed lookup puts a null pseudo_id into the bundle instead.
                    putString("pseudo_id", if (task.isSuccessful) task.result else null)
                }
                firebaseAnalytics.logEvent("app_open", bundle)
            }
        
            val map1 = HashMap<String, Any>()
            map1["event_name"] = "app_open"
            Telnenix.sendDeviceEvent("other_events", map1)
        }

        /**
         * The Firebase name differs from the method name. trackLetMivabexMatch forwards here.
         */
        fun trackLetUsMatch() {
            Adjust.trackEvent(AdjustEvent("twkkdh"))
            val bundle = null
            firebaseAnalytics.logEvent("let_mivabex_match", bundle)
        }

        /**
         * logPreInterviewAddCalendar forwards here.
         */
        fun trackPreInterviewAddCalendar() {
            Adjust.trackEvent(AdjustEvent("cg1doa"))
            val bundle = null
            firebaseAnalytics.logEvent("pre_interview_add_calendar", bundle)
        }

        /**
         * The only tracker that puts from into all three destinations, including the Telnenix row.
         */
        fun trackSignUpQuestionsStarted(from: String) {
            Adjust.trackEvent(AdjustEvent("wnze1x").apply {
                addCallbackParameter("from", from)
            })

            val bundle = Bundle()
            bundle.putString("from", from)

            firebaseAnalytics.logEvent("sign_up_questions_started", bundle)
        
            val map1 = HashMap<String, Any>()
            map1["event_name"] = "sign_up_questions_started"
            map1["from"] = from
            Telnenix.sendDeviceEvent("other_events", map1)
        }

        fun trackSfScheduleATrialButton(from: String) {
            Adjust.trackEvent(AdjustEvent("wr39c8").apply {
                addCallbackParameter("from", from)
            })
            val bundle = null
            firebaseAnalytics.logEvent("sf_schedule_a_trial_btn", bundle)
        }

        /**
         * Logged as app_first_open, which Firebase keeps apart from its automatically collected
         * first_open, so the two appear as separate events. trackOnboardingStarted forwards here.
         */
        fun trackAppFirstOpen() {
            Adjust.trackEvent(AdjustEvent("2xpfq4"))
            val bundle = null
            firebaseAnalytics.logEvent("app_first_open", bundle)
        
            val map1 = HashMap<String, Any>()
            map1["event_name"] = "app_first_open"
            Telnenix.sendDeviceEvent("other_events", map1)
        }

        fun trackHomepageJoinClicked() {
            Adjust.trackEvent(AdjustEvent("1665rs"))
            val bundle = null
            firebaseAnalytics.logEvent("homepage_join_clicked", bundle)
        }

        /**
         * from stays in Adjust; the Telnenix row gets event_name only.
         */
        fun trackPreInterviewButtonClicked(from: String) {
            Adjust.trackEvent(AdjustEvent("zex8u7").apply {
                addCallbackParameter("from", from)
            })
            val bundle = null
            firebaseAnalytics.logEvent("pre_interview_button_clicked", bundle)
        
            val map1 = HashMap<String, Any>()
            map1["event_name"] = "pre_interview_button_clicked"
            Telnenix.sendDeviceEvent("other_events", map1)
        }

        /**
         * Among the methods with sign-up in their names, only this one and
         * trackSignUpQuestionsStarted write Telnenix rows.
         */
        fun trackSignUpStarted() {

            Adjust.trackEvent(AdjustEvent("mxnypl"))
            val bundle = null
            firebaseAnalytics.logEvent("sign_up_started", bundle)
        
            val map1 = HashMap<String, Any>()
            map1["event_name"] = "sign_up_started"
            Telnenix.sendDeviceEvent("other_events", map1)
        }

        /**
         * The three consent values are Strings sent unchanged to both Adjust and Firebase, so
         * their text form is set by the caller.
         */
        fun trackSfSignUpWithMail(clarification_text: String, explicit_consent_form: String, commercial_message: String) {
            Adjust.trackEvent(AdjustEvent("hcow2l").apply {
                addCallbackParameter("clarification_text", clarification_text)
                addCallbackParameter("explicit_consent_form", explicit_consent_form)
                addCallbackParameter("commercial_message", commercial_message)
            })

            val bundle = Bundle()
            bundle.putString("clarification_text", clarification_text)
            bundle.putString("explicit_consent_form", explicit_consent_form)
            bundle.putString("commercial_message", commercial_message)
            firebaseAnalytics.logEvent("sf_sign_up_with_mail", bundle)
        }

        fun trackBillingEditClicked() {
            Adjust.trackEvent(AdjustEvent("bsrjam"))
            val bundle = null
            firebaseAnalytics.logEvent("billing_edit_clicked", bundle)
        }

        /**
         * from stays in Adjust. The purchase_events row records only that the click happened.
         */
        fun trackSelectPackageClicked(from: String) {
            Adjust.trackEvent(AdjustEvent("dso47a").apply {
                addCallbackParameter("from", from)
            })
            val bundle = null
            firebaseAnalytics.logEvent("select_package_clicked", bundle)
        
            val map1 = HashMap<String, Any>()
            map1["event_name"] = "select_package_clicked"
            Telnenix.sendDeviceEvent("purchase_events", map1)
        }

        fun trackPreInterviewCallError() {
            Adjust.trackEvent(AdjustEvent("1wh2eb"))
            val bundle = null
            firebaseAnalytics.logEvent("pre_interview_call_error", bundle)
        }

        fun trackSocialMediaAgreementAccepted() {
            Adjust.trackEvent(AdjustEvent("kfj78h"))
            val bundle = null
            firebaseAnalytics.logEvent("social_media_agreement_accepted", bundle)
        }

        fun trackSfTherapistOptions() {
            Adjust.trackEvent(AdjustEvent("76a6pn"))
            val bundle = null
            firebaseAnalytics.logEvent("sf_therapist_options", bundle)
        }

        /**
         * country reaches Adjust only. trackBillingSaved forwards here.
         */
        fun trackBillingSavedClicked(country: String) {
            Adjust.trackEvent(AdjustEvent("ssgvi1").apply {
                addCallbackParameter("country", country)
            })
            val bundle = null
            firebaseAnalytics.logEvent("billing_saved_clicked", bundle)
        }

        fun trackHomepagePlusBannerClicked() {
            Adjust.trackEvent(AdjustEvent("brsqdt"))
            val bundle = null
            firebaseAnalytics.logEvent("homepage_plus_banner_clicked", bundle)
        }

        /**
         * logCancelPreInterview forwards here. The success outcome is
         * trackCancelPreInterviewSuccess, which writes to the same table.
         */
        fun trackCancelPreInterview() {

            Adjust.trackEvent(AdjustEvent("huuw99"))
            val bundle = null
            firebaseAnalytics.logEvent("cancel_pre_interview", bundle)

            val map1 = HashMap<String, Any>()
            map1["event_name"] = "cancel_pre_interview"
            Telnenix.sendDeviceEvent("other_events", map1)
        }

        /**
         * Uses the same socialMediaType key as trackSocialMediaRemoveSuccess, so connects and
         * removals per type can be compared in Adjust.
         */
        fun trackSocialMediaConnectSuccess(socialMediaType: String) {
            Adjust.trackEvent(AdjustEvent("wh85bk").apply {
                addCallbackParameter("socialMediaType", socialMediaType)
            })
            val bundle = null
            firebaseAnalytics.logEvent("social_media_connect_success", bundle)
        }

        fun trackSfTherapyEcoles(ecole_names: String, ecole_id: String) {
            Adjust.trackEvent(AdjustEvent("3zxa7o").apply {
                addCallbackParameter("ecole_names", ecole_names)
                addCallbackParameter("ecole_id", ecole_id)
            })
            val bundle = Bundle()
            bundle.putString("ecole_names", ecole_names)
            bundle.putString("ecole_id", ecole_id)

            firebaseAnalytics.logEvent("sf_therapy_ecoles", bundle)
        }

        /*
         * The same events under the other names callers use (EventTracker, AnalyticsTracker and
         * Analytics are this one tracker); the Insider tag each caller sends beside it names the
         * event.
         */
        val track get() = this
        /**
         * Each alias below is an expression-bodied forward returning Unit, so any change to a
         * target's parameters must be mirrored in its alias.
         */
        fun preInterviewStarted() = trackSetPreInterviewStarted()
        fun sessionInitiated() = trackSessionInitiated()
        /**
         * Despite its generic name, this sends only message_button_clicked and cannot log any
         * other event.
         */
        fun trackEvent(from: String) = trackMessageButtonClicked(from)
        fun messageButtonClicked(from: String) = trackMessageButtonClicked(from)
        fun logMessageButtonClicked(from: String) = trackMessageButtonClicked(from)
        fun logAddCardClicked() = trackAddCardClicked()
        fun logEditCardClicked() = trackEditCardClicked()
        fun logDeleteCardClicked() = trackDeleteCardClicked()
        fun logCancelPreInterview() = trackCancelPreInterview()
        fun logUpdatePreInterview() = trackUpdatePreInterview()
        fun logPreInterviewAddCalendar() = trackPreInterviewAddCalendar()
        fun logCancelSession() = trackCancelSession()
        fun logUpdateSession() = trackUpdateSession()
        fun logSessionAddCalendar() = trackSessionAddCalendar()
        /**
         * The alias drops My from its name, but the logged names remain delete_my_account_started
         * and delete_my_account_completed.
         */
        fun logDeleteAccountStarted() = trackDeleteMyAccountStarted()
        fun logDeleteAccountCompleted() = trackDeleteMyAccountCompleted()
        fun logFacebookLoginClicked() = trackFacebookLoginClicked()
        fun logGoogleLoginClicked() = trackGoogleLoginClicked()
        fun logTestResultSuccess(test_id: String, user_id: String) = trackTestResultSuccess(test_id, user_id)
        fun loginFormStarted() = trackLoginStarted()
        fun liveSupportClicked(from: String) = trackLiveSupportClicked(from)
        fun profilePlusClicked() = trackProfilePlusClicked()
        fun standardClicked() = trackStandardClicked()
        fun promoCodeViewed() = trackPromoCodeViewed()
        fun copyPromoCode(code: String) = trackCopyPromoCode(code)
        fun usePromoCode(code: String) = trackUsePromoCode(code)
        fun matchHistoryProfileDetailClicked() = trackMatchHistoryProfileDetailClicked()
        /**
         * The alias ends in View and the target in Viewed; both log
         * therapist_selection_profile_view.
         */
        fun trackTherapistSelectionProfileView() = trackTherapistSelectionProfileViewed()
        fun trackLetMivabexMatch() = trackLetUsMatch()
        fun trackPreferenceSkip() = trackTherapistPreferenceSkip()
        fun trackTrialSessionStarts() = trackSf11TrialSessionStarts()
        // The intro is what a first open shows.
        fun trackOnboardingStarted() = trackAppFirstOpen()
        fun trackCalendarPageView() = trackCalendarPageViewed()
        fun trackPlannedSessionsPageView() = trackPlannedSessionsPageViewed()
        fun trackPlusModalCancel() = trackPlusModalCancelClicked()
        fun trackBillingSaved(country: String) = trackBillingSavedClicked(country)
        fun trackMeditationDetailClicked(id: String, locked_status: String) = trackMeditDetailClicked(id, locked_status)
        fun trackMeditationListingBackClicked() = trackMeditListingBackClicked()
        fun trackMeditationLockedPurchaseClicked() = trackMeditLockedPurchaseClicked()
        /**
         * The arguments are swapped: this alias takes name first, while trackIcbtDetailClicked
         * takes locked_status first, so it forwards (locked_status, name).
         */
        fun trackCbtDetailClicked(name: String, locked_status: String) = trackIcbtDetailClicked(locked_status, name)
        fun trackCbtLockedPurchaseClicked() = trackIcbtLockedPurchaseClicked()
        fun trackIcbtExit(name: String) = trackIcbtExitClicked(name)
        fun trackIcbtReset(name: String) = trackIcbtResetClicked(name)
        fun trackPackagesPageView() = trackPackagesPageViewed()
        fun trackBundlesPageOpen() = trackPfBundlesPageOpen()
        fun trackPackagesBackClicked() = trackPackageViewBackClicked()
        /**
         * package_type stays an Int here and becomes text only inside
         * trackPackageSelectionClicked.
         */
        fun trackPackageClicked(package_type: Int) = trackPackageSelectionClicked(package_type)
        /**
         * Despite its name, this logs Firebase view_item, not package_selection_clicked. price is
         * the weekly price and trackViewItem multiplies it by weekCount, so (4, 150.0, code) logs
         * 600.0.
         */
        fun trackPackageSelection(weekCount: Int, price: Double, currencyCode: String) =
            trackViewItem(weekCount, price, currencyCode)
        fun trackPurchaseButtonClicked(session_count: String) = trackPfPurchaseButton(session_count)
        fun trackCheckoutStarted(selectedSubscriptionModel: SelectedSubscriptionModel) =
            trackBeginCheckout(selectedSubscriptionModel, "", selectedSubscriptionModel.totalPrice.toDouble())
    }
}
