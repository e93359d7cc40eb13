package util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

/**
 * Photo bitmaps of the camera functions: decoding JPEG bytes no larger than needed and turned by
 * a rotation, and scaling down to fit a bound.
 */
public final class BitmapUtils {

    private BitmapUtils() {
    }

    /**
     * Decodes data with the largest power-of-two sample size that keeps the picture at least
     * maxWidth x maxHeight (or its own size), then turns it by rotation degrees (-1 or 0: as it
     * is). Returns null when data is no image.
     */
    public static Bitmap decodeBitmap(byte[] data, int maxWidth, int maxHeight,
            BitmapFactory.Options options, int rotation) {
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        boolean turned = rotation == 90 || rotation == 270;
        int width = turned ? options.outHeight : options.outWidth;
        int height = turned ? options.outWidth : options.outHeight;
        int sample = 1;
        while (width / (sample * 2) >= maxWidth && height / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (bitmap == null || rotation <= 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    /**
     * The bitmap itself when it fits maxWidth x maxHeight, else a copy scaled down to fit, keeping
     * its aspect ratio.
     */
    public static Bitmap scaleBitmap(Bitmap source, int maxWidth, int maxHeight) {
        int width = source.getWidth();
        int height = source.getHeight();
        if (width <= maxWidth && height <= maxHeight) {
            return source;
        }
        float ratio = Math.min((float) maxWidth / width, (float) maxHeight / height);
        return Bitmap.createScaledBitmap(source, Math.max(1, Math.round(width * ratio)),
                Math.max(1, Math.round(height * ratio)), true);
    }
}
