// Stand-in for the Zoom Video SDK 1.9.x type us.zoom.sdk.ZoomVideoSDKVideoSourcePreProcessor, which no registry serves: pre-processes the camera's frames before they are sent (the app implements it).
package us.zoom.sdk;

public interface ZoomVideoSDKVideoSourcePreProcessor {
    void onPreProcessRawData(ZoomVideoSDKPreProcessRawData rawData);
}
