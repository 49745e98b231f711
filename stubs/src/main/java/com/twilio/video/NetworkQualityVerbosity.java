// Stand-in for Twilio Video's NetworkQualityVerbosity (the served 7.10.2 needs native libraries that can't load here).
// How much network quality is reported; ConnectOptions keeps it.
package com.twilio.video;

public enum NetworkQualityVerbosity {
    NETWORK_QUALITY_VERBOSITY_MINIMAL
}
