// Stand-in for org.webrtc.voiceengine.VoiceEngineCompat of the Zoom SDK's voice engine, which no
// registry serves and which the Zoom Video SDK's internal layer (src/main/java/us) calls; written
// from those callers: whether Bluetooth SCO is used, which a failed start turns off.
package org.webrtc.voiceengine;

public class VoiceEngineCompat {
    private static volatile boolean scoBlacklisted;

    public static boolean isBluetoothScoSupported() {
        return !scoBlacklisted;
    }

    public static void blacklistBluetoothSco(boolean blacklisted) {
        scoBlacklisted = blacklisted;
    }
}
