/*
 * Plays one audio item from a URL, with play and pause, ten second skips, a seek bar and a running
 * clock. When showContentDetail is called with the content's URL, it creates a MediaPlayer, sets
 * the source and starts asynchronous preparation. The playback controls and a 100 ms refresh loop
 * are wired only after preparation completes. Leaving through the close button or back stops
 * playback and reports the exit, with the intent's id, to three analytics trackers. onDestroy
 * stops the loop and releases the player.
 */
package com.mivabex.home.meditations

import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.SeekBar
import android.widget.Toast
import app.analytics.Analytics as EventTracker
import app.base.view.BaseActivity
import com.telnenix.sdk.Telnenix
import com.mivabex.R
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.useinsider.insider.Insider
import content.ContentDetailPresenter
import content.ContentDetailView
import kotlinx.android.synthetic.main.activity_player_journeys_and_meditations.*
import org.json.JSONObject
import presenter.PresenterFactory
import app.util.getMivabexApp
import analytics.PlaceholderModule

class JourneysAndMeditationsPlayerActivity :
    BaseActivity<ContentDetailPresenter, ContentDetailView>(), ContentDetailView {
    // Injects this activity's dependencies
    override fun initViews() {
        getMivabexApp().applicationComponent.createActivitySubcomponent(PlaceholderModule()).injectJourneysAndMeditationsPlayerActivity(this)
    }

    /**
     * Created only in showContentDetail, so onBackPressed and onDestroy check isInitialized before
     * touching it.
     */
    lateinit var mediaPlayer: MediaPlayer

    /**
     * Assigned in the prepared callback; it reposts itself through this field, so it must be set
     * before its first run.
     */
    private lateinit var runnable: Runnable
    /**
     * Handler() binds to the constructing thread's looper, which is the main thread here, so the
     * runnable can update views.
     */
    private var handler: Handler = Handler()
    private val seekForwardMs: Int = 10000 // 10 saniye ileri
    private val seekBackMs: Int = 10000 // 10 saniye geri

    override fun showContentDetail(
        name: String,
        backgroundUrl: String,
        contentUrl: String,
        contentDuration: Int
    ) {
        titleText.text = name


        mediaPlayer = MediaPlayer()
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC)
        // Passing a URL string makes the player stream from the network; prepareAsync at the end
        // keeps that buffering off the UI thread.
        mediaPlayer.setDataSource(contentUrl)
        // This works even before preparation completes. onBackPressed also sends the same exit
        // events, so one close click reaches each tracker twice.
        closeButton.setOnClickListener {
            if (mediaPlayer.isPlaying) {
                mediaPlayer.stop()
            }

            onBackPressed();
            // The id extra defaults to 0 when it is absent and is sent as text, so 42 becomes
            // "42".
            EventTracker.trackMeditExitClicked((intent?.getIntExtra("id", 0) ?: 0).toString())
            Insider.Instance.tagEvent("medit_exit_clicked")
                .addParameterWithString("id", (intent?.getIntExtra("id", 0) ?: 0).toString()).build()
            val mixpanel =
                MixpanelAPI.getInstance(applicationContext, "YOUR_MIXPANEL_TOKEN", true)
            val properties = JSONObject()
            properties.put("id", (intent?.getIntExtra("id", 0) ?: 0).toString())
            mixpanel.track("medit_exit_clicked", properties)
        }
        // The duration read just below is only valid once preparation has completed, so the data
        // source must be set and everything below, but the close button, runs in the prepared
        // callback.
        mediaPlayer.setOnPreparedListener {

        // Duration and seek bar max are both in milliseconds, so bar progress maps straight to a
        // seek position; a 185000 ms track shows 3:05 and the bar runs from 0 to 185000.
        durationText.text = formatTime(mediaPlayer.duration)
        progressSeekBar.progress = 0
        progressSeekBar.max = mediaPlayer.duration

        playButton.setOnClickListener {
            // The buttons swap before start, so the UI toggles even if start throws; the exception
            // is only printed.
            playButton.visibility = View.GONE
            pauseButton.visibility = View.VISIBLE
            try {
                if (!mediaPlayer.isPlaying) {
                    mediaPlayer.start()
                    currentTimeText.text = formatTime(mediaPlayer.currentPosition)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        pauseButton.setOnClickListener {
            playButton.visibility = View.VISIBLE
            pauseButton.visibility = View.GONE
            // The button swap above has already happened, so a tap while not playing only adds a
            // toast.
            if (mediaPlayer.isPlaying) {
                mediaPlayer.pause()
            } else {
                Toast.makeText(applicationContext, "Audio not played..", Toast.LENGTH_SHORT).show()
            }
        }


        forwardButton.setOnClickListener {
            if (null != mediaPlayer) {
                val currentPosition = mediaPlayer.currentPosition
                // Skipping forward clamps to the end: at 182000 of 185000, 192000 is past the
                // duration, so it seeks to 185000.
                if (currentPosition + seekForwardMs <= mediaPlayer.duration) {
                    mediaPlayer.seekTo(currentPosition + seekForwardMs)
                } else {
                    mediaPlayer.seekTo(mediaPlayer.duration)
                }
            }
        }

        rewindButton.setOnClickListener {
            if (null != mediaPlayer) {
                val currentPosition = mediaPlayer.currentPosition
                // Rewinding clamps to the start: at 4000 the target of -6000 is below 0, so it
                // seeks to 0.
                if (currentPosition - seekBackMs >= 0) {
                    mediaPlayer.seekTo(currentPosition - seekBackMs)
                } else {
                    mediaPlayer.seekTo(0)
                }
            }
        }

        progressSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Only drags by the user seek; the runnable's own progress updates arrive with
                // fromUser false, so they never feed back into seekTo.
                if (fromUser) {
                    mediaPlayer.seekTo(progress)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })

        // Copies the player position into the clock and the seek bar every 100 ms, whether playing
        // or paused, until onDestroy clears the handler.
        runnable = Runnable {
            currentTimeText.text = formatTime(mediaPlayer.currentPosition)
            progressSeekBar.progress = mediaPlayer.currentPosition
            handler.postDelayed(runnable, 100)
        }

        handler.postDelayed(runnable, 100)

        mediaPlayer.setOnCompletionListener{
            // Resetting the buttons lets the next play tap reach start again.
            mediaPlayer.pause()
            playButton.visibility = View.VISIBLE
            pauseButton.visibility = View.GONE
        }
        }
        // Returns at once; the prepared listener above runs later, when buffering is done.
        mediaPlayer.prepareAsync()

    }

    companion object {
        /**
         * Sets only these four extras; the "LINK" extra that createPresenter reads is not
         * included, so the presenter gets its fallback.
         */
        fun createIntent(
            context: Context, name: String, id: Int,
            backgroundUrl: String,
            contentDuration: Int
        ): Intent {
            var intent = Intent(context, JourneysAndMeditationsPlayerActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("contentDuration", contentDuration)
            intent.putExtra("name", name)
            intent.putExtra("backgroundUrl", backgroundUrl)
            intent.putExtra("id", id);
            return intent
        }
    }

    /**
     * Stops playback, lets the superclass handle back, applies the slide-out animation and
     * finishes, then reports the exit; releasing the player is left to onDestroy.
     */
    override fun onBackPressed() {
        if (::mediaPlayer.isInitialized && mediaPlayer.isPlaying) {
            mediaPlayer.stop()
        }
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        finish()
        EventTracker.trackMeditExitClicked((intent?.getIntExtra("id", 0) ?: 0).toString())
        Insider.Instance.tagEvent("medit_exit_clicked")
            .addParameterWithString("id", (intent?.getIntExtra("id", 0) ?: 0).toString()).build()
        val mixpanel =
            MixpanelAPI.getInstance(applicationContext, "YOUR_MIXPANEL_TOKEN", true)
        val properties = JSONObject()
        properties.put("id", (intent?.getIntExtra("id", 0) ?: 0).toString())
        mixpanel.track("medit_exit_clicked", properties)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window: Window = window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = resources.getColor(R.color.colorText30Trans)

        setContentView(R.layout.activity_player_journeys_and_meditations)
        headerImage.visibility = View.GONE
        // The background comes straight from the intent, so it can show before any content details
        // arrive.
        playerBackground.loadImage(intent?.getStringExtra("backgroundUrl") ?: "")
        hideCustomerBottomNav()
        Telnenix.setNavigation(this)
    }

    /**
     * Truncates to whole seconds and pads only the seconds: 65999 ms gives "1:05" and 3723000 ms
     * gives "62:03". It never returns null, despite the nullable type.
     */
    fun formatTime(durationInMilliseconds: Int): String? {
        val totalSeconds: Int = durationInMilliseconds / 1000
        val minutes: Int = totalSeconds / 60
        val seconds: Int = totalSeconds % 60
        var timeLabel: String = ""
        timeLabel += "$minutes:"
        if (seconds < 10) timeLabel += "0"
        timeLabel += seconds
        return timeLabel
    }


    /**
     * Builds the presenter from the launch extras; a missing string becomes "" and a missing int
     * becomes 0.
     */
    override fun createPresenter(): PresenterFactory<ContentDetailPresenter> =
        object : PresenterFactory<ContentDetailPresenter> {
            override fun create(): ContentDetailPresenter = ContentDetailPresenter(
                service, userManager, chatManager, sharedPreferences,
                intent?.getStringExtra("LINK") ?: "",
                intent?.getStringExtra("name") ?: "",
                intent?.getStringExtra("backgroundUrl") ?: "",
                intent?.getIntExtra("id", 0) ?: 0,
                intent?.getIntExtra("contentDuration", 0) ?: 0
            )
        }


    override fun onResume() {
        super.onResume()

    }

    override fun onDestroy() {
        // Clearing the handler first stops the refresh loop, so it cannot read the player after it
        // is released.
        handler.removeCallbacksAndMessages(null)
        if (::mediaPlayer.isInitialized) {
            mediaPlayer.release()
        }
        super.onDestroy()
    }

}
