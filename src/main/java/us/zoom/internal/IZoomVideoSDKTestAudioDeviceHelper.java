/*
 * Forwards microphone and speaker test commands, each with the test helper's native handle, to
 * private native methods and returns their int results unchanged. Mic recording is started with a
 * file path, stopped and played back through separate calls. Java tracks no test state, so the
 * order of those calls is whatever the caller issues.
 */
package us.zoom.internal;

public class IZoomVideoSDKTestAudioDeviceHelper {
    private static native int startMicTestRecordingImpl(long nativeRef,String filePath);
    public static int startMicTestRecording(long nativeRef,String filePath) { return startMicTestRecordingImpl(nativeRef,filePath);}
    
    private static native int stopMicTestRecordingImpl(long nativeRef);
    public static int stopMicTestRecording(long nativeRef) { return stopMicTestRecordingImpl(nativeRef);}
    
    private static native int startSpeakerTestImpl( long nativeRef,String video_file_path);
    public static int  startSpeakerTest(long  nativeRef,String video_file_path) { return startSpeakerTestImpl(nativeRef,video_file_path);}
    
    private static native int stopSpeakerTestImpl( long nativeRef);
    public static int stopSpeakerTest( long nativeRef) { return stopSpeakerTestImpl(nativeRef);}
        
    private static native int playMicTestRecordingImpl( long nativeRef);
    public static int playMicTestRecording(long nativeRef) { return playMicTestRecordingImpl(nativeRef);}
}
