// Stand-in for the Zoom Video SDK 1.9.x type us.zoom.sdk.ZoomVideoSDKVideoSourceDataMode, which no registry serves: how an external source's frames are laid out.
package us.zoom.sdk;

public enum ZoomVideoSDKVideoSourceDataMode {
    videoSourceDataMode_None,
    videoSourceDataMode_Horizontal,
    videoSourceDataMode_Vertical
}
