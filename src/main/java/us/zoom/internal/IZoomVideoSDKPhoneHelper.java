/*
 * Static wrappers for phone features of a native object named by the handler; each public method
 * passes its arguments to a private native method and returns the result unchanged.
 */
package us.zoom.internal;

import java.util.List;

public class IZoomVideoSDKPhoneHelper {
    private static native int cancelInviteByPhoneImpl(long handler);

    private static native int getInviteByPhoneStatusImpl(long handler);

    private static native List<Long> getSessionDialInNumbersImpl(long handler);

    private static native List<Long> getSupportCountryInfoImpl(long handler);

    private static native int inviteByPhoneImpl(long handler, String name, String phoneNumber, String countryCode);

    private static native boolean isSupportPhoneFeatureImpl(long handler);

    public static boolean isSupportPhoneFeature(long handler) {
        return isSupportPhoneFeatureImpl(handler);
    }

    public static List<Long> getSupportCountryInfo(long handler) {
        return getSupportCountryInfoImpl(handler);
    }

    public static List<Long> getSessionDialInNumbers(long handler) {
        return getSessionDialInNumbersImpl(handler);
    }

    /**
     * inviteByPhone passes name, phone number and country code as separate strings in that order;
     * cancelInviteByPhone and getInviteByPhoneStatus take only the handler, so no invite id is
     * passed from Java.
     */
    public static int inviteByPhone(long handler, String name, String phoneNumber, String countryCode) {
        return inviteByPhoneImpl(handler, name, phoneNumber, countryCode);
    }

    public static int cancelInviteByPhone(long handler) {
        return cancelInviteByPhoneImpl(handler);
    }

    public static int getInviteByPhoneStatus(long handler) {
        return getInviteByPhoneStatusImpl(handler);
    }
}
