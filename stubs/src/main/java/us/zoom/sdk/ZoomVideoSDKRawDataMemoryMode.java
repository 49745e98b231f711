// Stand-in for the Zoom Video SDK 1.9.x type us.zoom.sdk.ZoomVideoSDKRawDataMemoryMode, which no registry serves.
// Where raw media data would be kept; the stand-in only records the choice.
package us.zoom.sdk;

public enum ZoomVideoSDKRawDataMemoryMode {
    /**
     * The SDK also has Stack.
     */
    ZoomVideoSDKRawDataMemoryModeHeap
}
