/*
 * Passes frame and status events for one raw-data delegate on to it. createRawdataDelegateImpl
 * yields the native listener handle that JNIMappingHelper records. Frames arrive as separate Y, U
 * and V buffers and are wrapped into one raw-data object, and status ints are mapped to enum
 * values before reaching the delegate.
 */
package us.zoom.internal;

import java.nio.ByteBuffer;

import us.zoom.sdk.ZoomVideoSDKRawDataPipeDelegate;

public class RawDataPipeDelegateJNI {
	private ZoomVideoSDKRawDataPipeDelegate delegate;

	public RawDataPipeDelegateJNI(ZoomVideoSDKRawDataPipeDelegate delegate) {
		this.delegate = delegate;
	}

	public void onRawDataFrameReceived(
			ByteBuffer yBuffer,
			ByteBuffer uBuffer,
			ByteBuffer vBuffer,
			boolean bIsOriginalData,
			int width,
			int height,
			int streamID,
			long timestamp,
			long anno1,
			long anno2,
			long anno3) {
		// With a null delegate the frame is dropped and no wrapper object is built.
		if (delegate != null) {
			ZoomVideoSDKVideoRawDataImpl videoRawData = new ZoomVideoSDKVideoRawDataImpl(yBuffer, uBuffer, vBuffer, bIsOriginalData, width, height, streamID, 0, timestamp, anno1, anno2, anno3);
			delegate.onRawDataFrameReceived(videoRawData);
		}
	}

	public void onRawDataStatusChanged(int status) {
		if (delegate != null) {
			// Unknown status codes arrive at the delegate as RawData_Off.
			delegate.onRawDataStatusChanged(JNIMappingHelper.mappingRawDataStatus(status));
		}
	}

	public native long createRawdataDelegateImpl();

	public static native void release(long raw_delegate);
}
