// Stand-in for the Zoom Video SDK 1.9.x type us.zoom.sdk.ZoomVideoSDKSession, which no registry
// serves: the session joined (ZoomVideoSDK.joinSession / getSession). See LocalSession.
package us.zoom.sdk;

import java.util.List;

public interface ZoomVideoSDKSession {
    ZoomVideoSDKUser getMySelf();

    List<ZoomVideoSDKUser> getRemoteUsers();
}
