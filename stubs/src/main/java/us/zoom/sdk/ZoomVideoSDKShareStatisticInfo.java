// Stand-in for the Zoom Video SDK 1.9.x type us.zoom.sdk.ZoomVideoSDKShareStatisticInfo, which no registry serves: the statistics of a user's share, as the SDK's internal layer builds them.
package us.zoom.sdk;

public interface ZoomVideoSDKShareStatisticInfo {
}
