/*
 * Turns a parsed deep link into a one-shot Android navigation intent. setUri runs the URI through
 * Redirection.parse and stores the result. createIntent maps the stored redirection to the
 * matching activity's own createIntent factory and then clears it, so each parsed link yields at
 * most one intent. Callers must therefore call setUri before createIntent and should expect null
 * from later calls until the next setUri. An unknown or malformed link stores nothing, so
 * createIntent returns null for it.
 */
package app.analytics

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.mivabex.call.receive.CallReceiveActivity
import com.mivabex.call.video.VideoSettingsNewActivity
import com.mivabex.chat.ChatActivity
import com.mivabex.chat.list.ChatListPsyActivity
import com.mivabex.home.HomeActivity
import com.mivabex.home.appointment.list.SessionsAndAppointmentsActivity
import com.mivabex.home.appointment.selection.AppointmentDateSelectionActivity
import com.mivabex.home.blogs.BlogPostsActivity
import com.mivabex.home.mivabexPlus.MivabexPlusInformActivity
import com.mivabex.home.meditations.JourneysAndMeditationsActivity
import com.mivabex.home.subscription.SubscriptionSelectionActivity
import com.mivabex.payment.PaymentActivity
import com.mivabex.profile.ProfileActivity
import com.mivabex.profile.friendInvite.FriendInviteActivity
import com.mivabex.profile.gift.GiftActivity
import com.mivabex.profile.promocodes.PromoCodesActivity
import com.mivabex.profile.registeredcards.RegisteredCardsActivity
import com.mivabex.psyapp.PsyDashboardDetailsActivity
import com.mivabex.psyapp.PsySessionsActivity
import com.mivabex.settings.psychologist.detail.PsychologistDetailActivity
import com.mivabex.settings.psychologist.matchHistory.MatchHistoryActivity

import app.model.SessionType

/**
 * The redirection can also be passed to the constructor; it is a var because setUri and
 * createIntent both overwrite it.
 */
class IntentResolver(private var redirection: Redirection? = null) {

    /**
     * Parameterless redirections are matched by identity and data-carrying ones with `is`, whose
     * fields are copied into the target activity's factory arguments; with nothing pending the
     * `?.let` skips every factory and the result is null.
     */
    fun createIntent(context: Context): Intent? {
        val intent = redirection?.let {
            // For Chat, a null receiver image URL or sender title becomes an empty string, and the
            // unnamed positional arguments between priority and title are the same fixed values
            // for every chat link.
            when (it) {
                ErrorState -> BlogPostsActivity.createIntent(context)
                is Chat -> ChatActivity.createIntent(
                    context = context,
                    targetUserId = it.localReceiver.id.toInt(),
                    targetUserFullName = it.localReceiver.name,
                    targetUserImageUrl = it.localReceiver.imageUrl ?: "",
                    targetUserPriority = it.localReceiver.priority,
                    null,
                    false,
                    false,
                    true,
                    false,
                    false,
                    title = it.senderTitle ?: "",
                    null,
                )
                is VideoSession -> VideoSettingsNewActivity.createIntent(
                    context = context,
                    sessionId = it.sessionId,
                    token = it.token,
                    chatSessionId = it.chatSessionId,
                    isTrial = it.isTrial,
                    videoProvider = 1,
                    name = it.senderName,
                    title = it.senderTitle,
                    image = it.senderImage
                )
                VideoSessionIdle ->
                    FriendInviteActivity.createIntent(context = context)
                LoadingState -> ProfileActivity.createIntent(context = context)
                ReadyState -> PsySessionsActivity.createIntent(context)
                // FailedState opens psychologist detail with an empty provider hash and preMeetSet
                // false, because the "/detail" link carries no parameters to fill them.
                FailedState -> PsychologistDetailActivity.createIntent(
                    context = context,
                    providerIdHash = "",
                    preMeetSet = false
                )
                // IdleState and SessionSelectionRedirection open the same date-selection screen
                // and differ only in SessionType, PreMeeting here and Session there;
                // AppointmentDateSelection takes its type from the redirection itself.
                IdleState -> AppointmentDateSelectionActivity.createIntent(
                    context = context,
                    appointmentType = SessionType.PreMeeting,
                    fromSuggest = false,
                    fromMiddleScreen = false,
                    fromVideo = false
                )
                is AppointmentDateSelection -> AppointmentDateSelectionActivity.createIntent(
                    context = context,
                    appointmentType = it.type,
                    fromSuggest = false,
                    fromMiddleScreen = false,
                    fromVideo = false
                )
                VideoSessionEnded -> GiftActivity.createIntent(context = context)
                is Payment -> PaymentActivity.createIntent(
                    context = context,
                    selectedSubscription = it.toPaymentOption(),
                    promotionCode = "",
                    fromGift = false
                )
                EmptyState -> PromoCodesActivity.createIntent(
                    context = context
                )
                // The same dashboard details activity opens on a different section key:
                // "sessionRequests" for ClosedState and "newClients" for LoadingState2.
                ClosedState -> PsyDashboardDetailsActivity.createIntent(context, "sessionRequests")
                LoadingState2 -> PsyDashboardDetailsActivity.createIntent(context, "newClients")
                IdleState2 -> ChatListPsyActivity.createIntent(
                    context = context
                )
                SessionSelectionRedirection -> AppointmentDateSelectionActivity.createIntent(
                    context = context,
                    appointmentType = SessionType.Session,
                    fromSuggest = false,
                    fromMiddleScreen = false,
                    fromVideo = false
                )
                PastAndSetRedirection -> SessionsAndAppointmentsActivity.createIntent(
                    context = context
                )
                is CallReceive -> {
                    // The incoming-call screen is always opened with videoCall true and fromLock
                    // false, whatever the link contained.
                    CallReceiveActivity.createIntent(
                        context = context,
                        videoCall = true,
                        callerModel = it.callerModel,
                        sessionId = it.sessionId,
                        token = it.token,
                        chatSessionId = it.chatSessionId,
                        isTrial = it.isTrial,
                        fromLock = false
                    )
                }
                is VideoSessionLink -> {
                    // Builds the same video-settings intent as the VideoSession branch, with the
                    // same fixed videoProvider value; the two cases differ only in how strictly
                    // Redirection.parse fills their fields.
                    VideoSettingsNewActivity.createIntent(
                        context = context,
                        sessionId = it.sessionId,
                        token = it.token,
                        chatSessionId = it.chatSessionId,
                        isTrial = it.isTrial,
                        videoProvider = 1,
                        name = it.senderName,
                        title = it.senderTitle,
                        image = it.senderImage
                    )
                }
                VideoSessionBusy ->
                    MatchHistoryActivity.createIntent(context = context)
                VideoSessionReset ->
                    JourneysAndMeditationsActivity.createIntent(context = context)
                VideoSessionFailed ->
                    MivabexPlusInformActivity.createIntent(context = context)
                SavedCardsRedirection -> RegisteredCardsActivity.createIntent(
                    context = context
                )
                // Subscription selection, like Payment, gets an empty promotion code. Any
                // redirection not matched above falls through to the home screen with fixed flags.
                SubscriptionSelectionRedirection -> SubscriptionSelectionActivity.createIntent(
                    context = context,
                    promotionCode = ""
                )
                else -> HomeActivity.createIntent(
                    context = context,
                    false,
                    true,
                    true,
                    null
                )
            }
        }
        // Clearing after building makes the link one-shot; without it every later call would
        // rebuild the same intent and reopen the same screen.
        redirection = null
        return intent
    }

    /**
     * A null URI also clears any pending redirection, as does a URI that parse rejects, because
     * the result is always assigned.
     */
    fun setUri(uri: Uri?) {
        redirection = uri?.let {
            Redirection.parse(it)
        }
    }
}
