// Stand-in for us.zoom.internal.ZoomVideoSDKAudioRawDataImpl of the Zoom Video SDK's internal layer, which the repo's copy
// of that layer (src/main/java/us) calls but does not hold; written from those callers: a block
// of raw audio handed to a virtual speaker.
package us.zoom.internal;

import java.nio.ByteBuffer;
import us.zoom.sdk.ZoomVideoSDKAudioRawData;

public class ZoomVideoSDKAudioRawDataImpl implements ZoomVideoSDKAudioRawData {
    private final ByteBuffer buffer;
    private final int bufferLen;
    private final int sampleRate;
    private final int channelNum;
    private final long nativeHandle;

    public ZoomVideoSDKAudioRawDataImpl(ByteBuffer buffer, int bufferLen, int sampleRate, int channelNum, long nativeHandle) {
        this.buffer = buffer;
        this.bufferLen = bufferLen;
        this.sampleRate = sampleRate;
        this.channelNum = channelNum;
        this.nativeHandle = nativeHandle;
    }
}
