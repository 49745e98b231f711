/*
 * Forwards start and stop of audio sending to a native share-audio source. The start call also
 * passes a raw-data handle, and neither call returns anything.
 */
package us.zoom.internal;

public class IZoomVideoSDKShareAudioSource {
    private static native void onStartSendAudioImpl(long nativeRef,long pSampleAudioRawData);
    public static void onStartSendAudio(long nativeRef,long pSampleAudioRawData) {onStartSendAudioImpl(nativeRef,pSampleAudioRawData);}
        
    private static native void onStopSendAudioImpl(long nativeRef);
    public static void onStopSendAudio(long nativeRef) {onStopSendAudioImpl(nativeRef);}
}
