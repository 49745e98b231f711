/*
 * A push-to-record dialog. Pressing the record card starts a countdown and the MediaRecorder.
 * Dragging outside the card switches the prompt to a cancel warning. Releasing either hands the
 * output path to the listener or deletes the file and re-arms the recorder. The recorder is
 * configured in init and again after each discard, so that start() on the next press finds it set
 * up. RecordingTimer counts down from the limit and updates the label each second; on finishing it
 * stops and saves as if the user had released inside. Every dismissal cancels the timer and
 * releases the recorder, so a dismissed instance cannot record again.
 */
package app.dialog

import android.app.Activity
import android.media.MediaRecorder
import android.os.CountDownTimer
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import app.analytics.DialogSizing
import app.ids.ViewIds
import app.util.formatDuration
import com.mivabex.R
import com.mivabex.core.component.HWTextView
import java.io.File
import java.io.IOException

/**
 * Wrapper class for Alert Diaog used in Audio record function.
 * @param activity Current Activity where dialog is displayed.
 * @param outputFilename File name where recorded audio will be stored.
 * @param actionListener Triggered on cancel and storing recrded audio.
 * @param recordingLimitInSeconds Maximum allowed recording time
 */
class AudioRecordDialog(
    activity: Activity,
    private val outputFilename: String,
    private val actionListener: AudioRecordListener,
    private val recordingLimitInSeconds: Long
) {
    private val recordDialog = AlertDialog.Builder(activity).create()

    private val recordDialogView: View =
        activity.layoutInflater.inflate(R.layout.audio_record_dialog_layout, null)

    /**
     * The limit is converted to milliseconds for CountDownTimer, which then ticks every 1000 ms;
     * for example, a 60 second limit gives 60000 ms and about 60 label updates.
     */
    private val recordingTimer = RecordingTimer(recordingLimitInSeconds * 1000)

    /**
     * One recorder is reused across attempts through reset and prepare, and it is released only in
     * the dismiss listener.
     */
    private val recorder = MediaRecorder()

    init {
        prepareRecorder(recorder)
        setupListeners()
        recordDialog.setView(recordDialogView)
        // Back press and outside touches cannot close the dialog, so it closes only through the
        // cancel label, a saved recording or the timer ending.
        recordDialog.setCancelable(false)
        recordDialog.window?.setBackgroundDrawableResource(R.drawable.transparent_drawable)

        // Runs on every dismissal path. After release() the recorder cannot be started again, so
        // calling show() on the same instance would leave the next press calling start() on a
        // released recorder.
        recordDialog.setOnDismissListener {
            recordingTimer.cancel()
            recorder.release()
        }
    }

    /**
     * reset() returns the recorder to its idle state and clears source, format and output, so
     * prepareRecorder must run again before the next start().
     */
    private fun deleteAndReset() {
        File(outputFilename).delete()
        recorder.reset()
        prepareRecorder(recorder)
    }

    /**
     * The label goes back to the full limit because CountDownTimer.start() restarts from the full
     * duration given at construction.
     */
    private fun cancelAndRestartTimer() {
        recordingTimer.cancel()
        updateTimerText(recordingLimitInSeconds * 1000)
    }

    private fun setupListeners() {
        //cancel recording and close dialog
        recordDialogView.findViewById<HWTextView>(ViewIds.audioRecordCancel).setOnClickListener {
            actionListener.onRecordingCanceled()
            recordDialog.dismiss()
        }

        updateTimerText(recordingLimitInSeconds * 1000)

        //initial message;
        showStartMessage()

        // Returning true at the end consumes ACTION_DOWN, so the later MOVE and UP events of the
        // same gesture reach this listener.
        recordDialogView.findViewById<CardView>(ViewIds.audioRecordButton).setOnTouchListener { view, event ->
            when (event.action) {
                //record start
                MotionEvent.ACTION_DOWN -> {
                    Log.d("Audio Recorder", "Recording started")
                    showSendMessage()
                    startTimer()
                    startRecorder()
                }

                //record stop with or without canceling
                MotionEvent.ACTION_UP -> {
                    // The recorder is stopped before the file is either kept or deleted; a recording
                    // that could not be stopped is deleted.
                    val stopped = stopRecorder()

                    //user has completed recording, and wants to store this recording
                    if (stopped && isInsideView(event.rawX, event.rawY, view)) {
                        Log.d("Audio Recorder", "Recording stopped with user action and stored")
                        // Only the path is passed on; the dismissal that follows releases the
                        // recorder.
                        actionListener.onRecordingSaved(outputFilename)
                        recordDialog.dismiss()

                        //user cancelled this recording
                    } else {
                        Log.d("Audio Recorder", "Recording stopped and canceled")
                        // Reached for a release outside the card and for a failed stop. The
                        // partial file is removed and the recorder, timer label and prompt are
                        // reset so the user can press again.
                        deleteAndReset()
                        cancelAndRestartTimer()
                        showStartMessage()
                    }
                }

                //if recording continues motion event is move action
                MotionEvent.ACTION_MOVE -> {
                    // A move only changes the prompt; recording goes on, and keep or discard is
                    // decided at ACTION_UP.
                    if (isInsideView(event.rawX, event.rawY, view)) {
                        showSendMessage()
                    } else {
                        showCancelMessage()
                    }
                }
            }
            true
        }
    }

    /**
     * Compares raw screen coordinates with the view's on-screen bounds, using strict inequalities.
     * For a 50x40 view at (100,200), the point (120,210) is inside, while x=100 or x=150 is
     * outside.
     */
    private fun isInsideView(x: Float, y: Float, view: View): Boolean {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        return x > location[0] && x < (location[0] + view.width) && y > location[1] && y < (location[1] + view.height)
    }

    private fun showStartMessage() {
        recordDialogView.findViewById<HWTextView>(ViewIds.audioRecordMessage)
            .text = recordDialogView.resources.getString(R.string.audio_record_dialog_start_message)

        recordDialogView.findViewById<HWTextView>(ViewIds.audioRecordMessage)
            .setTextColor(
                ContextCompat.getColor(recordDialogView.context, R.color.colorBlack)
            )
    }

    private fun showCancelMessage() {
        recordDialogView.findViewById<HWTextView>(ViewIds.audioRecordMessage)
            .text =
            recordDialogView.resources.getString(R.string.audio_record_dialog_cancel_message)

        recordDialogView.findViewById<HWTextView>(ViewIds.audioRecordMessage)
            .setTextColor(
                ContextCompat.getColor(recordDialogView.context, R.color.colorRedAlert)
            )
    }

    private fun showSendMessage() {
        recordDialogView.findViewById<HWTextView>(ViewIds.audioRecordMessage)
            .text =
            recordDialogView.resources.getString(R.string.audio_record_dialog_send_message)

        recordDialogView.findViewById<HWTextView>(ViewIds.audioRecordMessage)
            .setTextColor(
                ContextCompat.getColor(recordDialogView.context, R.color.colorPrimary)
            )
    }

    /**
     * Calls are ordered source, format, output file, encoder and then prepare, as MediaRecorder
     * requires. A prepare IOException is only logged, which leaves the recorder unprepared.
     */
    private fun prepareRecorder(mediaRecorder: MediaRecorder) {
        mediaRecorder.apply {
            setAudioSource(MediaRecorder.AudioSource.MIC)
            setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP)
            setOutputFile(outputFilename)
            setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)
            try {
                prepare()
            } catch (e: IOException) {
                Log.e("Audio Recorder", "prepare() failed")
            }
        }
    }

    /**
     * Width is set after show() by copying the current window attributes and overriding the width.
     * For example, a reported screen width of 1080 gives 864, with toInt truncating any fraction.
     */
    fun show() {
        recordDialog.show()
        val lp = WindowManager.LayoutParams()
        lp.copyFrom(recordDialog.window?.attributes)
        lp.width = (DialogSizing.scaler.getScrennWidth(recordDialog.context) * 0.80f).toInt()
        recordDialog.window?.attributes = lp
    }

    private fun startRecorder() {
        recorder.start()
    }

    private fun startTimer() {
        recordingTimer.start()
    }

    /**
     * Turns a stop() exception into false so the touch handler can choose to discard instead of
     * crashing.
     */
    private fun stopRecorder(): Boolean {
        return try {
            recorder.stop()
            true
        } catch (e: RuntimeException) {
            // stop() throws when no audio data was captured yet; the file is not valid then.
            Log.e("Audio Recorder", "stop() failed")
            false
        }
    }

    private fun updateTimerText(recordingTimeInMillis: Long) {
        recordDialogView.findViewById<HWTextView>(ViewIds.audioRecordTimer)
            .text = formatDuration(recordingTimeInMillis)
    }

    inner class RecordingTimer(remainingTimeInMillis: Long) :
        CountDownTimer(remainingTimeInMillis, 1000) {

        /**
         * Expiry counts as a finished recording: the label shows zero, the recorder is stopped and
         * the path is reported as saved, the same as a release inside the card.
         */
        override fun onFinish() {
            updateTimerText(0)
            stopRecorder()
            Log.d("Audio Recorder", "Recording stopped with timer and stored")
            actionListener.onRecordingSaved(outputFilename)
            recordDialog.dismiss()
        }

        /**
         * millisUntilFinished is the remaining time, so the label counts down toward zero.
         */
        override fun onTick(millisUntilFinished: Long) {
            updateTimerText(millisUntilFinished)
        }
    }

    interface AudioRecordListener {
        fun onRecordingSaved(savedFile: String)
        fun onRecordingCanceled()
    }

    companion object
}
