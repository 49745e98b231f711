// Stand-in for the Zoom Video SDK 1.9.x type us.zoom.sdk.ZoomVideoSDKRecordingConsentHandler, which no registry serves.
// Handed to delegates only; the stand-in does no recording.
package us.zoom.sdk;

public interface ZoomVideoSDKRecordingConsentHandler {

    enum ConsentType {
    }
}
