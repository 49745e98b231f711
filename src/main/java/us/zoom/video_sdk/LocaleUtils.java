/*
 * Returns the default locale, using the display category when a policy flag asks for it, and can
 * fold several error codes into one.
 */
package us.zoom.video_sdk;

import java.util.Locale;

public class LocaleUtils {
    public static Locale getLocale() {
        if (CameraPreloadPolicy.useDisplayLocale()) {
            return Locale.getDefault(Locale.Category.DISPLAY);
        }
        return Locale.getDefault();
    }

    public static int mapErrorCode(int code) {
        if (!CameraPreloadPolicy.shouldMapErrorCodes()) {
            return code;
        }
        // For example, 2005 becomes 2038 while 2004 passes through unchanged; when the policy flag
        // is off, every code is returned as it came in.
        switch (code) {
            case 2002:
            case 2003:
            case 2005:
            case 2006:
            case 2007:
            case 2010:
                return 2038;
            default:
                return code;
        }
    }
}
