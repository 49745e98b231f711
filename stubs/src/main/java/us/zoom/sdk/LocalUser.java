// Part of the Zoom Video SDK stand-in (see ZoomVideoSDK): a user in the session, with the state the
// video and audio helpers set, and the canvas of the user's video.
package us.zoom.sdk;

public final class LocalUser implements ZoomVideoSDKUser {
    public final String userName;
    public volatile boolean videoOn;
    public volatile boolean audioConnected;
    public volatile boolean audioMuted;
    private final LocalVideoCanvas videoCanvas = new LocalVideoCanvas();

    LocalUser(String userName) {
        this.userName = userName;
    }

    @Override
    public ZoomVideoSDKVideoCanvas getVideoCanvas() {
        return videoCanvas;
    }
}
