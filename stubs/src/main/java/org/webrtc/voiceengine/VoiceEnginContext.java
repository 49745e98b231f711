// Stand-in for org.webrtc.voiceengine.VoiceEnginContext of the Zoom SDK's voice engine, which no
// registry serves and which the Zoom Video SDK's internal layer (src/main/java/us) calls; written
// from those callers: the stream the voice engine plays on, the voice-call stream.
package org.webrtc.voiceengine;

import android.media.AudioManager;

public class VoiceEnginContext {
    public static int getSelectedPlayerStreamType() {
        return AudioManager.STREAM_VOICE_CALL;
    }
}
