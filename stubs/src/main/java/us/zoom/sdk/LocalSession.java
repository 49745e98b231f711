// Part of the Zoom Video SDK stand-in (see ZoomVideoSDK): the session joinSession made, with the
// context it was joined with, the user's own self and the others in it. addRemoteUser stands for
// the other side of the call joining.
package us.zoom.sdk;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LocalSession implements ZoomVideoSDKSession {
    public final ZoomVideoSDKSessionContext context;
    final LocalUser mySelf;
    private final List<ZoomVideoSDKUser> remoteUsers = new CopyOnWriteArrayList<>();

    LocalSession(ZoomVideoSDKSessionContext context, LocalUser mySelf) {
        this.context = context;
        this.mySelf = mySelf;
    }

    @Override
    public ZoomVideoSDKUser getMySelf() {
        return mySelf;
    }

    @Override
    public List<ZoomVideoSDKUser> getRemoteUsers() {
        return new ArrayList<>(remoteUsers);
    }

    /** Another user joins the session; the delegates hear of it through onUserJoin. */
    public ZoomVideoSDKUser addRemoteUser(String userName) {
        LocalUser user = new LocalUser(userName);
        remoteUsers.add(user);
        ZoomVideoSDK.getInstance().notifyUserJoin(this, user);
        return user;
    }
}
