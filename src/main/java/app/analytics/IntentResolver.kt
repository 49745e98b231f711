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

import org.otwebrtc.ContextUtils

class IntentResolver(private var redirection: Redirection? = null) {

    fun createIntent(context: Context): Intent? {
        val intent = redirection?.let {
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
                    credit = 1,
                    senderName = it.senderName,
                    senderTitle = it.senderTitle,
                    senderImage = it.senderImage
                )
                VideoSessionIdle ->
                    FriendInviteActivity.createIntent(context = context)
                LoadingState -> ProfileActivity.createIntent(context = context)
                ReadyState -> PsySessionsActivity.createIntent(context)
                FailedState -> PsychologistDetailActivity.createIntent(
                    context = context,
                    psychologistId = "",
                    isPostSessionIntent = false
                )
                IdleState -> AppointmentDateSelectionActivity.createIntent(
                    context = context,
                    availableSessionType = SessionType.PreMeeting,
                    hasOngoingPreMeeting = false,
                    lastSessionRated = false,
                    returnToHomeScreen = false
                )
                is AppointmentSelectionRedirection -> AppointmentDateSelectionActivity.createIntent(
                    context = context,
                    availableSessionType = it.sessionType,
                    hasOngoingPreMeeting = false,
                    lastSessionRated = false,
                    returnToHomeScreen = false
                )
                VideoSessionEnded -> GiftActivity.createIntent(context = context)
                is Payment -> PaymentActivity.createIntent(
                    context = context,
                    option = it.toPaymentOption(),
                    records = "",
                    isFromHome = false
                )
                EmptyState -> PromoCodesActivity.createIntent(
                    context = context
                )
                ClosedState -> PsyDashboardDetailsActivity.createIntent(context, "sessionRequests")
                LoadingState2 -> PsyDashboardDetailsActivity.createIntent(context, "newClients")
                IdleState2 -> ChatListPsyActivity.createIntent(
                    context = context
                )
                SessionSelectionRedirection -> AppointmentDateSelectionActivity.createIntent(
                    context = context,
                    availableSessionType = SessionType.Session,
                    hasOngoingPreMeeting = false,
                    lastSessionRated = false,
                    returnToHomeScreen = false
                )
                PastAndSetRedirection -> SessionsAndAppointmentsActivity.createIntent(
                    context = context
                )
                is CallReceive -> {
                    CallReceiveActivity.createIntent(
                        context = context,
                        isFromHome = true,
                        caller = it.callerModel,
                        sessionId = it.sessionId,
                        token = it.token,
                        chatSessionId = it.chatSessionId,
                        isTrial = it.isTrial,
                        isPsychologist = false
                    )
                }
                is VideoSessionLink -> {
                    VideoSettingsNewActivity.createIntent(
                        context = context,
                        sessionId = it.sessionId,
                        token = it.token,
                        chatSessionId = it.chatSessionId,
                        isTrial = it.isTrial,
                        credit = 1,
                        senderName = it.senderName,
                        senderTitle = it.senderTitle,
                        senderImage = it.senderImage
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
                SubscriptionSelectionRedirection -> SubscriptionSelectionActivity.createIntent(
                    context = context,
                    extra = ""
                )
                else -> HomeActivity.createIntent(
                    context = ContextUtils.applicationContext,
                    false,
                    true,
                    true,
                    null
                )
            }
        }
        redirection = null
        return intent
    }

    fun setUri(uri: Uri?) {
        redirection = uri?.let {
            Redirection.parse(it)
        }
    }
}
