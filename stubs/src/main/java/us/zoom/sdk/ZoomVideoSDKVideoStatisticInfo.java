// Stand-in for the Zoom Video SDK 1.9.x type us.zoom.sdk.ZoomVideoSDKVideoStatisticInfo, which no registry serves: the statistics of a user's video, as the SDK's internal layer builds them.
package us.zoom.sdk;

/**
 * Declares no getters in this stub, unlike the SDK's interface, which reports the video's frame
 * size and frame rate.
 */
public interface ZoomVideoSDKVideoStatisticInfo {
}
