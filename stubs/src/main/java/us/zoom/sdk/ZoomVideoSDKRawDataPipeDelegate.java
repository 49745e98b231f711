// Stand-in for the Zoom Video SDK 1.9.x type us.zoom.sdk.ZoomVideoSDKRawDataPipeDelegate, which no registry serves: receives a raw video pipe's frames and status (the app implements it; the SDK's internal layer calls it).
package us.zoom.sdk;

public interface ZoomVideoSDKRawDataPipeDelegate {
    void onRawDataFrameReceived(ZoomVideoSDKVideoRawData rawData);

    void onRawDataStatusChanged(RawDataStatus status);

    enum RawDataStatus {
        RawData_Off
    }
}
