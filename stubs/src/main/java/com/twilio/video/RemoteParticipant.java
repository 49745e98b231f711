// Stand-in for Twilio Video's RemoteParticipant (the served 7.10.2 needs native libraries that can't
// load here): another participant in a Room (added with Room.addRemoteParticipant), with the video
// tracks it publishes. With automatic subscription a published track is subscribed at once, and
// the participant's listener hears of tracks published and unpublished after it was set.
package com.twilio.video;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RemoteParticipant {

    public interface Listener {
        void onAudioTrackPublished(RemoteParticipant remoteParticipant, RemoteAudioTrackPublication remoteAudioTrackPublication);

        void onAudioTrackUnpublished(RemoteParticipant remoteParticipant, RemoteAudioTrackPublication remoteAudioTrackPublication);

        void onAudioTrackSubscribed(RemoteParticipant remoteParticipant, RemoteAudioTrackPublication remoteAudioTrackPublication,
                                    RemoteAudioTrack remoteAudioTrack);

        void onAudioTrackSubscriptionFailed(RemoteParticipant remoteParticipant,
                                            RemoteAudioTrackPublication remoteAudioTrackPublication,
                                            TwilioException twilioException);

        void onAudioTrackUnsubscribed(RemoteParticipant remoteParticipant, RemoteAudioTrackPublication remoteAudioTrackPublication,
                                      RemoteAudioTrack remoteAudioTrack);

        void onAudioTrackEnabled(RemoteParticipant remoteParticipant, RemoteAudioTrackPublication remoteAudioTrackPublication);

        void onAudioTrackDisabled(RemoteParticipant remoteParticipant, RemoteAudioTrackPublication remoteAudioTrackPublication);

        void onVideoTrackPublished(RemoteParticipant remoteParticipant, RemoteVideoTrackPublication remoteVideoTrackPublication);

        void onVideoTrackUnpublished(RemoteParticipant remoteParticipant, RemoteVideoTrackPublication remoteVideoTrackPublication);

        void onVideoTrackSubscribed(RemoteParticipant remoteParticipant, RemoteVideoTrackPublication remoteVideoTrackPublication,
                                    RemoteVideoTrack remoteVideoTrack);

        void onVideoTrackSubscriptionFailed(RemoteParticipant remoteParticipant,
                                            RemoteVideoTrackPublication remoteVideoTrackPublication,
                                            TwilioException twilioException);

        void onVideoTrackUnsubscribed(RemoteParticipant remoteParticipant, RemoteVideoTrackPublication remoteVideoTrackPublication,
                                      RemoteVideoTrack remoteVideoTrack);

        void onVideoTrackEnabled(RemoteParticipant remoteParticipant, RemoteVideoTrackPublication remoteVideoTrackPublication);

        void onVideoTrackDisabled(RemoteParticipant remoteParticipant, RemoteVideoTrackPublication remoteVideoTrackPublication);

        void onDataTrackPublished(RemoteParticipant remoteParticipant, RemoteDataTrackPublication remoteDataTrackPublication);

        void onDataTrackUnpublished(RemoteParticipant remoteParticipant, RemoteDataTrackPublication remoteDataTrackPublication);

        void onDataTrackSubscribed(RemoteParticipant remoteParticipant, RemoteDataTrackPublication remoteDataTrackPublication,
                                   RemoteDataTrack remoteDataTrack);

        void onDataTrackSubscriptionFailed(RemoteParticipant remoteParticipant,
                                           RemoteDataTrackPublication remoteDataTrackPublication,
                                           TwilioException twilioException);

        void onDataTrackUnsubscribed(RemoteParticipant remoteParticipant, RemoteDataTrackPublication remoteDataTrackPublication,
                                     RemoteDataTrack remoteDataTrack);

        default void onNetworkQualityLevelChanged(RemoteParticipant remoteParticipant, NetworkQualityLevel networkQualityLevel) {
        }
    }

    /**
     * The identity is a public field here, where the SDK's RemoteParticipant gives it through
     * getIdentity().
     */
    public final String identity;
    private final Room room;
    private final List<RemoteVideoTrackPublication> remoteVideoTracks = new CopyOnWriteArrayList<>();
    private volatile Listener listener;

    RemoteParticipant(Room room, String identity) {
        this.room = room;
        this.identity = identity;
    }

    public List<RemoteVideoTrackPublication> getRemoteVideoTracks() {
        return remoteVideoTracks;
    }

    /**
     * This stub only ever reports video tracks published, subscribed, unsubscribed and
     * unpublished; the SDK also makes the audio, data, enabled, disabled, subscription failure and
     * network quality callbacks.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** The participant publishes a video track named trackName (e.g. a screen share). */
    public RemoteVideoTrackPublication publishVideoTrack(String trackName) {
        RemoteVideoTrackPublication publication = new RemoteVideoTrackPublication(trackName);
        if (room.automaticSubscription) {
            publication.subscribe();
        }
        remoteVideoTracks.add(publication);
        room.post(() -> {
            Listener current = listener;
            if (current != null) {
                current.onVideoTrackPublished(this, publication);
                if (publication.isTrackSubscribed()) {
                    current.onVideoTrackSubscribed(this, publication, publication.getRemoteVideoTrack());
                }
            }
        });
        return publication;
    }

    /** The participant stops publishing the video track named trackName. */
    public void unpublishVideoTrack(String trackName) {
        for (RemoteVideoTrackPublication publication : remoteVideoTracks) {
            if (!publication.getTrackName().equals(trackName)) {
                continue;
            }
            remoteVideoTracks.remove(publication);
            room.post(() -> {
                Listener current = listener;
                if (current != null) {
                    if (publication.isTrackSubscribed()) {
                        current.onVideoTrackUnsubscribed(this, publication, publication.getRemoteVideoTrack());
                    }
                    current.onVideoTrackUnpublished(this, publication);
                }
            });
        }
    }
}
