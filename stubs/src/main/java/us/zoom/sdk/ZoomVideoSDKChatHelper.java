// Stand-in for the Zoom Video SDK 1.9.x type us.zoom.sdk.ZoomVideoSDKChatHelper, which no registry serves.
// Handed to delegates only; the stand-in has no in-session chat.
package us.zoom.sdk;

public interface ZoomVideoSDKChatHelper {
}
