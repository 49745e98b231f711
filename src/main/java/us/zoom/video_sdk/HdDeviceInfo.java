/*
 * Logs the device model and manufacturer, then reports full-HD support only for a single
 * manufacturer name, matched case-insensitively.
 */
package us.zoom.video_sdk;

import android.os.Build;

public class HdDeviceInfo {
    public static boolean isFullHdSupported() {
        StringBuilder sb = StringBuilderFactory.create("isDeviceSupportFullHD MODEL:");
        sb.append(Build.MODEL);
        sb.append(" MANUFACTURER:");
        sb.append(Build.MANUFACTURER);
        ZoomLog.debug("DeviceInfo", sb.toString());
        // The log line is written on every call, before this check.
        if (Build.MANUFACTURER.equalsIgnoreCase("Oculus")) {
            return true;
        }
        return false;
    }
}
