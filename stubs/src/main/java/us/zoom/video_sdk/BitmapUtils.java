// Stand-in for us.zoom.video_sdk.BitmapUtils of the Zoom Video SDK, which the repo's copy of the SDK's
// internal layer (src/main/java/us) calls but does not hold; written from those callers: a picture
// file read into a bitmap of at most the given area (in pixels), sampled down by powers of two.
package us.zoom.video_sdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapUtils {
    private BitmapUtils() {
    }

    /** The bitmap, or null when the file cannot be read; mutable and RGB565 as asked. */
    public static Bitmap loadBitmap(String path, int maxArea, boolean mutable, boolean rgb565) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while ((long) (bounds.outWidth / options.inSampleSize) * (bounds.outHeight / options.inSampleSize) > maxArea) {
            options.inSampleSize *= 2;
        }
        options.inMutable = mutable;
        options.inPreferredConfig = rgb565 ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeFile(path, options);
    }
}
