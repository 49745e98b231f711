/*
 * Runs microphone and speaker tests through the native audio-device test helper. The start methods
 * check permissions where needed and test the first device the audio helper lists. After a zero
 * result they ask the audio session manager to check the loudspeaker. The isAudioTesting flag is
 * set before every start or play call and cleared before every stop call, whatever the native
 * result.
 */
package us.zoom.internal;

import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.List;

import us.zoom.internal.audio.AudioSessionMgr;
import us.zoom.sdk.ZoomVideoSDKTestAudioDeviceHelper;
import us.zoom.video_sdk.ZoomLog;

public class ZoomVideoSDKTestAudioDeviceHelperImpl implements ZoomVideoSDKTestAudioDeviceHelper {
    private static final String TAG = "ZoomVideoSDKTestAudioDeviceHelper";
    /**
     * Set before the native call in startMicTest, startSpeakerTest and playMicTest, so it stays
     * true even if that call fails; only the stop methods clear it.
     */
    private boolean isAudioTesting;

    public ZoomVideoSDKTestAudioDeviceHelperImpl() {
    }

    public void setAudioTesting(boolean isAudioTesting) {
        this.isAudioTesting = isAudioTesting;
    }

    public boolean isAudioTesting() {
        return isAudioTesting;
    }

    @Override
    public int startMicTest() {
        ContextWrapper mContext = SDKApplication.getInstance();
        int SDK_INT = android.os.Build.VERSION.SDK_INT;
        // RECORD_AUDIO is always required. READ_PHONE_STATE and BLUETOOTH_CONNECT are required
        // only on Android 12 (S) and later. The checks run in that order and return 9001, 9002 or
        // 9003 for the first one missing.
        if (mContext.checkSelfPermission(android.Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ZoomLog.error(TAG, "startMicTestRecording permission RECORD_AUDIO fail");
            return 9001;
        }
        if (SDK_INT >= Build.VERSION_CODES.S) {
            if (mContext.checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                ZoomLog.error(TAG, "startMicTestRecording permission READ_PHONE_STATE fail");
                return 9002;
            }

            if (mContext.checkSelfPermission(android.Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                ZoomLog.error(TAG, "startMicTestRecording permission BLUETOOTH_CONNECT fail");
                return 9003;
            }
        }
        List<Long> arrayList = IZoomVideoSDKAudioHelper.getMicList(IZoomVideoSDK.getAudioHelper());
        // A null or empty microphone list returns 3000 before the testing flag is touched.
        if (arrayList == null|| arrayList.isEmpty()) {
            return 3000;
        }
        setAudioTesting(true);
        // Only the first listed device is tested; with a list such as [h1, h2], the device ID
        // comes from h1.
        long handle = arrayList.get(0);
        String micDevice = IZoomVideoSDKMicDevice.getDeviceId(handle);
        int errorCode = IZoomVideoSDKTestAudioDeviceHelper.startMicTestRecording(IZoomVideoSDK.getAudioDeviceTestHelper(), micDevice);
        if (errorCode == 0) {
            AudioSessionMgr.getInstance().checkOpenLoudSpeaker();
        }
        return errorCode;
    }

    @Override
    public int startSpeakerTest() {
        // The speaker test checks no permissions, only that at least one speaker is listed.
        List<Long> arrayList = IZoomVideoSDKAudioHelper.getSpeakerList(IZoomVideoSDK.getAudioHelper());
        if (arrayList == null || arrayList.isEmpty()) {
            return 3000;
        }
        setAudioTesting(true);
        long handle = arrayList.get(0);
        String micDevice = IZoomVideoSDKSpeakerDevice.getDeviceId(handle);
        int errorCode = IZoomVideoSDKTestAudioDeviceHelper.startSpeakerTest(IZoomVideoSDK.getAudioDeviceTestHelper(), micDevice);
        if (errorCode == 0) {
            AudioSessionMgr.getInstance().checkOpenLoudSpeaker();
        }
        return errorCode;
    }

    @Override
    public int playMicTest() {
        // Playback works on the existing recording and does not check the device list or
        // permissions.
        setAudioTesting(true);
        int errorCode = IZoomVideoSDKTestAudioDeviceHelper.playMicTestRecording(IZoomVideoSDK.getAudioDeviceTestHelper());
        if (errorCode == 0) {
            AudioSessionMgr.getInstance().checkOpenLoudSpeaker();
        }
        return errorCode;
    }

    @Override
    public int stopMicTest() {
        // The flag is cleared before the native stop, so it reads false even if stopping fails.
        setAudioTesting(false);
        return IZoomVideoSDKTestAudioDeviceHelper.stopMicTestRecording(IZoomVideoSDK.getAudioDeviceTestHelper());
    }

    @Override
    public int stopSpeakerTest() {
        setAudioTesting(false);
        return IZoomVideoSDKTestAudioDeviceHelper.stopSpeakerTest(IZoomVideoSDK.getAudioDeviceTestHelper());
    }
}
