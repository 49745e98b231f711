// Stand-in for us.zoom.internal.ShareOption of the Zoom Video SDK's internal layer, which the repo's copy
// of that layer (src/main/java/us) calls but does not hold; written from those callers: the
// options a share starts with, handed to the native layer as they are.
package us.zoom.internal;

public class ShareOption {
}
