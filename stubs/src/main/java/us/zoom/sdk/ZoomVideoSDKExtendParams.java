// Stand-in for the Zoom Video SDK 1.9.x type us.zoom.sdk.ZoomVideoSDKExtendParams, which no
// registry serves: extra settings given to initialize, kept as set.
package us.zoom.sdk;

public class ZoomVideoSDKExtendParams {
    public String speakerTestFilePath;
}
