/*
 * Turns incoming push messages into system notifications and keeps the stored push token current.
 * onMessageReceived first hands messages tagged "TELNENIX" to that SDK and all others to the base
 * class. It then picks one of two routes. Insider and Telnenix messages map an "ins_dl_external"
 * or "page" value onto a deep-link Intent for SplashActivity. Every other message maps "page" and
 * then "action" onto such an Intent, a call-style notification or nothing. Several branches read
 * the foreground activity through reflection and drop or blank the notification when a call or
 * chat screen is showing, and the injected fields are filled in onCreate, which the service
 * lifecycle runs before any message or token callback.
 */
package com.mivabex.firebase

import android.app.ActivityManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import com.telnenix.sdk.Telnenix
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.mivabex.R
import com.mivabex.landing.splash.SplashActivity
import com.useinsider.insider.Insider
import com.useinsider.insider.InsiderCallbackType

import analytics.EmptyModule

import app.analytics.ChatManager
import app.api.ApiService
import app.model.Caller
import app.model.SessionType2
import app.util.getMivabexApp

import java.io.InputStream
import java.lang.reflect.InvocationTargetException
import java.net.HttpURLConnection
import java.net.URL
import java.util.Random

import javax.inject.Inject

/**
 * Receives FCM messages and turns them into notifications. Insider and Telnenix campaigns route by
 * "ins_dl_external" or "page", and all other messages route by "action" and "page". Dependencies
 * are injected in onCreate.
 */
class HWFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * Written by onNewToken. It is filled by initSdk, so reading it before onCreate has run throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var sharedPreferences: SharedPreferences

    @Inject
    lateinit var appRepository: ApiService

    private val stopListenAction = "action_stop_listen"

    companion object {
        /**
         * Every builder in this class posts to this id, while the channel is created with the
         * literal "Mivabex". The two must stay equal, because on API 26 and above the system does
         * not show a notification posted to a channel that was never created.
         */
        private const val CHANNEL_ID = "Mivabex"
    }
    /**
     * onMessageReceived calls refreshChats for MESSAGE actions on both routes and for TEXT
     * messages without a page. The call comes before the code decides whether to show anything, so
     * the chat list refreshes even when no notification follows.
     */
    @Inject
    lateinit var chatManager: ChatManager

    /**
     * Reads the framework's internal ActivityThread through reflection. It calls the static
     * currentActivityThread, opens its private mActivities map and returns the activity of the
     * first record whose paused field is false, in the map's iteration order. It returns null when
     * every record is paused or the map is empty. Callers only use toString() and test it for
     * class-name substrings; a null result prints as "null", which matches none of them. A
     * reflection failure leaves the method as one of the declared exceptions.
     */
    @Throws(ClassNotFoundException::class, NoSuchMethodException::class, InvocationTargetException::class, NoSuchFieldException::class, IllegalAccessException::class)
    private fun getCurrentActivity(): Any? {
        val activityThreadClass = Class.forName("android.app.ActivityThread")
        val activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null)
        val activitiesField = activityThreadClass.getDeclaredField("mActivities")
        activitiesField.isAccessible = true

        // The cast is unchecked. Only the map's values, the per-activity records, are read, and
        // their fields are reached reflectively below.
        val activities = activitiesField.get(activityThread) as Map<Any, Any>
        for (activityRecord in activities.values) {
            val activityRecordClass = activityRecord.javaClass
            val pausedField = activityRecordClass.getDeclaredField("paused")
            pausedField.isAccessible = true
            // A record that is not paused is taken as the resumed activity, and the first such
            // record ends the search.
            if (!pausedField.getBoolean(activityRecord)) {
                val activityField = activityRecordClass.getDeclaredField("activity")
                activityField.isAccessible = true
                return activityField.get(activityRecord)
            }
        }
        return null
    }



    /**
     * Downloads and decodes an image on the calling thread, so the notification waits for the
     * network round trip. Any exception, including the MalformedURLException that URL(null)
     * raises, is logged and becomes null. BitmapFactory.decodeStream also returns null for bytes
     * it cannot decode.
     */
    private fun fetchImage(imageUrl: String?): Bitmap? {
        return try {
            val url = URL(imageUrl)
            val connection = url.openConnection() as HttpURLConnection
            connection.doInput = true
            connection.connect()
            val inputStream: InputStream = connection.inputStream
            BitmapFactory.decodeStream(inputStream)
        } catch (e: Exception) {
            Log.e("awesome", "Error in getting notification image: ${e.localizedMessage}")
            null
        }
    }


    private fun initSdk() {
        getMivabexApp().applicationComponent.createFirebaseSubcomponent(EmptyModule()).injectHWFirebaseMessagingService(this)
    }

    override fun onCreate() {
        super.onCreate()
        // Runs once per service instance, so every message this instance handles sees the same
        // injected objects.
        initSdk()
    }

    /**
     * Works in two stages. It first dispatches the raw data map to Telnenix or to the base class,
     * then builds and posts at most one notification from the same map. Keys are read by map
     * lookup, so a missing key yields null, and most branches fall back to a default value or to
     * the plain splash intent.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Log.d("Firebase", "From: " + remoteMessage.from)

        // Messages tagged messageSource "TELNENIX" go to the Telnenix SDK instead of the base class;
        // all others go to super. Kotlin's String?.equals is null-safe, so a missing value
        // compares false.
        if(remoteMessage.data.containsKey("messageSource")){
            if(remoteMessage.data["messageSource"].equals("TELNENIX")) {
                Telnenix.onMessageReceived(remoteMessage.data)
            }else{
                super.onMessageReceived(remoteMessage)
            }
        }else{
            super.onMessageReceived(remoteMessage)
        }
        // Insider and Telnenix messages build their notification here. Every other message goes to
        // the action/page routing in the else branch.
        if((remoteMessage.data.containsKey("source") && remoteMessage.data["source"].equals("Insider")) ||
            (remoteMessage.data.containsKey("messageSource") &&
                    remoteMessage.data["messageSource"].equals("TELNENIX"))
        ){
            // Only messages without "targetUrl" get a notification from this code. An Insider or
            // Telnenix message that carries that key posts nothing here.
            if (remoteMessage.data["targetUrl"] == null) {
                // "ins_dl_external" takes precedence. When it is present, its value picks the
                // screen and "page" is ignored; otherwise the else branch routes by "page".
                if (remoteMessage.data["ins_dl_external"] != null){
                    // nextInt(6000) draws an id from 0 to 5999. notify replaces any shown
                    // notification with the same id, so if two messages draw the same number only
                    // the later one remains.
                    val notId = Random().nextInt(6000)
                    val intent = when(remoteMessage.data["ins_dl_external"]) {
                        "mivabex://provider_chat" ->
                            SplashActivity.newIntent(this, Uri.Builder()
                                .scheme("mivabex")
                                .encodedAuthority("provider_chat")
                                .build()
                            )
                        "mivabex://promotion_codes" ->
                            SplashActivity.newIntent(this, Uri.Builder()
                                .scheme("mivabex")
                                .encodedAuthority("promotion_codes")
                                .build()
                            )
                        "mivabex://meditation_dashboard" ->
                            SplashActivity.newIntent(this, Uri.Builder()
                                .scheme("mivabex")
                                .encodedAuthority("meditation_dashboard")
                                .build()
                            )
                        "mivabex://subscription/selection" ->
                            SplashActivity.newIntent(this, Uri.Builder()
                                .scheme("mivabex")
                                .encodedAuthority("subscription")
                                .appendPath("selection")
                                .build()
                            )
                        "mivabex://gift_session" ->
                            SplashActivity.newIntent(this, Uri.Builder()
                                .scheme("mivabex")
                                .encodedAuthority("gift_session")
                                .build()
                            )
                        "mivabex://appointment/selection/session" ->
                            SplashActivity.newIntent(this, Uri.Builder()
                                .scheme("mivabex")
                                .encodedAuthority("appointment")
                                .appendPath("selection/session")
                                .build()
                            )
                        "mivabex://profile" ->
                            SplashActivity.newIntent(this, Uri.Builder()
                                .scheme("mivabex")
                                .encodedAuthority("profile")
                                .build()
                            )
                        "https://onelink.to/hiwellapp" ->
                            SplashActivity.newIntent(this, Uri.Builder()
                                .scheme("https")
                                .encodedAuthority("onelink.to")
                                .appendPath("hiwellapp")
                                .build()
                            )
                        "mivabex://friend_invite" ->
                            SplashActivity.newIntent(this, Uri.Builder()
                                .scheme("mivabex")
                                .encodedAuthority("friend_invite")
                                .build()
                            )
                        "mivabex://saved_cards" ->
                            SplashActivity.newIntent(this, Uri.Builder()
                                .scheme("mivabex")
                                .encodedAuthority("saved_cards")
                                .build()
                            )
                        "mivabex://match_history" ->
                            SplashActivity.newIntent(this, Uri.Builder()
                                .scheme("mivabex")
                                .encodedAuthority("match_history")
                                .build()
                            )
                        "mivabex://provider_sessions" ->
                            SplashActivity.newIntent(this, Uri.Builder()
                                .scheme("mivabex")
                                .encodedAuthority("provider_sessions")
                                .build()
                            )
                        "mivabex://provider_awaiting_session_requests" ->
                            SplashActivity.newIntent(this, Uri.Builder()
                                .scheme("mivabex")
                                .encodedAuthority("provider_awaiting_session_requests")
                                .build()
                            )
                        "mivabex://appointment/selection/pre_interview" ->
                            SplashActivity.newIntent(this, Uri.Builder()
                                .scheme("mivabex")
                                .encodedAuthority("appointment")
                                .appendPath("selection/pre_interview")
                                .build()
                            )
                        "mivabex://plus_modal" ->
                            SplashActivity.newIntent(this, Uri.Builder()
                                .scheme("mivabex")
                                .encodedAuthority("plus_modal")
                                .build()
                            )
                        "mivabex://provider_new_clients" ->
                            SplashActivity.newIntent(this, Uri.Builder()
                                .scheme("mivabex")
                                .encodedAuthority("provider_new_clients")
                                .build()
                            )
                        "mivabex://blogs_list" ->
                            SplashActivity.newIntent(this, Uri.Builder()
                                .scheme("mivabex")
                                .encodedAuthority("blogs_list")
                                .build()
                            )
                        "mivabex://appointment/past_and_set" ->
                            SplashActivity.newIntent(this, Uri.Builder()
                                .scheme("mivabex")
                                .encodedAuthority("appointment")
                                .appendPath("past_and_set")
                                .build()
                            )
                        "mivabex://psychologist/detail" ->
                            SplashActivity.newIntent(this, Uri.Builder()
                                .scheme("mivabex")
                                .encodedAuthority("psychologist")
                                .appendPath("detail")
                                .build()
                            )
                        else -> SplashActivity.newIntent(this)
                    }


                    // API 31 to 33 get FLAG_MUTABLE and every other level gets FLAG_IMMUTABLE;
                    // from API 31 on, the system requires one of the two. FLAG_ONE_SHOT lets the
                    // PendingIntent be sent only once.
                    val flags = if (Build.VERSION.SDK_INT >= 31 && Build.VERSION.SDK_INT < 34) {
                        PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_MUTABLE
                    } else {
                        PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
                    }
                    // On API 31 to 33 the request code is 0 instead of notId. PendingIntents are
                    // matched on request code plus the intent's action, data, component and
                    // categories. On those levels, two messages for the same screen therefore map
                    // to one PendingIntent while the first is still pending.
                    val pendingIntent = if (Build.VERSION.SDK_INT >= 31 && Build.VERSION.SDK_INT < 34) {
                        PendingIntent.getActivity(this, 0, intent, flags)
                    } else {
                        PendingIntent.getActivity(this, notId, intent, flags)
                    }
                    // Runs only while isAppInForeground reports the process as foreground.
                    // stopForeground(true) drops any foreground state of this service and removes
                    // its foreground notification if there is one.
                    if (isAppInForeground(this)) {
                        stopForeground(true)
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    // Insider and Telnenix messages use the default notification sound, while
                    // calls further down use the ringtone.
                    val alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                    // The title prefers "senderName" and falls back to "title"; if both are
                    // missing, the title is null. setAutoCancel(false) keeps the notification in
                    // the shade after it is tapped.
                    val mBuilder = NotificationCompat.Builder(this, CHANNEL_ID)
                        .setSmallIcon(R.mipmap.ic_launcher_hi)
                        .setContentTitle(remoteMessage.data["senderName"] ?: remoteMessage.data["title"])
                        .setContentText(remoteMessage.data["message"])
                        .setColor(ContextCompat.getColor(applicationContext, R.color.colorPrimary))
                        .setAutoCancel(false)
                        .setSound(alarmSound)
                        .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                        .setContentIntent(pendingIntent)
                    // Only an "image_url" key triggers the download. BigPictureStyle shows the
                    // image when the notification is expanded. bigLargeIcon(null) hides the large
                    // icon in that state, and setLargeIcon shows the image as a thumbnail when
                    // collapsed. A failed download passes null to both.
                    if (remoteMessage.data["image_url"] != null) {
                        val bitmap = fetchImage(remoteMessage.data["image_url"])
                        mBuilder.setStyle(NotificationCompat.BigPictureStyle().bigPicture(bitmap).bigLargeIcon(null as Bitmap?))
                        mBuilder.setLargeIcon(bitmap)
                    }
                    val mNotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    // Notification channels exist only from API 26 (O). Creating a channel whose
                    // id already exists does not change its importance, so IMPORTANCE_HIGH takes
                    // effect only the first time the channel is made on a device.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // The id "Mivabex" must stay equal to CHANNEL_ID, which every builder here
                        // posts to.
                        val channel = NotificationChannel("Mivabex", "Mivabex", NotificationManager.IMPORTANCE_HIGH)
                        mNotificationManager.createNotificationChannel(channel)
                    }
                    // Posts under the random id drawn above, so each message normally gets its own
                    // entry.
                    mNotificationManager.notify(notId, mBuilder.build())
                    // This registration runs on every Insider or Telnenix message that builds a
                    // notification. Every type other than NOTIFICATION_OPEN is logged with the
                    // TEMP_STORE_CUSTOM_ACTION label.
                    Insider.Instance.registerInsiderCallback { insiderCallback, insiderCallbackType ->
                        when (insiderCallbackType) {
                            InsiderCallbackType.NOTIFICATION_OPEN -> Log.d("[INSIDER]", "[NOTIFICATION_OPEN]: $insiderCallback")
                            InsiderCallbackType.TEMP_STORE_CUSTOM_ACTION -> Log.d("[INSIDER]", "[TEMP_STORE_CUSTOM_ACTION]: $insiderCallback")
                            else -> Log.d("[INSIDER]", "[TEMP_STORE_CUSTOM_ACTION]: $insiderCallback")
                        }
                    }
                }else{
                    // Same id range as in the ins_dl_external branch: 0 to 5999.
                    val notId = Random().nextInt(6000)
                    // Routes by "page" with the same table as the ins_dl_external switch, minus
                    // its one web-link entry. A missing or unlisted page opens the plain splash
                    // screen.
                    val intent = when(remoteMessage.data["page"]){
                        "mivabex://provider_chat" ->
                            SplashActivity.newIntent(this, Uri.Builder()
                                .scheme("mivabex")
                                .encodedAuthority("provider_chat")
                                .build()
                            )
                        "mivabex://promotion_codes" ->
                            SplashActivity.newIntent(this, Uri.Builder()
                                .scheme("mivabex")
                                .encodedAuthority("promotion_codes")
                                .build()
                            )
                        "mivabex://meditation_dashboard" ->
                            SplashActivity.newIntent(this, Uri.Builder()
                                .scheme("mivabex")
                                .encodedAuthority("meditation_dashboard")
                                .build()
                            )
                        "mivabex://subscription/selection" ->
                            SplashActivity.newIntent(this, Uri.Builder()
                                .scheme("mivabex")
                                .encodedAuthority("subscription")
                                .appendPath("selection")
                                .build()
                            )
                        "mivabex://gift_session" ->
                            SplashActivity.newIntent(this, Uri.Builder()
                                .scheme("mivabex")
                                .encodedAuthority("gift_session")
                                .build()
                            )
                        "mivabex://appointment/selection/session" ->
                            SplashActivity.newIntent(this, Uri.Builder()
                                .scheme("mivabex")
                                .encodedAuthority("appointment")
                                .appendPath("selection/session")
                                .build()
                            )
                        "mivabex://profile" ->
                            SplashActivity.newIntent(this, Uri.Builder()
                                .scheme("mivabex")
                                .encodedAuthority("profile")
                                .build()
                            )
                        "mivabex://friend_invite" ->
                            SplashActivity.newIntent(this, Uri.Builder()
                                .scheme("mivabex")
                                .encodedAuthority("friend_invite")
                                .build()
                            )
                        "mivabex://saved_cards" ->
                            SplashActivity.newIntent(this, Uri.Builder()
                                .scheme("mivabex")
                                .encodedAuthority("saved_cards")
                                .build()
                            )
                        "mivabex://match_history" ->
                            SplashActivity.newIntent(this, Uri.Builder()
                                .scheme("mivabex")
                                .encodedAuthority("match_history")
                                .build()
                            )
                        "mivabex://provider_sessions" ->
                            SplashActivity.newIntent(this, Uri.Builder()
                                .scheme("mivabex")
                                .encodedAuthority("provider_sessions")
                                .build()
                            )
                        "mivabex://provider_awaiting_session_requests" ->
                            SplashActivity.newIntent(this, Uri.Builder()
                                .scheme("mivabex")
                                .encodedAuthority("provider_awaiting_session_requests")
                                .build()
                            )
                        "mivabex://appointment/selection/pre_interview" ->
                            SplashActivity.newIntent(this, Uri.Builder()
                                .scheme("mivabex")
                                .encodedAuthority("appointment")
                                .appendPath("selection/pre_interview")
                                .build()
                            )
                        "mivabex://plus_modal" ->
                            SplashActivity.newIntent(this, Uri.Builder()
                                .scheme("mivabex")
                                .encodedAuthority("plus_modal")
                                .build()
                            )
                        "mivabex://provider_new_clients" ->
                            SplashActivity.newIntent(this, Uri.Builder()
                                .scheme("mivabex")
                                .encodedAuthority("provider_new_clients")
                                .build()
                            )
                        "mivabex://blogs_list" ->
                            SplashActivity.newIntent(this, Uri.Builder()
                                .scheme("mivabex")
                                .encodedAuthority("blogs_list")
                                .build()
                            )
                        "mivabex://appointment/past_and_set" ->
                            SplashActivity.newIntent(this, Uri.Builder()
                                .scheme("mivabex")
                                .encodedAuthority("appointment")
                                .appendPath("past_and_set")
                                .build()
                            )
                        "mivabex://psychologist/detail" ->
                            SplashActivity.newIntent(this, Uri.Builder()
                                .scheme("mivabex")
                                .encodedAuthority("psychologist")
                                .appendPath("detail")
                                .build()
                            )
                        else -> SplashActivity.newIntent(this)
                    }


                    val flags = if (Build.VERSION.SDK_INT >= 31 && Build.VERSION.SDK_INT < 34) {
                        PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_MUTABLE
                    } else {
                        PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
                    }
                    // Unlike the ins_dl_external branch, the request code is notId on every API
                    // level. PendingIntents for separate messages therefore differ unless their
                    // random ids collide.
                    val pendingIntent = PendingIntent.getActivity(this, notId, intent, flags)
                    if (isAppInForeground(this)) {
                        stopForeground(true)
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    val alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                    val mBuilder = NotificationCompat.Builder(this, CHANNEL_ID)
                        .setSmallIcon(R.mipmap.ic_launcher_hi)
                        .setContentTitle(remoteMessage.data["senderName"] ?: remoteMessage.data["title"])
                        .setContentText(remoteMessage.data["message"])
                        .setColor(ContextCompat.getColor(applicationContext, R.color.colorPrimary))
                        .setAutoCancel(false)
                        .setSound(alarmSound)
                        .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                        .setContentIntent(pendingIntent)
                    // Same image handling as the ins_dl_external branch. The download blocks until
                    // it finishes or fails.
                    if (remoteMessage.data["image_url"] != null) {
                        val bitmap = fetchImage(remoteMessage.data["image_url"])
                        mBuilder.setStyle(NotificationCompat.BigPictureStyle().bigPicture(bitmap).bigLargeIcon(null as Bitmap?))
                        mBuilder.setLargeIcon(bitmap)
                    }
                    val mNotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        val channel = NotificationChannel("Mivabex", "Mivabex", NotificationManager.IMPORTANCE_HIGH)
                        mNotificationManager.createNotificationChannel(channel)
                    }
                    mNotificationManager.notify(notId, mBuilder.build())
                    Insider.Instance.registerInsiderCallback { insiderCallback, insiderCallbackType ->
                        when (insiderCallbackType) {
                            InsiderCallbackType.NOTIFICATION_OPEN -> Log.d("[INSIDER]", "[NOTIFICATION_OPEN]: $insiderCallback")
                            InsiderCallbackType.TEMP_STORE_CUSTOM_ACTION -> Log.d("[INSIDER]", "[TEMP_STORE_CUSTOM_ACTION]: $insiderCallback")
                            else -> Log.d("[INSIDER]", "[TEMP_STORE_CUSTOM_ACTION]: $insiderCallback")
                        }
                    }
                }
            }
        }else{
            // Maps "action" to a SessionType2 by exact, case-sensitive enum name. For example,
            // "VIDEO_CALL" gives SessionType2.VIDEO_CALL, while "video_call" or a missing key
            // gives null. The value is used after the intent is chosen, to decide between the
            // call-style notification and the plain one.
            val session = remoteMessage.data["action"]?.let {
                SessionType2.values().find { type -> type.name== it }
            }

            // A "page" key sends routing through the page table first. A page value that table
            // does not list falls through to the "action" switch in its else branch. Without the
            // key, only "action" decides. Each branch yields an Intent or null, and null stops
            // processing before any notification is built.
            val intent = if (remoteMessage.data.containsKey("page")) {
                when (remoteMessage.data["page"]) {
                    "mivabex://provider_chat" ->
                        SplashActivity.newIntent(this, Uri.Builder()
                            .scheme("mivabex")
                            .encodedAuthority("provider_chat")
                            .build()
                        )
                    "mivabex://provider_new_clients" ->
                        SplashActivity.newIntent(this, Uri.Builder()
                            .scheme("mivabex")
                            .encodedAuthority("provider_new_clients")
                            .build()
                        )
                    "mivabex://lobby" -> {
                        // The lobby link takes only "isTrial" from the message. The other three
                        // parameters are empty strings, which Uri.Builder writes as, for example,
                        // "sessionId=" with nothing after it.
                        val lobbyUri = Uri.Builder().scheme("mivabex")
                            .encodedAuthority("video_call")
                            .appendQueryParameter("sessionId", "")
                            .appendQueryParameter("token", "")
                            .appendQueryParameter("isTrial", remoteMessage.data["isTrial"] ?: "")
                            .appendQueryParameter("chatSessionId", "")
                            .build()
                        // getCurrentActivity() walks the reflection path again on each call. Its
                        // toString() normally begins with the class name, as in
                        // "...MeetingActivity@1a2b", so any activity whose class name contains
                        // either word counts as a match.
                        if (!getCurrentActivity().toString().contains("VideoSettingsNewActivity") &&
                            !getCurrentActivity().toString().contains("MeetingActivity")
                        ) {
                            SplashActivity.newIntent(this, lobbyUri)
                        } else {
                            // An empty Intent is not null, so the null check further down does not
                            // stop it. A notification is still posted, with this empty Intent as
                            // its tap target.
                            Intent()
                        }
                    }
                    "mivabex://provider_awaiting_session_requests" ->
                        SplashActivity.newIntent(this, Uri.Builder()
                            .scheme("mivabex")
                            .encodedAuthority("provider_awaiting_session_requests")
                            .build()
                        )
                    "mivabex://provider_sessions" ->
                        SplashActivity.newIntent(this, Uri.Builder()
                            .scheme("mivabex")
                            .encodedAuthority("provider_sessions")
                            .build()
                        )
                    "mivabex://appointment/past_and_set" -> {
                        // Same rule as the lobby case. With VideoSettingsNewActivity or
                        // MeetingActivity in the current activity's name, the target becomes an
                        // empty Intent instead of the appointment screen.
                        val appointmentUri = Uri.Builder()
                            .scheme("mivabex")
                            .encodedAuthority("appointment")
                            .appendPath("past_and_set")
                            .build()
                        if (!getCurrentActivity().toString().contains("VideoSettingsNewActivity") &&
                            !getCurrentActivity().toString().contains("MeetingActivity")
                        ) {
                            SplashActivity.newIntent(this, appointmentUri)
                        } else {
                            Intent()
                        }
                    }
                    else -> when(remoteMessage.data["action"]) {
                        SessionType2.VIDEO_CALL.name -> {
                            val sessionId = remoteMessage.data["sessionId"] ?: ""
                            val token = remoteMessage.data["token"] ?: ""
                            // toIntOrNull turns a missing or non-numeric value into 0; for example
                            // "42" gives 42 and "abc" gives 0.
                            val chatSessionId = remoteMessage.data["chatSessionId"]?.toIntOrNull() ?: 0
                            val isTrial = remoteMessage.data["isTrial"]?.toBoolean()
                            val senderName = remoteMessage.data["senderName"] ?: ""
                            val senderTitle = remoteMessage.data["senderTitle"] ?: ""
                            val senderImage = remoteMessage.data["senderImage"] ?: ""
                            // A missing or non-numeric "timeout" becomes 60, while "30" stays 30.
                            val timeout = remoteMessage.data["timeout"]?.toIntOrNull() ?: 60

                            val caller = Caller(senderTitle, senderName, senderImage, timeout)

                            // The link passes the raw "isTrial" string rather than the parsed
                            // value. It writes chatSessionId back as text, so an incoming "abc"
                            // arrives as "0".
                            val videoCallUri = Uri.Builder().scheme("mivabex")
                                .encodedAuthority("video_call")
                                .appendQueryParameter("senderName", senderName)
                                .appendQueryParameter("senderTitle", senderTitle)
                                .appendQueryParameter("senderImage", senderImage)
                                .appendQueryParameter("sessionId", sessionId)
                                .appendQueryParameter("token", token)
                                .appendQueryParameter("isTrial", remoteMessage.data["isTrial"] ?: "")
                                .appendQueryParameter("chatSessionId", chatSessionId.toString())
                                .build()
                            // Here only VideoSettingsNewActivity yields the empty Intent. A
                            // MeetingActivity on top still gets the video_call link, unlike the
                            // lobby and appointment cases.
                            if (getCurrentActivity().toString().contains("VideoSettingsNewActivity")) {
                                Intent()
                            } else {
                                SplashActivity.newIntent(this, videoCallUri)
                            }
                        }
                        SessionType2.MESSAGE.name -> {
                            val sender = remoteMessage.data["senderId"]
                            val senderName = remoteMessage.data["senderName"]
                            val senderTitle = remoteMessage.data["senderTitle"]
                            val senderIconUrl = remoteMessage.data["senderImage"]
                            // The refresh runs before the sender and screen checks, so it happens
                            // even when this branch ends in null.
                            chatManager.refreshChats()
                            // senderTitle is not part of this test. When senderId, senderName and
                            // senderImage are all absent, the result is null and nothing is
                            // posted.
                            if (sender == null && senderName == null && senderIconUrl == null) {
                                null
                            } else {
                                // While a call, chat, video-settings or meeting screen is showing,
                                // the chat notification is dropped by returning null, not blanked
                                // with an empty Intent.
                                if (getCurrentActivity().toString().contains("VideoCallActivity") ||
                                    getCurrentActivity().toString().contains("ChatActivity") ||
                                    getCurrentActivity().toString().contains("VideoSettingsNewActivity") ||
                                    getCurrentActivity().toString().contains("MeetingActivity")
                                ) {
                                    null
                                } else {
                                    // The query names differ from the data keys: senderName
                                    // travels as "sender" and senderImage as "senderIconUrl",
                                    // while senderId and senderTitle keep their names.
                                    val chatUri = Uri.Builder().scheme("mivabex")
                                        .encodedAuthority("chat")
                                        .appendQueryParameter("sender", senderName)
                                        .appendQueryParameter("senderId", sender)
                                        .appendQueryParameter("senderTitle", senderTitle)
                                        .appendQueryParameter("senderIconUrl", senderIconUrl)
                                        .build()
                                    SplashActivity.newIntent(this, chatUri)
                                }
                            }
                        }
                        SessionType2.LINK.name -> {
                            // When "redirectionUri" is missing, uri stays null and that null is
                            // handed to newIntent. Uri.parse does not validate the string it gets.
                            val uri = remoteMessage.data["redirectionUri"]
                                ?.let { Uri.parse(it) }
                            SplashActivity.newIntent(this, uri)
                        }
                        else ->{
                            // The subscription link is honoured here even though this path is not
                            // Insider or Telnenix. Both remaining branches open the plain splash
                            // screen.
                            if(remoteMessage.data["ins_dl_external"].equals("mivabex://subscription/selection")){
                                val uri = Uri.Builder().scheme("mivabex")
                                    .encodedAuthority("subscription")
                                    .appendPath("selection")
                                    .build()
                                SplashActivity.newIntent(this, uri)
                            }else{
                                if (remoteMessage.data["messageType"].equals("TEXT")){
                                    SplashActivity.newIntent(this)
                                }
                                else {
                                    SplashActivity.newIntent(this)
                                }
                            }
                        }
                    }
                }
            } else {
                // Without a "page" key, the same action names decide, but some outcomes differ
                // from the page path. A VIDEO_CALL here never produces an intent.
                when(remoteMessage.data["action"]) {
                    SessionType2.VIDEO_CALL.name -> {
                        val sessionId = remoteMessage.data["sessionId"] ?: ""
                        val token = remoteMessage.data["token"] ?: ""
                        val chatSessionId = remoteMessage.data["chatSessionId"]?.toIntOrNull() ?: 0
                        val isTrial = remoteMessage.data["isTrial"]?.toBoolean()
                        val senderName = remoteMessage.data["senderName"] ?: ""
                        val senderTitle = remoteMessage.data["senderTitle"] ?: ""
                        val senderImage = remoteMessage.data["senderImage"] ?: ""
                        val timeout = remoteMessage.data["timeout"]?.toIntOrNull() ?: 60

                        val caller = Caller(senderTitle, senderName, senderImage, timeout)

                        // A call without a page opens no screen from here
                        if (getCurrentActivity().toString().contains("VideoSettingsNewActivity") ||
                            getCurrentActivity().toString().contains("MeetingActivity")
                        ) {
                            null
                        } else {
                            null
                        }
                    }
                    SessionType2.MESSAGE.name -> {
                        val sender = remoteMessage.data["senderId"]
                        val senderName = remoteMessage.data["senderName"]
                        val senderTitle = remoteMessage.data["senderTitle"]
                        val senderIconUrl = remoteMessage.data["senderImage"]
                        chatManager.refreshChats()
                        // A chat notification needs at least one of senderId, senderName or
                        // senderImage, and no call, chat or meeting screen on top. Unlike the page
                        // path, VideoSettingsNewActivity does not block it here.
                        if ((sender != null || senderName != null || senderIconUrl != null) &&
                            !getCurrentActivity().toString().contains("VideoCallActivity") &&
                            !getCurrentActivity().toString().contains("ChatActivity") &&
                            !getCurrentActivity().toString().contains("MeetingActivity")
                        ) {
                            val chatUri = Uri.Builder().scheme("mivabex")
                                .encodedAuthority("chat")
                                .appendQueryParameter("sender", senderName)
                                .appendQueryParameter("senderId", sender)
                                .appendQueryParameter("senderTitle", senderTitle)
                                .appendQueryParameter("senderIconUrl", senderIconUrl)
                                .build()
                            SplashActivity.newIntent(this, chatUri)
                        } else {
                            null
                        }
                    }
                    // Same as the page path: a missing "redirectionUri" passes a null Uri to
                    // newIntent.
                    SessionType2.LINK.name -> {
                        val uri = remoteMessage.data["redirectionUri"]
                            ?.let { Uri.parse(it) }
                        SplashActivity.newIntent(this, uri)
                    }
                    else ->{
                        // Same exact, case-sensitive subscription check as in the page path. A
                        // missing key compares false.
                        if(remoteMessage.data["ins_dl_external"].equals("mivabex://subscription/selection")){
                            val uri = Uri.Builder().scheme("mivabex")
                                .encodedAuthority("subscription")
                                .appendPath("selection")
                                .build()
                            SplashActivity.newIntent(this, uri)
                        }else{
                            // For "TEXT" messages the chats are refreshed. As with MESSAGE, the
                            // result is null when senderId, senderName and senderImage are all
                            // missing; otherwise the plain splash screen opens. The comparison is
                            // case-sensitive.
                            if (remoteMessage.data["messageType"].equals("TEXT")){
                                val sender = remoteMessage.data["senderId"]
                                val senderName = remoteMessage.data["senderName"]
                                val senderIconUrl = remoteMessage.data["senderImage"]
                                chatManager.refreshChats()
                                if (sender == null && senderName == null && senderIconUrl == null) {
                                    null
                                } else {
                                    SplashActivity.newIntent(this)
                                }
                            }
                            else {
                                SplashActivity.newIntent(this)
                            }
                        }
                    }
                }
            }

            // Every null result from the routing ends here with nothing posted. That covers a
            // VIDEO_CALL without a page, a dropped or senderless chat and a senderless TEXT
            // message.
            if(intent == null) return

            // Random id from 0 to 5999. It is used by whichever of the two notifications below
            // gets posted.
            val notId = Random().nextInt(6000)

            // The effective result is FLAG_ONE_SHOT or FLAG_MUTABLE on API 31 to 33, and
            // FLAG_ONE_SHOT or FLAG_IMMUTABLE on every other level. This matches the Insider and
            // Telnenix route.
            val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_ALLOW_UNSAFE_IMPLICIT_INTENT
                } else {
                    PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_MUTABLE
                }
            } else {
                PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
            }
            // The request code is notId, so separate messages get separate PendingIntents unless
            // their ids collide. This PendingIntent is the tap target of both the call-style
            // notification and the plain one.
            val pendingIntent = PendingIntent.getActivity(this, notId, intent, flags)
            if (isAppInForeground(this)) {
                stopForeground(true)
            }

            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

            // A VIDEO_CALL action gets a call-style notification only on API 26 and above; below
            // that, nothing is posted for it. Every other action, including a null session, takes
            // the plain notification in the else branch.
            if(session == SessionType2.VIDEO_CALL) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // The call values are read again from the data map, with the same defaults as
                    // the routing above: empty strings, 0 for chatSessionId and 60 for timeout.
                    val sessionId = remoteMessage.data["sessionId"] ?: ""
                    val token = remoteMessage.data["token"] ?: ""
                    val chatSessionId = remoteMessage.data["chatSessionId"]?.toIntOrNull() ?: 0
                    val isTrial = remoteMessage.data["isTrial"]?.toBoolean()
                    val senderName = remoteMessage.data["senderName"] ?: ""
                    val senderTitle = remoteMessage.data["senderTitle"] ?: ""
                    val senderImage = remoteMessage.data["senderImage"] ?: ""
                    val timeout = remoteMessage.data["timeout"]?.toIntOrNull() ?: 60

                    val caller = Caller(senderTitle, senderName, senderImage, timeout)

                    // Calls use the default ringtone instead of the notification tone used
                    // everywhere else in this class.
                    val soundAndVideoUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)
                    val intentVideoCall = SplashActivity.newIntent(this, Uri.Builder().scheme("mivabex")
                        .encodedAuthority("video_call")
                        .appendQueryParameter("sessionId", sessionId)
                        .appendQueryParameter("token", token)
                        .appendQueryParameter("isTrial", remoteMessage.data["isTrial"] ?: "")
                        .appendQueryParameter("chatSessionId", chatSessionId.toString())
                        .build())
                    SplashActivity.newIntent(this, Uri.Builder().scheme("mivabex")
                        .encodedAuthority("video-call")
                        .appendQueryParameter("sessionId", sessionId)
                        .appendQueryParameter("token", token)
                        .appendQueryParameter("isTrial", remoteMessage.data["isTrial"] ?: "")
                        .appendQueryParameter("chatSessionId", chatSessionId.toString())
                        .build())
                    // This intent opens the call_receive screen with the session, token, caller
                    // details and the timeout in seconds. Below it becomes the full-screen intent
                    // of the call notification.
                    val intentRejectCall = SplashActivity.newIntent(this, Uri.Builder().scheme("mivabex")
                        .encodedAuthority("call_receive")
                        .appendQueryParameter("sessionId", sessionId)
                        .appendQueryParameter("token", token)
                        .appendQueryParameter("isTrial", remoteMessage.data["isTrial"] ?: "")
                        .appendQueryParameter("chatSessionId", chatSessionId.toString())
                        .appendQueryParameter("senderTitle", senderTitle)
                        .appendQueryParameter("senderName", senderName)
                        .appendQueryParameter("senderImage", senderImage)
                        .appendQueryParameter("callTimeoutInSeconds", timeout.toString())
                        .build())

                    // FLAG_CANCEL_CURRENT cancels any equal PendingIntent that is still pending
                    // before creating this one. Equality covers request code 0 and the intent's
                    // data, so a repeat for the same session and token replaces the earlier
                    // full-screen intent, while a different sessionId makes a separate one.
                    // Mutability follows the same API 31 to 33 split as above.
                    val flagsCall = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                        Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                        PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_MUTABLE
                    } else {
                        PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    }

                    val flagsPreview = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                        Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                        PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_MUTABLE
                    } else {
                        PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    }

                    val pendingIntentVideoCall = PendingIntent.getActivity(this, 0, intentVideoCall, flagsPreview)
                    // Request code 0 is used for every PendingIntent in the call branch. They stay
                    // apart only because their intents carry different data.
                    val pendingIntentFullScreenCall = PendingIntent.getActivity(this, 0, intentRejectCall, flagsCall)
                    val pendingIntentPreviewNotification  = PendingIntent.getActivity(this, 0, SplashActivity.newIntent(this ), flagsPreview)

                    val callStyle = NotificationCompat.CATEGORY_CALL

                    // Tapping the body opens the routed intent from above. setFullScreenIntent
                    // with true asks the system to launch the call_receive screen directly, which
                    // the system may show as a heads-up notification instead while the device is
                    // in use. The title comes from a string resource and the text is the caller
                    // name or title. Auto-cancel removes the notification once it is tapped.
                    val notificationBuilder = NotificationCompat.Builder(this, CHANNEL_ID)
                        .setSmallIcon(R.mipmap.ic_launcher_hi)
                        .setContentTitle(this.getResources().getString(R.string.call_notification_title))
                        .setContentText(remoteMessage.data["senderName"] ?: remoteMessage.data["title"])
                        .setColor(ContextCompat.getColor(applicationContext, R.color.colorPrimary))
                        .setAutoCancel(true)
                        .setOngoing(false)
                        .setSound(soundAndVideoUri)
                        .setContentIntent(pendingIntent)
                        .apply {
                            setFullScreenIntent(pendingIntentFullScreenCall, true)
                            setPriority(NotificationCompat.PRIORITY_HIGH)
                            setCategory(callStyle)
                            setAutoCancel(true)
                            setOngoing(false)
                        }.build()
                    val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        val channel = NotificationChannel("Mivabex", "Mivabex", NotificationManager.IMPORTANCE_HIGH)
                        notificationManager.createNotificationChannel(channel)
                    }
                    notificationManager.notify(notId, notificationBuilder)

                    if (isAppInForeground(this)) {
                        stopForeground(true)
                    }
                }

            } else {

                if (isAppInForeground(this)) {
                    stopForeground(true)
                }

                // On API 31 to 33 the intent gets FLAG_ACTIVITY_CLEAR_TOP, which it already
                // carries. On every other level it gets FLAG_ACTIVITY_NEW_TASK in addition to
                // CLEAR_TOP.
                intent.addFlags(
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                        Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                        Intent.FLAG_ACTIVITY_CLEAR_TOP
                    } else {
                        Intent.FLAG_ACTIVITY_NEW_TASK
                    }
                )

                // Plain messages use the default notification tone. The builder below prefers
                // senderName over title for the heading and keeps auto-cancel off, so the entry
                // stays after a tap.
                val alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                // The body text comes from "content" here, while the Insider and Telnenix path
                // reads "message".
                val mBuilder = NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.mipmap.ic_launcher_hi)
                    .setContentTitle(remoteMessage.data["senderName"] ?: remoteMessage.data["title"])
                    .setContentText(remoteMessage.data["content"])
                    .setColor(ContextCompat.getColor(applicationContext, R.color.colorPrimary))
                    .setAutoCancel(false)
                    .setSound(alarmSound)
                    .setContentIntent(pendingIntent)

                val mNotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Same channel id and importance as every other branch; after the first
                    // creation, repeating the call does not change the channel's importance.
                    val channel = NotificationChannel("Mivabex", "Mivabex", NotificationManager.IMPORTANCE_HIGH)
                    mNotificationManager.createNotificationChannel(channel)
                }
                mNotificationManager.notify(notId, mBuilder.build())
            }

        }
    }

    /**
     * Stores each new push token under "firebaseTokenKey", overwriting the previous one. apply()
     * commits the change in memory at once and writes it to disk asynchronously.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        sharedPreferences.edit().putString("firebaseTokenKey", token).apply()
    }

    /**
     * Scans the running app processes for one whose name equals the package name and whose
     * importance is IMPORTANCE_FOREGROUND. A process running under a different name, such as a
     * ":suffix" secondary process, never matches. On recent Android versions runningAppProcesses
     * lists only the caller's own processes, so the loop usually checks a single entry.
     */
    fun isAppInForeground(context: Context): Boolean {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val runningProcesses = activityManager.runningAppProcesses
            ?: return false // Return false if the list is null

        if (runningProcesses.isEmpty()) {
            return false // Return false if the list is empty
        }

        for (processInfo in runningProcesses) {
            // IMPORTANCE_FOREGROUND marks a process with a visible top activity or the like. A
            // process kept alive only by a foreground service ranks lower and does not count, so
            // the method returns false for it.
            if (processInfo.processName == context.packageName &&
                processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
            ) {
                return true
            }
        }
        return false
    }


}
