// Stand-in for WebRTC's VideoSink as shipped in Twilio Video (tvi.webrtc; the served 7.10.2 needs
// native libraries): what a video track renders into (VideoView, VideoTextureView). The stand-in
// carries no frames, so a sink only marks where a track is shown.
package tvi.webrtc;

/**
 * This interface is empty, while WebRTC's VideoSink declares onFrame(VideoFrame), which is handed
 * each frame.
 */
public interface VideoSink {
}
