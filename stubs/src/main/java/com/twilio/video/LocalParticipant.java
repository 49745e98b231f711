// Stand-in for Twilio Video's LocalParticipant (the served 7.10.2 needs native libraries that can't
// load here): the user in a Room, with the tracks published on connecting. It keeps its listener;
// the stand-in reports no publication or network quality events to it.
package com.twilio.video;

import java.util.List;

public class LocalParticipant {

    public interface Listener {
        void onAudioTrackPublished(LocalParticipant localParticipant, LocalAudioTrackPublication localAudioTrackPublication);

        void onAudioTrackPublicationFailed(LocalParticipant localParticipant, LocalAudioTrack localAudioTrack,
                                           TwilioException twilioException);

        void onVideoTrackPublished(LocalParticipant localParticipant, LocalVideoTrackPublication localVideoTrackPublication);

        void onVideoTrackPublicationFailed(LocalParticipant localParticipant, LocalVideoTrack localVideoTrack,
                                           TwilioException twilioException);

        void onDataTrackPublished(LocalParticipant localParticipant, LocalDataTrackPublication localDataTrackPublication);

        void onDataTrackPublicationFailed(LocalParticipant localParticipant, LocalDataTrack localDataTrack,
                                          TwilioException twilioException);

        default void onNetworkQualityLevelChanged(LocalParticipant localParticipant, NetworkQualityLevel networkQualityLevel) {
        }
    }

    public final List<LocalAudioTrack> audioTracks;
    public final List<LocalVideoTrack> videoTracks;
    private volatile Listener listener;

    LocalParticipant(List<LocalAudioTrack> audioTracks, List<LocalVideoTrack> videoTracks) {
        this.audioTracks = audioTracks;
        this.videoTracks = videoTracks;
    }

    /**
     * The listener is only kept here and never called, unlike the SDK, which tells it of each
     * published track and of network quality changes.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
