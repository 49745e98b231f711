// Stand-in for com.zipow.nydus.VideoSize, a part of the Zoom SDK's native core that no registry serves and that the
// Zoom Video SDK's internal layer (src/main/java/us) calls; written from those callers: a width and
// height.

package com.zipow.nydus;

public class VideoSize {
    public int width;
    public int height;

    public VideoSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
