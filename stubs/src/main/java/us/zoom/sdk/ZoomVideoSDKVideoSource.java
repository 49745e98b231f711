// Stand-in for the Zoom Video SDK 1.9.x type us.zoom.sdk.ZoomVideoSDKVideoSource, which no registry serves: an external video source (the app implements it; the SDK's internal layer calls it).
package us.zoom.sdk;

import java.util.List;

public interface ZoomVideoSDKVideoSource {
    void onInitialize(ZoomVideoSDKVideoSender sender, List<ZoomVideoSDKVideoCapability> supportCapabilityList, ZoomVideoSDKVideoCapability suggestCapability);

    void onPropertyChange(List<ZoomVideoSDKVideoCapability> supportCapabilityList, ZoomVideoSDKVideoCapability suggestCapability);

    void onStartSend();

    void onStopSend();

    void onUninitialized();
}
