/*
 * Connects Android audio routing to a native audio engine. Most public methods log and forward to
 * a native *Impl method, while the Bluetooth and loudspeaker methods first choose an output route
 * from headset state and then report the choice to the native side. checkOpenLoudSpeaker picks
 * either a Bluetooth route or speaker/earpiece. startBluetoothHeadset either posts a main-thread
 * runnable that polls and retries SCO, or falls back to A2DP by saving the audio mode and
 * switching to MODE_NORMAL. stopBluetoothHeadset cancels polling and undoes whichever path ran.
 * These calls share the SCO flag, the retry countdown, the saved mode and the A2DP flag on one
 * lazily created instance.
 */
package us.zoom.internal.audio;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import org.webrtc.voiceengine.VoiceEnginContext;
import org.webrtc.voiceengine.VoiceEngineCompat;

import us.zoom.androidlib.util.HeadsetUtil;
import us.zoom.internal.SDKApplication;
import us.zoom.internal.ZoomVideoSDKImpl;
import us.zoom.internal.ZoomVideoSDKTestAudioDeviceHelperImpl;
import us.zoom.sdk.ZoomVideoSDK;
import us.zoom.video_sdk.ZoomLog;
import us.zoom.video_sdk.AudioRouteUtil;

public class AudioSessionMgr {
    private static final String TAG = "AudioSessionMgr";
    public static final int LOUDSPEAKER_OFF = 0;
    public static final int LOUDSPEAKER_ON = 1;
    public static final int LOUDSPEAKER_NOT_SET = -1;
    /**
     * Retry budget for the SCO poll loop. The runnable decrements before it checks, so starting at
     * 4 gives five polls; SCO start is requested on the first four (counts 3, 2, 1, 0), and the
     * fifth poll (count -1) declares failure.
     */
    private static final int TRY_START_SCO_TIMES = 4;
    /**
     * Delay in milliseconds between SCO status polls.
     */
    private static final long INTERVAL_CHECK_SCO_STATUS = 3000;

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static AudioSessionMgr audioSessionMgr;

    /**
     * Audio mode saved before the A2DP fallback forced MODE_NORMAL; -1 means nothing is saved.
     * When SCO is unsupported, isBluetoothHeadsetStarted also treats a value of 0 or more as
     * "Bluetooth route active".
     */
    private int mDefaultAudioMode = -1;
    /**
     * Set true only by the poll runnable once SCO audio reports on; cleared when SCO is stopped or
     * the headset disappears.
     */
    private boolean mBluetoothScoStarted = false;
    /**
     * A nonzero value means a poll loop is in progress, so startBluetoothHeadset returns instead
     * of starting a second loop.
     */
    private int mStartScoCountDown = 0;

    private AudioManager mAudioManager;

    /**
     * Set by the no-SCO branch of startBluetoothHeadset and cleared by the SCO branch. While it is
     * true, checkOpenLoudSpeaker skips the Bluetooth path.
     */
    private boolean mIsUseA2dpMode;

    public static AudioSessionMgr getInstance() {

        if (audioSessionMgr == null) {
            audioSessionMgr = new AudioSessionMgr();
        }
        return audioSessionMgr;
    }

    private boolean isBluetoothScoSupported() {
        return VoiceEngineCompat.isBluetoothScoSupported();
    }

    private void notifyVoiceSwitchedToHeadsetOrEarSpeaker(boolean voiceSwitchedToHeadsetOrEarSpeaker) {
        notifyHeadsetStatusChangedImpl(voiceSwitchedToHeadsetOrEarSpeaker);
    }

    private native int getAudioSessionTypeImpl();

    private native boolean getLoudSpeakerStatusImpl();

    private native boolean isMuteOnEntryOnImpl();

    private native boolean notifyChipAECEnabledImpl(boolean enabled);

    private native boolean notifyHeadsetStatusChangedImpl(boolean voiceSwitchedToHeadsetOrEarSpeaker);

    private native boolean notifyIsTabletImpl(boolean isTablet);

    private native boolean notifyVolumeChangedImpl(boolean up, int percent);

    private native boolean selectDefaultMicrophoneImpl(boolean isHaveRecordAudioPermission);

    private native int setLoudSpeakerStatusImpl(boolean enable);

    private native void setMuteOnEntryImpl(boolean mute);

    private native boolean startAudioImpl();

    private native int startPlayoutImpl();

    private native boolean stopAudioImpl();

    private native int stopPlayoutImpl();

    private native boolean turnOnOffAudioSessionImpl(boolean isOn);

    private native void unSelectMicrophoneImpl();

    /**
     * Takes the Bluetooth route only when a Bluetooth headset is on, A2DP mode is off and no wired
     * headset is present. Otherwise it stops Bluetooth and enables the speaker only when neither
     * headset is on; for example, a wired headset with Bluetooth also on leads to stop, then
     * speaker false.
     */
    public void checkOpenLoudSpeaker() {
        HeadsetUtil.getInstance().refreshHeadsetStatus();
        if (HeadsetUtil.getInstance().isBluetoothHeadsetOn() && !ismIsUseA2dpMode()
                && !HeadsetUtil.getInstance().isWiredHeadsetOn()) {
            startBluetoothHeadset();
            return;
        }
        stopBluetoothHeadset();
        setLoudSpeakerStatus(!HeadsetUtil.getInstance().isBluetoothHeadsetOn()
                && !HeadsetUtil.getInstance().isWiredHeadsetOn());
    }

    public int getAudioSessionType() {
        return getAudioSessionTypeImpl();
    }

    /**
     * In a session the native engine's state is used; outside one, the platform speakerphone flag
     * is used, with false if the audio service is unavailable.
     */
    public boolean getLoudSpeakerStatus() {
        if (ZoomVideoSDK.getInstance().isInSession()) {
            return getLoudSpeakerStatusImpl();
        }

        if (mAudioManager == null) {
            mAudioManager = (AudioManager) SDKApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
        }
        if (mAudioManager != null) {
            return mAudioManager.isSpeakerphoneOn();
        }
        return false;
    }

    public boolean isBluetoothHeadsetStarted() {
        // && binds tighter than ||, so this reads the SCO flag when SCO is supported, and
        // otherwise reads whether a mode was saved by the A2DP fallback.
        return isBluetoothScoSupported() && mBluetoothScoStarted || !isBluetoothScoSupported() && mDefaultAudioMode >= 0;
    }

    public boolean isMuteOnEntryOn() {
        return isMuteOnEntryOnImpl();
    }

    public boolean ismIsUseA2dpMode() {
        return mIsUseA2dpMode;
    }

    public void notifyChipAECEnabled(boolean enabled) {
        ZoomLog.e(TAG, "notifyChipAECEnabled, enabled=%b", enabled);
        notifyChipAECEnabledImpl(enabled);
    }

    public void notifyIsTablet(boolean isTablet) {
        ZoomLog.e(TAG, "notifyIsTablet, isTablet=%b", isTablet);
        notifyIsTabletImpl(isTablet);
    }

    public void notifyVolumeChanged(boolean up, int percent) {
        ZoomLog.e(TAG, "notifyVolumeChanged, up=%b, percent=%d", up, percent);
        notifyVolumeChangedImpl(up, percent);
    }

    public boolean selectDefaultMicrophone(boolean isHaveRecordAudioPermission) {
        return selectDefaultMicrophoneImpl(isHaveRecordAudioPermission);
    }

    public int setLoudSpeakerStatus(boolean enable) {
        return setLoudSpeakerStatus(enable, true);
    }

    /**
     * With earlySelect set, routing is reset when the speaker is wanted or any headset is on, and
     * otherwise forced to the earpiece, all before the native call.
     */
    public int setLoudSpeakerStatus(boolean enable, boolean earlySelect) {
        ZoomLog.e(TAG, "setLoudSpeakerStatus(%b)", enable);

        if (earlySelect) {
            if (enable || HeadsetUtil.getInstance().isBluetoothHeadsetOn() || HeadsetUtil.getInstance().isWiredHeadsetOn()) {
                AudioRouteUtil.resetAudioRoute();
            } else {
                AudioRouteUtil.routeToEarpiece(SDKApplication.getInstance());
            }
        }
        int ret = setLoudSpeakerStatusImpl(enable);
        int streamType = VoiceEnginContext.getSelectedPlayerStreamType();
        // For the music stream, the "headset or ear speaker" report depends only on a wired
        // headset. For other streams, it is the inverse of the speaker request.
        if (streamType == AudioManager.STREAM_MUSIC) {
            if (HeadsetUtil.getInstance().isWiredHeadsetOn()) {
                notifyVoiceSwitchedToHeadsetOrEarSpeaker(true);
            } else {
                notifyVoiceSwitchedToHeadsetOrEarSpeaker(false);
            }
        } else {
            notifyVoiceSwitchedToHeadsetOrEarSpeaker(!enable);
            // With a Bluetooth headset, turning the speaker off hands audio to the headset, and
            // turning it on stops SCO.
            if (HeadsetUtil.getInstance().isBluetoothHeadsetOn()) {
                if (!enable) {
                    HeadsetUtil.getInstance().switchToBluetoothHeadset(false, true);
                } else {
                    HeadsetUtil.getInstance().stopBluetoothSco();
                }
            }
        }
        return ret;
    }

    public void setMuteOnEntry(boolean mute) {
        setMuteOnEntryImpl(mute);
    }

    public boolean startAudio() {
        ZoomLog.e(TAG, "startAudio");
        return startAudioImpl();
    }

    /**
     * Returns without effect if the audio service is unavailable or no Bluetooth headset is on.
     */
    public void startBluetoothHeadset() {

        if (mAudioManager == null)
            mAudioManager = (AudioManager) SDKApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);

        if (mAudioManager == null) {
            return;
        }

        if (HeadsetUtil.getInstance().isBluetoothHeadsetOn()) {
            if (isBluetoothScoSupported()) {
                // Guards against a second poll loop while one is counting down or SCO is already
                // up.
                if (mStartScoCountDown > 0 || mBluetoothScoStarted) {
                    return;
                }
                ZoomLog.e(TAG, "startBluetoothHeadset, startBluetoothSco");
                mStartScoCountDown = TRY_START_SCO_TIMES;
                mIsUseA2dpMode = false;
                // Removing before posting keeps at most one pending instance of the runnable.
                mHandler.removeCallbacks(mRunnableStartSco);
                mHandler.post(mRunnableStartSco);
            } else {
                mIsUseA2dpMode = true;
                HeadsetUtil.getInstance().useA2dpMode();
                ZoomLog.e(TAG, "startBluetoothHeadset, the device does not support sco");
                // The mode is saved only once, so a repeat call cannot overwrite the original mode
                // with MODE_NORMAL.
                if (mDefaultAudioMode < 0) {
                    mDefaultAudioMode = mAudioManager.getMode();
                }
                mAudioManager.setMode(AudioManager.MODE_NORMAL);
                notifyVoiceSwitchedToHeadsetOrEarSpeaker(true);
            }
        }
    }

    public void startPlayout() {
        ZoomLog.e(TAG, "startPlayout");
        startPlayoutImpl();
    }

    public boolean stopAudio() {
        ZoomLog.e(TAG, "stopAudio");
        return stopAudioImpl();
    }

    /**
     * Undoes whichever start path ran and reports the headset route as off in every case once the
     * audio service is available.
     */
    public void stopBluetoothHeadset() {
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) SDKApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
        }

        if (mAudioManager == null) {
            return;
        }
        // Cancelling the pending poll and zeroing the countdown lets a later startBluetoothHeadset
        // begin a fresh loop.
        mHandler.removeCallbacks(mRunnableStartSco);
        mStartScoCountDown = 0;
        if (isBluetoothScoSupported()) {
            if (mBluetoothScoStarted) {
                ZoomLog.e(TAG, "handleBluetooth(), stopBluetoothSco");
                if (HeadsetUtil.getInstance().isBluetoothScoAudioOn()) {
                    HeadsetUtil.getInstance().stopBluetoothSco();
                }
                mBluetoothScoStarted = false;
            }
        } else {
            if (mDefaultAudioMode >= 0) {
                // Restores the mode saved by the A2DP fallback, and -1 marks it as consumed.
                mAudioManager.setMode(mDefaultAudioMode);
                mDefaultAudioMode = -1;
            }
        }
        notifyVoiceSwitchedToHeadsetOrEarSpeaker(false);
    }

    public void stopPlayout() {
        ZoomLog.e(TAG, "stopPlayout");
        stopPlayoutImpl();
    }

    public boolean turnOnOffAudioSession(boolean isOn) {
        return turnOnOffAudioSessionImpl(isOn);
    }

    public void unSelectMicrophone() {
        unSelectMicrophoneImpl();
    }

    /**
     * Bound to the main looper, so the SCO runnable and its retries run on the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    // Polls the SCO state and retries starting it; when the retries run out, SCO is blacklisted
    // and the headset route is started again.
    private Runnable mRunnableStartSco = new Runnable() {
        @Override
        public void run() {
            ZoomVideoSDKImpl zoomVideoSDK = (ZoomVideoSDKImpl) ZoomVideoSDK.getInstance();
            if (!zoomVideoSDK.isInitialize()) {
                mStartScoCountDown = 0;
                return;
            }
            // Polling runs only while in a session or during an audio device test. An early return
            // clears the countdown so a later startBluetoothHeadset can begin a fresh loop.
            if (!zoomVideoSDK.isInSession()) {
                ZoomVideoSDKTestAudioDeviceHelperImpl testAudioDeviceHelper =
                        (ZoomVideoSDKTestAudioDeviceHelperImpl)zoomVideoSDK.getTestAudioDeviceHelper();
                if (!testAudioDeviceHelper.isAudioTesting()) {
                    mStartScoCountDown = 0;
                    return;
                }
            }
            // The headset disappeared mid-loop, so any started SCO is stopped and polling ends.
            if (!HeadsetUtil.getInstance().isBluetoothHeadsetOn()) {
                if (mBluetoothScoStarted) {
                    HeadsetUtil.getInstance().stopBluetoothSco();
                    mBluetoothScoStarted = false;
                }
                mStartScoCountDown = 0;
                return;
            }
            // Success ends the loop with the countdown at zero and reports the headset route.
            if (HeadsetUtil.getInstance().isBluetoothScoAudioOn()) {
                ZoomLog.e(TAG, "mRunnableStartSco, started");
                mBluetoothScoStarted = true;
                mStartScoCountDown = 0;
                notifyVoiceSwitchedToHeadsetOrEarSpeaker(true);
            } else {
                mStartScoCountDown--;
                // The countdown is -1 here, so the early-return guard in startBluetoothHeadset
                // does not block the re-entry below. That call then takes whichever branch
                // isBluetoothScoSupported reports after the blacklist.
                if (mStartScoCountDown < 0) {
                    ZoomLog.e(TAG, "mRunnableStartSco, start failed");
                    HeadsetUtil.getInstance().stopBluetoothSco();

                    VoiceEngineCompat.blacklistBluetoothSco(true);
                    startBluetoothHeadset();
                } else {
                    // If the flag is already set, this pass only keeps polling without another
                    // start request.
                    if (!mBluetoothScoStarted) {
                        ZoomLog.e(TAG, "mRunnableStartSco, startBluetoothSco mStartScoCountDown =%d", mStartScoCountDown);
                        HeadsetUtil.getInstance().startBluetoothSco();
                    }

                    // Schedules the next poll; stopBluetoothHeadset cancels it through
                    // removeCallbacks.
                    mHandler.postDelayed(mRunnableStartSco, INTERVAL_CHECK_SCO_STATUS);
                }
            }
        }
    };
}
