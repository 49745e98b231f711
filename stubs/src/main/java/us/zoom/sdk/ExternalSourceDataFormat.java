// Stand-in for the Zoom Video SDK 1.9.x type us.zoom.sdk.ExternalSourceDataFormat, which no registry serves: the layout of frames an external source sends (the SDK's internal layer passes its ordinal on).
package us.zoom.sdk;

public enum ExternalSourceDataFormat {
    ExternalSourceDataFormat_I420_Full
}
