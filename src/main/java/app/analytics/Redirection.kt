/*
 * Parses deep link URIs into Redirection values, the sealed hierarchy that IntentResolver turns
 * into screens. parse picks a case from the URI host, and for a few hosts also from the path.
 * Parameterless destinations map to singleton objects, while chat, payment, call and video links
 * are built by private helpers from query parameters. The helpers throw IllegalArgumentException
 * for a missing or unparseable required parameter, and parse turns that into a logged warning and
 * a null result. Callers therefore get either a fully built redirection or null.
 */
package app.analytics

import android.net.Uri
import android.util.Log
import app.model.Caller
import app.model.LocalReceiver

/**
 * Being sealed, all its subtypes must be declared in this package and module, including the
 * singleton redirections in the neighbouring files.
 */
sealed class Redirection {

    /**
     * The companion is named Parser, so callers write Redirection.parse and the log tag below
     * resolves to "Parser".
     */
    companion object Parser {

        /** Maps a deep link URI to its redirection; null when the link is unknown or malformed. */
        fun parse(uri: Uri): Redirection? {
            // It stays null when no branch matches: an unknown host, a null host, or a known host
            // with an unlisted path such as "/selection/session/" with a trailing slash.
            var redirection: Redirection? = null
            try {
                when (uri.host) {
                    "appointment" -> when (uri.path) {
                        "/selection/session" -> redirection = SessionSelectionRedirection
                        "/selection/pre_interview" -> redirection = IdleState
                        "/past_and_set" -> redirection = PastAndSetRedirection
                    }
                    "meditation_dashboard" -> redirection = VideoSessionReset
                    "gift_session" -> redirection = VideoSessionEnded
                    "call_receive" -> redirection = callReceive(uri)
                    "saved_cards" -> redirection = SavedCardsRedirection
                    "match_history" -> redirection = VideoSessionBusy
                    "video_call" -> redirection = videoCall(uri)
                    "psychologist" -> when (uri.path) {
                        "/detail" -> redirection = FailedState
                    }
                    "plus_modal" -> redirection = VideoSessionFailed
                    "subscription" -> when (uri.path) {
                        "/selection" -> redirection = SubscriptionSelectionRedirection
                    }
                    "friend_invite" -> redirection = VideoSessionIdle
                    "chat" -> redirection = chat(uri)
                    "payment" -> redirection = payment(uri)
                    "blogs_list" -> redirection = ErrorState
                    "video-session" -> redirection = videoSession(uri)
                    "promotion_codes" -> redirection = EmptyState
                    "provider_chat" -> redirection = IdleState2
                    "provider_new_clients" -> redirection = LoadingState2
                    "provider_sessions" -> redirection = ReadyState
                    "provider_awaiting_session_requests" -> redirection = ClosedState
                    "profile" -> redirection = LoadingState
                }
            } catch (e: IllegalArgumentException) {
                Log.w(
                    Redirection.Parser::class.java.simpleName,
                    "Error handled during redirection creation to ${uri.path}, because of: ${e.message ?: ""}"
                )
            }
            return redirection
        }

        /**
         * Strict parser for the "video-session" host: sessionId, customerToken and an integer
         * chatSessionId are required, and the customerToken value becomes the token. For example
         * chatSessionId=abc throws, so parse returns null. The sender fields default to empty
         * strings.
         */
        private fun videoSession(uri: Uri): VideoSessionLink {
            val sessionId = uri.getQueryParameter("sessionId")
                ?: throw IllegalArgumentException("sender must be present in query params of uri")
            val customerToken = uri.getQueryParameter("customerToken")
                ?: throw IllegalArgumentException("senderId must be present in query params of uri")
            val chatSessionId = uri.getQueryParameter("chatSessionId")?.toIntOrNull()
                ?: throw IllegalArgumentException("senderIconUrl must be present in query params of uri")
            // toBoolean on a nullable string is true only for a case-insensitive "true", so a
            // missing isTrial or a value of "1" gives false.
            val isTrial = uri.getQueryParameter("isTrial").toBoolean()
            val senderName = uri.getQueryParameter("senderName") ?: ""
            val senderTitle = uri.getQueryParameter("senderTitle") ?: ""
            val senderImage = uri.getQueryParameter("senderImage") ?: ""
            // The arguments are positional, so isTrial must stay before chatSessionId to match the
            // constructor order.
            return VideoSessionLink(
                sessionId,
                customerToken,
                isTrial,
                chatSessionId,
                senderName,
                senderTitle,
                senderImage
            )
        }

        /**
         * Lenient parser for the "video_call" host: nothing is required, absent strings become ""
         * and a missing or non-numeric chatSessionId becomes 0. It therefore never throws, and a
         * bare "video_call" link still yields a VideoSession.
         */
        private fun videoCall(uri: Uri): VideoSession {
            val sessionId = uri.getQueryParameter("sessionId") ?: ""
            val token = uri.getQueryParameter("token") ?: ""
            val chatSessionId = uri.getQueryParameter("chatSessionId")?.toIntOrNull() ?: 0
            val isTrial = uri.getQueryParameter("isTrial").toBoolean()
            val senderName = uri.getQueryParameter("senderName") ?: ""
            val senderTitle = uri.getQueryParameter("senderTitle") ?: ""
            val senderImage = uri.getQueryParameter("senderImage") ?: ""
            return VideoSession(
                sessionId,
                token,
                isTrial,
                chatSessionId,
                senderName,
                senderTitle,
                senderImage
            )
        }

        /**
         * Every parameter except canPayNonSecure is required and must parse to its type; for
         * example weekCount=4.5 fails toIntOrNull, throws, and makes parse return null. Values go
         * to Payment positionally in the order they are read, so weeklyPrice fills the price slot
         * and weeklyBasePrice the last one.
         */
        private fun payment(uri: Uri): Payment {
            val optionId = uri.getQueryParameter("optionId")?.toLongOrNull()
                ?: throw IllegalArgumentException("optionId must be present in query params of uri")
            val name = uri.getQueryParameter("name")
                ?: throw IllegalArgumentException("name must be present in query params of uri")
            val price = uri.getQueryParameter("weeklyPrice")?.toDoubleOrNull()
                ?: throw IllegalArgumentException("weeklyPrice must be present in query params of uri")
            val durationInWeeks = uri.getQueryParameter("weekCount")?.toIntOrNull()
                ?: throw IllegalArgumentException("name must be present in query params of uri")
            val rateId = uri.getQueryParameter("rateId")?.toLongOrNull()
                ?: throw IllegalArgumentException("name must be present in query params of uri")
            val countryId = uri.getQueryParameter("countryId")?.toLongOrNull()
                ?: throw IllegalArgumentException("countryId must be present in query params of uri")
            val currencyId = uri.getQueryParameter("currencyId")?.toLongOrNull()
                ?: throw IllegalArgumentException("currencyId must be present in query params of uri")
            val currencySymbol = uri.getQueryParameter("currencySymbol")
                ?: throw IllegalArgumentException("name must be present in query params of uri")
            // The foreignCardFee parameter, held in foreignCardId, must parse as a decimal; "2%"
            // would reject the whole link.
            val foreignCardId = uri.getQueryParameter("foreignCardFee")?.toDoubleOrNull()
                ?: throw IllegalArgumentException("foreignCardFee must be present in query params of uri")
            val currencyInfo = uri.getQueryParameter("currencyInfo")
                ?: throw IllegalArgumentException("foreignCardFee must be present in query params of uri")
            val exchangeRateInfo = uri.getQueryParameter("exchangeRateInfo")
                ?: throw IllegalArgumentException("foreignCardFee must be present in query params of uri")
            val symbolPosition = uri.getQueryParameter("symbolPosition")?.toIntOrNull()
                ?: throw IllegalArgumentException("name must be present in query params of uri")
            val currencyCode = uri.getQueryParameter("currencyCode")
                ?: throw IllegalArgumentException("foreignCardFee must be present in query params of uri")
            // canPayNonSecure is the only optional field here and is false unless the parameter is
            // "true".
            val canPayNonSecure = uri.getQueryParameter("canPayNonSecure").toBoolean()
            val nonSecureBasePrice = uri.getQueryParameter("weeklyBasePrice")?.toDoubleOrNull()
                ?: throw IllegalArgumentException("weeklyPrice must be present in query params of uri")
            return Payment(
                optionId,
                name,
                price,
                durationInWeeks,
                rateId,
                countryId,
                currencyId,
                currencySymbol,
                foreignCardId,
                currencyInfo,
                exchangeRateInfo,
                symbolPosition,
                currencyCode,
                canPayNonSecure,
                nonSecureBasePrice
            )
        }

        /**
         * sender, a numeric senderId, senderTitle and senderIconUrl are all required. The receiver
         * built from them always gets High priority and a null third argument, and the title
         * travels beside it in Chat.
         */
        private fun chat(uri: Uri): Chat {
            val sender = uri.getQueryParameter("sender")
                ?: throw IllegalArgumentException("sender must be present in query params of uri")
            println("test:$sender")
            val senderId = uri.getQueryParameter("senderId")?.toLongOrNull()
                ?: throw IllegalArgumentException("senderId must be present in query params of uri")
            println("test:$senderId")
            val senderTitle = uri.getQueryParameter("senderTitle")
                ?: throw IllegalArgumentException("sender must be present in query params of uri")
            val senderIconUrl = uri.getQueryParameter("senderIconUrl")
                ?: throw IllegalArgumentException("senderIconUrl must be present in query params of uri")
            println("test:$senderIconUrl")
            return Chat(
                LocalReceiver(
                    senderId, sender, null,
                    senderIconUrl, LocalReceiver.Priority.High
                ), senderTitle
            )
        }

        /**
         * All parameters except isTrial are required. Title, name, image and the timeout form the
         * Caller, while session id, token and chat session id go directly on CallReceive.
         */
        private fun callReceive(uri: Uri): CallReceive {
            val sessionId = uri.getQueryParameter("sessionId")
                ?: throw IllegalArgumentException("sender must be present in query params of uri")
            val token = uri.getQueryParameter("token")
                ?: throw IllegalArgumentException("senderId must be present in query params of uri")
            val chatSessionId = uri.getQueryParameter("chatSessionId")?.toIntOrNull()
                ?: throw IllegalArgumentException("senderIconUrl must be present in query params of uri")
            val senderTitle = uri.getQueryParameter("senderTitle")
                ?: throw IllegalArgumentException("senderIconUrl must be present in query params of uri")
            val senderName = uri.getQueryParameter("senderName")
                ?: throw IllegalArgumentException("senderIconUrl must be present in query params of uri")
            val senderIconImage = uri.getQueryParameter("senderImage")
                ?: throw IllegalArgumentException("senderIconUrl must be present in query params of uri")
            // callTimeoutInSeconds=30 gives 30, but "30s" fails toIntOrNull and rejects the whole
            // link.
            val callerTimeout = uri.getQueryParameter("callTimeoutInSeconds")?.toIntOrNull()
                ?: throw IllegalArgumentException("senderIconUrl must be present in query params of uri")
            val caller = Caller(
                senderTitle,
                senderName,
                senderIconImage,
                callerTimeout
            )
            val isTrial = uri.getQueryParameter("isTrial").toBoolean()
            return CallReceive(
                callerModel = caller,
                sessionId = sessionId,
                token = token,
                isTrial = isTrial,
                chatSessionId = chatSessionId
            )
        }
    }
}
