// Stand-in for the Zoom Video SDK 1.9.x type us.zoom.sdk.ZoomVideoSDKVideoOption, which no registry
// serves: whether joinSession starts with the user's own video on.
package us.zoom.sdk;

public class ZoomVideoSDKVideoOption {
    public boolean localVideoOn;
}
