// Part of the Zoom Video SDK stand-in (see ZoomVideoSDK): the session joinSession made, with the
// context it was joined with and the user's own self.
package us.zoom.sdk;

public final class LocalSession implements ZoomVideoSDKSession {
    public final ZoomVideoSDKSessionContext context;
    final LocalUser mySelf;

    LocalSession(ZoomVideoSDKSessionContext context, LocalUser mySelf) {
        this.context = context;
        this.mySelf = mySelf;
    }

    @Override
    public ZoomVideoSDKUser getMySelf() {
        return mySelf;
    }
}
