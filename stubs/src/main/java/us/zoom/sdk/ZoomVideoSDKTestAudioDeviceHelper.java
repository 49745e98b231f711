// Stand-in for the Zoom Video SDK 1.9.x type us.zoom.sdk.ZoomVideoSDKTestAudioDeviceHelper, which no registry serves: tests the microphone and the speaker before a session; the SDK's internal layer implements it.
package us.zoom.sdk;

public interface ZoomVideoSDKTestAudioDeviceHelper {
    int startMicTest();

    int stopMicTest();

    int playMicTest();

    int startSpeakerTest();

    int stopSpeakerTest();
}
