// Stand-in for us.zoom.androidlib.util.HeadsetUtil, a part of the Zoom SDK's native core that no registry serves and that the
// Zoom Video SDK's internal layer (src/main/java/us) calls; written from those callers: the
// headsets in use and Bluetooth SCO audio, through the AudioManager of the context it is given.

package us.zoom.androidlib.util;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;

@SuppressWarnings("deprecation")
public class HeadsetUtil {
    private static final HeadsetUtil INSTANCE = new HeadsetUtil();
    private volatile AudioManager audioManager;
    private volatile boolean scoSupported;
    private volatile boolean wiredHeadsetOn;
    private volatile boolean bluetoothHeadsetOn;

    public static HeadsetUtil getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, boolean bluetoothScoSupported) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        scoSupported = bluetoothScoSupported;
        refreshHeadsetStatus();
    }

    /** Reads again which headsets are connected. */
    public void refreshHeadsetStatus() {
        AudioManager manager = audioManager;
        if (manager == null) {
            return;
        }
        boolean wired = false;
        boolean bluetooth = false;
        for (AudioDeviceInfo device : manager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
            int type = device.getType();
            wired |= type == AudioDeviceInfo.TYPE_WIRED_HEADSET || type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES;
            bluetooth |= type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO || type == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP;
        }
        wiredHeadsetOn = wired;
        bluetoothHeadsetOn = bluetooth;
    }

    public boolean isWiredHeadsetOn() {
        return wiredHeadsetOn;
    }

    public boolean isBluetoothHeadsetOn() {
        return bluetoothHeadsetOn;
    }

    public boolean isBluetoothScoAudioOn() {
        AudioManager manager = audioManager;
        return manager != null && manager.isBluetoothScoOn();
    }

    public void startBluetoothSco() {
        AudioManager manager = audioManager;
        if (manager != null && scoSupported) {
            manager.startBluetoothSco();
            manager.setBluetoothScoOn(true);
        }
    }

    public void stopBluetoothSco() {
        AudioManager manager = audioManager;
        if (manager != null) {
            manager.setBluetoothScoOn(false);
            manager.stopBluetoothSco();
        }
    }

    /** Plays through the Bluetooth headset: over SCO when asked and supported, else over A2DP. */
    public void switchToBluetoothHeadset(boolean useSco, boolean stopScoFirst) {
        if (stopScoFirst) {
            stopBluetoothSco();
        }
        if (useSco) {
            startBluetoothSco();
        } else {
            useA2dpMode();
        }
    }

    /** Bluetooth media audio (A2DP) rather than SCO. */
    public void useA2dpMode() {
        stopBluetoothSco();
    }
}
