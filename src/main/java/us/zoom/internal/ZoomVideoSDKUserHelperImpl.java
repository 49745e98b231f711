/*
 * Forwards rename, host, manager and removal requests for a user to the native user helper,
 * identifying the user by its native handle. Every method casts the user to ZoomVideoSDKUserImpl,
 * so any other implementation throws ClassCastException and a null user throws
 * NullPointerException before native code is reached. The boolean result comes straight from
 * native code.
 */
package us.zoom.internal;

import us.zoom.sdk.ZoomVideoSDKUser;
import us.zoom.sdk.ZoomVideoSDKUserHelper;

public class ZoomVideoSDKUserHelperImpl implements ZoomVideoSDKUserHelper {
    private static final String TAG = "ZoomVideoSDKUserHelperImpl";

    @Override
    public boolean changeName(String newName, ZoomVideoSDKUser pUser) {
        return IZoomVideoSDKUserHelper.changeName(IZoomVideoSDK.getUserHelper(), newName, ((ZoomVideoSDKUserImpl) pUser).getNativeHandle());
    }

    @Override
    public boolean makeHost(ZoomVideoSDKUser pUser) {
        return IZoomVideoSDKUserHelper.makeHost(IZoomVideoSDK.getUserHelper(), ((ZoomVideoSDKUserImpl) pUser).getNativeHandle());

    }

    @Override
    public boolean makeManager(ZoomVideoSDKUser pUser) {
        return IZoomVideoSDKUserHelper.makeManager(IZoomVideoSDK.getUserHelper(), ((ZoomVideoSDKUserImpl) pUser).getNativeHandle());
    }

    @Override
    public boolean removeUser(ZoomVideoSDKUser pUser) {
        return IZoomVideoSDKUserHelper.removeUser(IZoomVideoSDK.getUserHelper(), ((ZoomVideoSDKUserImpl) pUser).getNativeHandle());
    }

    @Override
    public boolean revokeManager(ZoomVideoSDKUser pUser) {
        return IZoomVideoSDKUserHelper.revokeManager(IZoomVideoSDK.getUserHelper(), ((ZoomVideoSDKUserImpl) pUser).getNativeHandle());
    }

}
