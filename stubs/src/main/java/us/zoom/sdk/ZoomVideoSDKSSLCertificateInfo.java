// Stand-in for the Zoom Video SDK 1.9.x type us.zoom.sdk.ZoomVideoSDKSSLCertificateInfo, which no registry serves.
// Handed to delegates only.
package us.zoom.sdk;

public interface ZoomVideoSDKSSLCertificateInfo {
}
