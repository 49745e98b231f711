/*
 * Holds one video capability (width, height, frame value and data mode) copied from a native
 * VideoCapabilityItem, and keeps a reference to that item so the setters write through to it.
 * Getters return only the local copies, so a change made directly on the native item is not seen
 * here. The frame value has no setter.
 */
package us.zoom.internal;

import us.zoom.sdk.ZoomVideoSDKVideoCapability;
import us.zoom.sdk.ZoomVideoSDKVideoSourceDataMode;

public class ZoomVideoSDKVideoCapabilityImpl implements ZoomVideoSDKVideoCapability {
    private int width;
    private int height;
    private int frame;
    private ZoomVideoSDKVideoSourceDataMode dataMode = ZoomVideoSDKVideoSourceDataMode.videoSourceDataMode_None;
    private VideoCapabilityItem nativeVideoCapabilityItem;

    /**
     * The item must not be null, since its fields are read before the reference is stored.
     */
    public ZoomVideoSDKVideoCapabilityImpl(
            VideoCapabilityItem videoCapabilityItem
    ) {
        this.width = videoCapabilityItem.width;
        this.height = videoCapabilityItem.height;
        this.frame = videoCapabilityItem.frame;
        this.dataMode = videoCapabilityItem.getConvertMode();

        // save native item
        this.nativeVideoCapabilityItem = videoCapabilityItem;

    }

    @Override
    public void setDataMode(ZoomVideoSDKVideoSourceDataMode dataMode) {
        this.dataMode = dataMode;

        if (nativeVideoCapabilityItem != null) {
            // native modes: 0 none, 1 horizontal, 2 vertical
            int value = 0;
            // Any mode other than horizontal or vertical, including null, is written to the native
            // item as 0, while the local field keeps the value passed in.
            if (dataMode == ZoomVideoSDKVideoSourceDataMode.videoSourceDataMode_Horizontal) {
                value = 1;
            } else if (dataMode == ZoomVideoSDKVideoSourceDataMode.videoSourceDataMode_Vertical) {
                value = 2;
            }
            nativeVideoCapabilityItem.setDataMode(value);
        }
    }

    @Override
    public void setHeight(int height) {
        this.height = height;

        if (nativeVideoCapabilityItem != null) {
            nativeVideoCapabilityItem.setHeight(height);
        }
    }

    @Override
    public void setWidth(int width) {
        this.width = width;

        if (nativeVideoCapabilityItem != null) {
            nativeVideoCapabilityItem.setWidth(width);
        }
    }

    @Override
    public ZoomVideoSDKVideoSourceDataMode getDataMode() {
        return this.dataMode;
    }

    @Override
    public int getFrame() {
        return this.frame;
    }

    @Override
    public int getHeight() {
        return this.height;
    }

    @Override
    public int getWidth() {
        return this.width;
    }
}
