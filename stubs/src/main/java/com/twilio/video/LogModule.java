// Stand-in for Twilio Video's LogModule (the served 7.10.2 needs native libraries that can't load here).
// The SDK parts whose log level Video.setModuleLogLevel sets.
package com.twilio.video;

public enum LogModule {
    CORE,
    PLATFORM,
    SIGNALING,
    WEBRTC
}
