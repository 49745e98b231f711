// Stand-in for the Zoom Video SDK 1.9.x type us.zoom.sdk.ZoomVideoSDKVirtualBackgroundHelper, which no registry serves: manages virtual backgrounds; the SDK's native layer makes it.
package us.zoom.sdk;

/**
 * Declares no methods in this stub, unlike the SDK's helper, which adds, removes, lists and
 * selects virtual background items.
 */
public interface ZoomVideoSDKVirtualBackgroundHelper {
}
