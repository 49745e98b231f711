// Stand-in for the Zoom Video SDK 1.9.x type us.zoom.sdk.ZoomVideoSDKVideoCapability, which no registry serves: a size, frame rate and data mode an external video source can send; the SDK's internal layer implements it.
package us.zoom.sdk;

public interface ZoomVideoSDKVideoCapability {
    int getWidth();

    int getHeight();

    int getFrame();

    ZoomVideoSDKVideoSourceDataMode getDataMode();

    void setWidth(int width);

    void setHeight(int height);

    void setDataMode(ZoomVideoSDKVideoSourceDataMode dataMode);
}
