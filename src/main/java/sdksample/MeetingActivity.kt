/*
 * Video call screen on the Zoom Video SDK. It needs a session that is already joined and closes at
 * once if there is none. It draws the user's own video, keeps one delegate registered from
 * creation to destruction, and shows the remote user again on every join or leave. Tapping leave
 * only asks the SDK to leave; the SDK's onSessionLeave callback opens the after-call screen and
 * finishes.
 */
package sdksample

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.mivabex.R
import com.mivabex.call.video.FinishVideoCallActivity
import us.zoom.internal.SimpleZoomVideoSDKDelegate
import us.zoom.sdk.ZoomVideoSDK
import us.zoom.sdk.ZoomVideoSDKUser
import us.zoom.sdk.ZoomVideoSDKUserHelper
import us.zoom.sdk.ZoomVideoSDKVideoAspect
import us.zoom.sdk.ZoomVideoSDKVideoView

/**
 * The Zoom path's call screen, which the lobby opens once ZoomVideoSDK.joinSession has joined the
 * session: the user's own video, the other side's video while they are in the session, and
 * leaving it, which leads to the after-call screen like the other call screen's end.
 */
class MeetingActivity : AppCompatActivity() {

    /**
     * A single instance is kept for the activity's life, so removeListener in onDestroy removes
     * the same object that addListener added.
     */
    private val sessionEvents = object : SimpleZoomVideoSDKDelegate() {
        override fun onUserJoin(userHelper: ZoomVideoSDKUserHelper?, userList: MutableList<ZoomVideoSDKUser>?) {
            showRemoteUser()
        }

        override fun onUserLeave(userHelper: ZoomVideoSDKUserHelper?, userList: MutableList<ZoomVideoSDKUser>?) {
            showRemoteUser()
        }

        override fun onSessionLeave() {
            startActivity(FinishVideoCallActivity.createIntent(applicationContext))
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_meeting)
        // The therapist the lobby matched to the session, as the lobby passes it on.
        findViewById<TextView>(R.id.meetingTitle).text = intent.getStringExtra("local_receiver_name")
        val session = ZoomVideoSDK.getInstance().session
        // The return is needed because finish does not stop onCreate; without it, the subscribe
        // below would run on a null session.
        if (session == null) {
            finish()
            return
        }
        session.mySelf.videoCanvas.subscribe(findViewById(R.id.meetingSelfVideo), ZoomVideoSDKVideoAspect.ZoomVideoSDKVideoAspect_PanAndScan)
        showRemoteUser()
        ZoomVideoSDK.getInstance().addListener(sessionEvents)
        // With false, the user leaves without ending the session for the others.
        findViewById<View>(R.id.meetingLeave).setOnClickListener { ZoomVideoSDK.getInstance().leaveSession(false) }
    }

    override fun onDestroy() {
        ZoomVideoSDK.getInstance().removeListener(sessionEvents)
        super.onDestroy()
    }

    /**
     * Shows the first other user of the session, and the waiting text while there is none.
     */
    private fun showRemoteUser() {
        // Only the first remote user is shown; any further users are not drawn.
        val remoteUser = ZoomVideoSDK.getInstance().session?.remoteUsers?.firstOrNull()
        val remoteView = findViewById<ZoomVideoSDKVideoView>(R.id.meetingRemoteVideo)
        remoteView.visibility = if (remoteUser != null) View.VISIBLE else View.GONE
        findViewById<View>(R.id.meetingWaiting).visibility = if (remoteUser != null) View.GONE else View.VISIBLE
        // The remote canvas is subscribed again on every call, including for a user who is already
        // shown.
        remoteUser?.videoCanvas?.subscribe(remoteView, ZoomVideoSDKVideoAspect.ZoomVideoSDKVideoAspect_PanAndScan)
    }
}
