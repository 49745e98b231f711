// Stand-in for the Zoom Video SDK 1.9.x type us.zoom.sdk.ZoomVideoSDKUser, which no registry serves:
// a user in the session. See LocalUser. The other members are the ones the SDK's internal layer
// (src/main/java/us, ZoomVideoSDKUserImpl) implements; the stand-in's own users have only a video
// canvas, so for them those members report that the stand-in does not do this.
package us.zoom.sdk;

import java.util.List;

public interface ZoomVideoSDKUser {
    ZoomVideoSDKVideoCanvas getVideoCanvas();

    default String getUserID() {
        throw StandIn.unsupported();
    }

    default String getUserName() {
        throw StandIn.unsupported();
    }

    default String getCustomIdentity() {
        throw StandIn.unsupported();
    }

    default boolean isHost() {
        throw StandIn.unsupported();
    }

    default boolean isManager() {
        throw StandIn.unsupported();
    }

    default boolean hasIndividualRecordingConsent() {
        throw StandIn.unsupported();
    }

    default ZoomVideoSDKAudioStatus getAudioStatus() {
        throw StandIn.unsupported();
    }

    default ZoomVideoSDKVideoStatus getVideoStatus() {
        throw StandIn.unsupported();
    }

    default ZoomVideoSDKShareStatus getShareStatus() {
        throw StandIn.unsupported();
    }

    default ZoomVideoSDKVideoStatisticInfo getVideoStatisticInfo() {
        throw StandIn.unsupported();
    }

    default ZoomVideoSDKShareStatisticInfo getShareStatisticInfo() {
        throw StandIn.unsupported();
    }

    default ZoomVideoSDKVideoCanvas getShareCanvas() {
        throw StandIn.unsupported();
    }

    default ZoomVideoSDKRawDataPipe getVideoPipe() {
        throw StandIn.unsupported();
    }

    default ZoomVideoSDKRawDataPipe getSharePipe() {
        throw StandIn.unsupported();
    }

    default List<ZoomVideoSDKVideoCanvas> getMultiCameraCanvasList() {
        throw StandIn.unsupported();
    }

    default List<ZoomVideoSDKRawDataPipe> getMultiCameraStreamList() {
        throw StandIn.unsupported();
    }

    default ZoomVideoSDKRemoteCameraControlHelper getRemoteCameraControlHelper() {
        throw StandIn.unsupported();
    }

    default boolean canSetUserVolume(boolean isShareVolume) {
        throw StandIn.unsupported();
    }

    default float getUserVolume(boolean isShareVolume) {
        throw StandIn.unsupported();
    }

    default boolean setUserVolume(float volume, boolean isShareVolume) {
        throw StandIn.unsupported();
    }
}
