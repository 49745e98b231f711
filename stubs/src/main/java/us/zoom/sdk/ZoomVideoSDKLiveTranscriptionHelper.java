// Stand-in for the Zoom Video SDK 1.9.x type us.zoom.sdk.ZoomVideoSDKLiveTranscriptionHelper, which no registry serves.
// Its nested types appear in delegate callbacks only; the stand-in does no transcription.
package us.zoom.sdk;

public interface ZoomVideoSDKLiveTranscriptionHelper {

    interface ILiveTranscriptionMessageInfo {
    }

    interface ILiveTranscriptionLanguage {
    }

    enum ZoomVideoSDKLiveTranscriptionOperationType {
        ZoomVideoSDKLiveTranscription_OperationType_None
    }

    enum ZoomVideoSDKLiveTranscriptionStatus {
    }
}
