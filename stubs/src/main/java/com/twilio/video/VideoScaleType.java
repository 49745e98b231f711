// Stand-in for Twilio Video's VideoScaleType (the served 7.10.2 needs native libraries that can't load here).
// How a video view fits its frames; the view keeps it.
package com.twilio.video;

public enum VideoScaleType {
    ASPECT_BALANCED
}
