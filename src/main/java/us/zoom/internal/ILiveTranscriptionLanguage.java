/*
 * Reads the id and display name of one live transcription language from native data named by a
 * handle, each call forwarding to a private native method.
 */
package us.zoom.internal;

public class ILiveTranscriptionLanguage {

    public static int getLTTLanguageID(long nativeHandle) {
        return getLTTLanguageIDImpl(nativeHandle);
    }

    private static native int getLTTLanguageIDImpl(long nativeHandle);

    public static String getLTTLanguageName(long nativeHandle) {
        return getLTTLanguageNameImpl(nativeHandle);
    }

    private static native String getLTTLanguageNameImpl(long nativeHandle);
}
