// Stand-in for the Zoom Video SDK 1.9.x type us.zoom.sdk.ZoomVideoSDKPreProcessRawData, which no registry serves: a camera frame handed to a pre-processor; the SDK's internal layer implements it.
package us.zoom.sdk;

public interface ZoomVideoSDKPreProcessRawData {
}
