/*
 * Static forwarding layer for live transcription and translation on a native object named by the
 * long handler. Each public method calls its private native twin with the same arguments and
 * returns the result untouched, and no Java state is kept between calls. List-returning calls hand
 * back a List<Long> built entirely by native code.
 */
package us.zoom.internal;

import java.util.List;

public class IZoomVideoSDKLiveTranscriptionHelper {
    private static native boolean canStartLiveTranscriptionImpl(long handler);

    private static native int enableReceiveSpokenLanguageContentImpl(long handler, boolean enable);

    /**
     * The List<Long> results are produced by native code; whether an empty list or null means no
     * entries is decided there, so callers should handle both.
     */
    private static native List<Long> getAvailableSpokenLanguagesImpl(long handler);

    private static native List<Long> getAvailableTranslationLanguagesImpl(long handler);

    private static native List<Long> getHistoryTranslationMessageListImpl(long handler);

    /**
     * Status comes back two ways: the int return value and whatever the native side writes into
     * the JNIOutPut the caller supplies and reads after the call.
     */
    private static native int getLiveTranscriptionStatusImpl(long handler, JNIOutPut output);

    private static native long getSpokenLanguageImpl(long handler);

    private static native long getTranslationLanguageImpl(long handler);

    private static native boolean isAllowViewHistoryTranslationMessageEnabledImpl(long handler);

    private static native boolean isReceiveSpokenLanguageContentEnabledImpl(long handler);

    /**
     * setSpokenLanguage and setTranslationLanguage take an int while the matching getters return
     * long, so a value read back must be narrowed with a cast before it can be passed in again.
     */
    private static native int setSpokenLanguageImpl(long handler, int spokenLanguage);

    private static native int setTranslationLanguageImpl(long handler, int translationLanguage);

    private static native int startLiveTranscriptionImpl(long handler);

    private static native int stopLiveTranscriptionImpl(long handler);

    public static int getLiveTranscriptionStatus(long handler, JNIOutPut output) {
        return getLiveTranscriptionStatusImpl(handler, output);
    }

    public static boolean canStartLiveTranscription(long handler) {
        return canStartLiveTranscriptionImpl(handler);
    }

    public static int startLiveTranscription(long handler) {
        return startLiveTranscriptionImpl(handler);
    }

    public static int stopLiveTranscription(long handler) {
        return stopLiveTranscriptionImpl(handler);
    }

    public static boolean isReceiveSpokenLanguageContentEnabled(long handler) {
        return isReceiveSpokenLanguageContentEnabledImpl(handler);
    }

    public static int enableReceiveSpokenLanguageContent(long handler, boolean enable) {
        return enableReceiveSpokenLanguageContentImpl(handler, enable);
    }

    public static List<Long> getAvailableSpokenLanguages(long handler) {
        return getAvailableSpokenLanguagesImpl(handler);
    }

    public static long getSpokenLanguage(long handler) {
        return getSpokenLanguageImpl(handler);
    }

    public static int setSpokenLanguage(long handler, int spokenLanguage) {
        return setSpokenLanguageImpl(handler, spokenLanguage);
    }

    public static List<Long> getAvailableTranslationLanguages(long handler) {
        return getAvailableTranslationLanguagesImpl(handler);
    }

    public static long getTranslationLanguage(long handler) {
        return getTranslationLanguageImpl(handler);
    }

    public static int setTranslationLanguage(long handler, int translationLanguage) {
        return setTranslationLanguageImpl(handler, translationLanguage);
    }

    public static List<Long> getHistoryTranslationMessageList(long handler) {
        return getHistoryTranslationMessageListImpl(handler);
    }

    public static boolean isAllowViewHistoryTranslationMessageEnabled(long handler) {
        return isAllowViewHistoryTranslationMessageEnabledImpl(handler);
    }
}
