// Stand-in for Twilio Video's LocalAudioTrack (the served 7.10.2 needs native libraries that can't
// load here): the user's microphone track. A microphone is a device, so it carries no sound; it can
// be enabled, disabled and released.
package com.twilio.video;

import android.content.Context;

public class LocalAudioTrack {
    private volatile boolean enabled;
    private volatile boolean released;

    private LocalAudioTrack(boolean enabled) {
        this.enabled = enabled;
    }

    public static LocalAudioTrack create(Context context, boolean enabled) {
        return new LocalAudioTrack(enabled);
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** Does nothing once the track is released. */
    public void enable(boolean enabled) {
        if (!released) {
            this.enabled = enabled;
        }
    }

    public void release() {
        released = true;
        enabled = false;
    }
}
