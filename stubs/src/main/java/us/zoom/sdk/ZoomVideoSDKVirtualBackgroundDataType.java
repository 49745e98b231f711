// Stand-in for the Zoom Video SDK 1.9.x type us.zoom.sdk.ZoomVideoSDKVirtualBackgroundDataType, which no registry serves: the kind of a virtual background item.
package us.zoom.sdk;

/**
 * Only the None value exists here; the SDK's enum also names blur and image kinds.
 */
public enum ZoomVideoSDKVirtualBackgroundDataType {
    ZoomVideoSDKVirtualBackgroundDataType_None
}
