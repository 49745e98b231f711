// Stand-in for Twilio Video's NetworkQualityConfiguration (the served 7.10.2 needs native libraries
// that can't load here): how much network quality to report for the local and the remote
// participants, as ConnectOptions keeps it.
package com.twilio.video;

public class NetworkQualityConfiguration {
    public final NetworkQualityVerbosity local;
    public final NetworkQualityVerbosity remote;

    public NetworkQualityConfiguration(NetworkQualityVerbosity local, NetworkQualityVerbosity remote) {
        this.local = local;
        this.remote = remote;
    }
}
