// Stand-in for Twilio Video's ConnectOptions and its Builder (the served 7.10.2 needs native
// libraries that can't load here): the room to connect to, the token, and the local tracks to
// publish, as Video.connect reads them.
package com.twilio.video;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ConnectOptions {
    public final String accessToken;
    public final String roomName;
    public final List<LocalAudioTrack> audioTracks;
    public final List<LocalVideoTrack> videoTracks;
    public final boolean networkQualityEnabled;
    public final NetworkQualityConfiguration networkQualityConfiguration;
    public final EncodingParameters encodingParameters;
    public final boolean automaticSubscription;

    private ConnectOptions(Builder builder) {
        accessToken = builder.accessToken;
        roomName = builder.roomName;
        audioTracks = Collections.unmodifiableList(new ArrayList<>(builder.audioTracks));
        videoTracks = Collections.unmodifiableList(new ArrayList<>(builder.videoTracks));
        networkQualityEnabled = builder.networkQualityEnabled;
        networkQualityConfiguration = builder.networkQualityConfiguration;
        encodingParameters = builder.encodingParameters;
        automaticSubscription = builder.automaticSubscription;
    }

    public static class Builder {
        private final String accessToken;
        private String roomName;
        private List<LocalAudioTrack> audioTracks = Collections.emptyList();
        private List<LocalVideoTrack> videoTracks = Collections.emptyList();
        private boolean networkQualityEnabled;
        private NetworkQualityConfiguration networkQualityConfiguration;
        private EncodingParameters encodingParameters;
        private boolean automaticSubscription = true;

        public Builder(String accessToken) {
            this.accessToken = accessToken;
        }

        public Builder roomName(String roomName) {
            this.roomName = roomName;
            return this;
        }

        public Builder audioTracks(List<LocalAudioTrack> audioTracks) {
            this.audioTracks = audioTracks;
            return this;
        }

        public Builder videoTracks(List<LocalVideoTrack> videoTracks) {
            this.videoTracks = videoTracks;
            return this;
        }

        public Builder enableNetworkQuality(boolean enable) {
            this.networkQualityEnabled = enable;
            return this;
        }

        public Builder networkQualityConfiguration(NetworkQualityConfiguration configuration) {
            this.networkQualityConfiguration = configuration;
            return this;
        }

        public Builder encodingParameters(EncodingParameters encodingParameters) {
            this.encodingParameters = encodingParameters;
            return this;
        }

        public Builder enableAutomaticSubscription(boolean enable) {
            this.automaticSubscription = enable;
            return this;
        }

        /**
         * This stub builds from any input, while the library's build rejects a null token and
         * tracks that were already released.
         */
        public ConnectOptions build() {
            return new ConnectOptions(this);
        }
    }
}
