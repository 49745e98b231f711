/*
 * Shows an incoming-call screen that can appear over the lock screen, rings, and passes the user's
 * answer to a CallPresenter. createIntent packs the call details into extras, and createPresenter
 * reads them back under the same keys to build the presenter. The overridden CallView methods do
 * the screen's work: showCallerDetails fills the views and starts a 40-second timeout,
 * showAnswerButtons plays the ringtone, and hideCallScreen releases the player. Accept, reject and
 * timeout all go back to the presenter, and openCallScreen or dismissCall leave this activity and
 * finish it.
 */
package com.mivabex.call.receive

import android.annotation.SuppressLint
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.cardview.widget.CardView
import androidx.core.app.NotificationManagerCompat
import app.base.view.BaseActivity
import ids.ViewIds
import app.model.Caller
import app.model.LocalReceiver
import presenter.PresenterFactory
import call.incoming.CallPresenter
import call.incoming.CallView
import com.adjust.sdk.Adjust
import com.telnenix.sdk.Telnenix
import com.mivabex.R
import com.mivabex.call.video.VideoSettingsNewActivity
import com.mivabex.core.component.HWImageView
import com.mivabex.core.component.HWTextView
import com.mivabex.home.HomeActivity
import app.util.getMivabexApp
import analytics.PlaceholderModule

/**
 * The suppression covers the deprecated window flags, Resources.getColor(int) and
 * getParcelableExtra used below.
 */
@Suppress("DEPRECATION")
class CallReceiveActivity : BaseActivity<CallPresenter, CallView>(), CallView {

    /**
     * The player is created only in showAnswerButtons, so hideCallScreen checks isInitialized
     * before touching it.
     */
    private lateinit var mediaPlayer: MediaPlayer
    private var ringing = true

    /**
     * Vibrate counts as silent here as well, so RINGER_MODE_VIBRATE returns true and no ringtone
     * source is set.
     */
    private fun isSilentMode(context: Context): Boolean {
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        return when (audioManager.ringerMode) {
            AudioManager.RINGER_MODE_SILENT, AudioManager.RINGER_MODE_VIBRATE -> true
            else -> false
        }
    }

    // Keeps the screen on and shows the activity over the lock screen.
    override fun hideProgress() {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // From API 27 the activity methods replace the window flags, and requestDismissKeyguard is
        // passed a null callback, so its result is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true)
            setTurnScreenOn(true)
            val keyguardManager = getSystemService(Context.KEYGUARD_SERVICE) as? KeyguardManager
            keyguardManager?.requestDismissKeyguard(this, null)
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
        }
    }

    override fun initViews() {
        // Injects this activity's dependencies through a subcomponent built from the application
        // component.
        getMivabexApp().applicationComponent.createActivitySubcomponent(PlaceholderModule()).injectCallReceiveActivity(this)
    }

    override fun dismissCall() {
        // The slide animations are applied as this screen hands over to HomeActivity, then finish
        // removes the call screen from the back stack.
        startActivityWithAnim(HomeActivity.Companion.createIntent(applicationContext, true, false, false, null), R.anim.slide_in_left, R.anim.slide_out_left)
        finish()
    }

    override fun openCallScreen(
        sessionId: String,
        token: String,
        chatSessionId: Int,
        isTrial: Boolean,
        fromLock: Boolean,
        localReceiver: LocalReceiver
    ) {


        if (fromLock){
            // The VideoSettingsNewActivity intent gets the session values unchanged, plus the
            // fixed extra arguments shown.
            startActivityWithAnim(
                VideoSettingsNewActivity.Companion.createIntent(
                    applicationContext,
                    sessionId,
                    token,
                    chatSessionId,
                    isTrial,
                    1,
                    null,
                    null,
                    null
                )
            )
            finish()
        }else{
            startActivityWithAnim(
                VideoSettingsNewActivity.Companion.createIntent(
                    applicationContext,
                    sessionId,
                    token,
                    chatSessionId,
                    isTrial,
                    1,
                    null,
                    null,
                    null
                )
            )
            finish()

        }
    }

    override fun showCallerDetails(
        callTitle: String,
        callerImageUrl: String,
        callerInfo: String
    ) {
        // An implicit broadcast with action finish_activity reaches any receiver registered for
        // that action before the views are filled.
        val intent = Intent("finish_activity")
        sendBroadcast(intent)

        // The layout set in onCreate must already hold these ViewIds, or findViewById returns null
        // and the assignment throws.
        findViewById<HWTextView>(ViewIds.receiveCallTitle).text = callTitle
        findViewById<HWImageView>(ViewIds.receiveCallCallerImage).apply { loadImage(callerImageUrl) }
        findViewById<HWTextView>(ViewIds.receiveCallCallerInfo).text = callerInfo
        findViewById<CardView>(ViewIds.receiveCallAccept).setOnClickListener(::onAcceptClicked)
        findViewById<CardView>(ViewIds.receiveCallReject).setOnClickListener(::onRejectClicked)

        // The delay is 40 * 1000 = 40,000 ms on the main looper, after which onCallTimeout asks
        // the presenter to close the incoming call.
        Handler(Looper.getMainLooper()).postDelayed({ onCallTimeout() }, 40 * 1000L)
    }

    override fun showAnswerButtons() {
        var ringtone: Uri?
        ringtone = if (!isSilentMode(this)) {
            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)
        } else {
            null
        }

        ringtone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)
        // A new player is created on each call, and any source set below is used by prepare.
        mediaPlayer = MediaPlayer()
        if (ringtone != null) {
            try {
                // Ring only when the ringer is neither silent nor on vibrate
                if (!isSilentMode(this)) {
                    mediaPlayer.setDataSource(this, ringtone)
                }
            } catch (e: Exception) {
            }
        }
        // Errors from prepare are caught and ignored, and start is still called afterwards.
        try {
            mediaPlayer.prepare()
        } catch (e: Exception) {
        }
        // With looping off, the ringtone plays through once.
        mediaPlayer.isLooping = false
        mediaPlayer.start()
    }

    override fun hideCallScreen() {
        try {
            // reset, prepare, stop and release run inside one try, so an exception at any step
            // skips the steps after it.
            if (::mediaPlayer.isInitialized) {
                mediaPlayer.reset()
                mediaPlayer.prepare()
                mediaPlayer.stop()
                mediaPlayer.release()

            }
        } catch (e: Exception) {

        }
    }

    @SuppressLint("WrongConstant")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val window: Window = this.window
        // Drawing the system bar background with the translucent flag cleared lets statusBarColor
        // take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = resources.getColor(R.color.colorText30Trans)

        // cancelAll removes every notification this app has posted, including any that led to this
        // screen.
        NotificationManagerCompat.from(applicationContext).cancelAll()

        setContentView(R.layout.activity_receive_call)

        hideCustomerBottomNav()
        hideTopBar()

        Telnenix.setNavigation(this);
    }

    override fun onPause() {
        super.onPause()
        // Adjust gets the same pause and resume events as the activity so its session tracking
        // follows the screen.
        Adjust.onPause()
    }

    override fun onResume() {
        super.onResume()
        Adjust.onResume()
    }

//region ---  Event Handlers  ---

    private fun onAcceptClicked(view: View) {
        // The safe call means a click before the presenter exists does nothing.
        presenter?.connectToCaller()
    }

    @SuppressLint("SourceLockedOrientationActivity")
    private fun onRejectClicked(view: View) {
        // Reject and timeout both use closeIncomingCall, so they end the call the same way.
        presenter?.closeIncomingCall()
    }

//endregion

//region ---  Helpers  ---

    private fun onCallTimeout() {
        presenter?.closeIncomingCall()
    }

//endregion

//region ---  Factory  ---

    companion object {
        fun createIntent(
            context: Context,
            videoCall: Boolean,
            callerModel: Caller,
            sessionId: String,
            token: String,
            chatSessionId: Int,
            isTrial: Boolean,
            fromLock: Boolean
        ): Intent {
            // SINGLE_TOP reuses an instance that is already on top instead of stacking another,
            // and NEW_TASK allows starting this from a context that is not an activity. The extra
            // keys must match the ones read in createPresenter.
            return Intent(context, CallReceiveActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("videoCall", videoCall)
                .putExtra("callerModel", callerModel)
                .putExtra("sessionIdKey", sessionId)
                .putExtra("tokenKey", token)
                .putExtra("chatSessionID", chatSessionId)
                .putExtra("isTrial", isTrial)
                .putExtra("fromLock", fromLock)
        }
    }

    /**
     * A missing extra falls back to its getter default, so a missing chatSessionID gives 0 and a
     * missing videoCall gives true. The ?: values apply only when intent is null, and callerModel
     * may be null.
     */
    override fun createPresenter() = object : PresenterFactory<CallPresenter> {
        override fun create(): CallPresenter {
            return CallPresenter(
                service,
                chatManager,
                userManager,
                intent?.getBooleanExtra("videoCall", true) ?: false,
                intent?.getParcelableExtra("callerModel"),
                intent?.getStringExtra("sessionIdKey") ?: "",
                intent?.getStringExtra("tokenKey") ?: "",
                intent?.getIntExtra("chatSessionID", 0) ?: 0,
                intent?.getBooleanExtra("isTrial", true) ?: false,
                intent?.getBooleanExtra("fromLock", false) ?: false,
            )
        }
    }

//endregion
}
