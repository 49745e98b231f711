// Stand-in for the Zoom Video SDK 1.9.x type us.zoom.sdk.ZoomVideoSDKUserHelper, which no registry serves:
// the host's controls over the users. The SDK's internal layer (src/main/java/us,
// ZoomVideoSDKUserHelperImpl) implements them; the stand-in's own helper, handed to delegates, has
// no host controls.
package us.zoom.sdk;

public interface ZoomVideoSDKUserHelper {
    /**
     * Each default here throws UnsupportedOperationException, where the SDK's helper returns
     * whether the change was made.
     */
    default boolean changeName(String newName, ZoomVideoSDKUser user) {
        throw StandIn.unsupported();
    }

    default boolean makeHost(ZoomVideoSDKUser user) {
        throw StandIn.unsupported();
    }

    default boolean makeManager(ZoomVideoSDKUser user) {
        throw StandIn.unsupported();
    }

    default boolean revokeManager(ZoomVideoSDKUser user) {
        throw StandIn.unsupported();
    }

    default boolean removeUser(ZoomVideoSDKUser user) {
        throw StandIn.unsupported();
    }
}
