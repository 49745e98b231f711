// Stand-in for WebRTC's VideoCapturer as shipped in Twilio Video (tvi.webrtc; the served 7.10.2
// needs native libraries): a camera a LocalVideoTrack is made from (Camera2Capturer, CameraCapturer).
// The stand-in captures nothing.
package tvi.webrtc;

/**
 * This interface is empty, while WebRTC's VideoCapturer declares initialize, startCapture,
 * stopCapture, changeCaptureFormat, dispose and isScreencast.
 */
public interface VideoCapturer {
}
