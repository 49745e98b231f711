// Stand-in for the Zoom Video SDK 1.9.x type us.zoom.sdk.ZoomVideoSDKDialInNumberType, which no registry serves: the kind of a dial-in number.
package us.zoom.sdk;

public enum ZoomVideoSDKDialInNumberType {
    ZoomVideoSDKDialInNumType_None
}
