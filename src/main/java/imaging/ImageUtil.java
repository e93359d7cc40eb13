package imaging;

import android.media.Image;

import java.nio.ByteBuffer;

/**
 * Copies camera images into byte arrays.
 */
public final class ImageUtil {

    private ImageUtil() {
    }

    /**
     * Writes a YUV_420_888 image into out as NV21: the Y rows, then V and U interleaved at half
     * resolution. out holds at least width * height * 3 / 2 bytes.
     */
    public static void copyToBytes(Image image, byte[] out) {
        int width = image.getWidth();
        int height = image.getHeight();
        Image.Plane[] planes = image.getPlanes();
        ByteBuffer y = planes[0].getBuffer();
        int yRowStride = planes[0].getRowStride();
        int position = 0;
        for (int row = 0; row < height; row++) {
            y.position(row * yRowStride);
            y.get(out, position, width);
            position += width;
        }
        ByteBuffer u = planes[1].getBuffer();
        ByteBuffer v = planes[2].getBuffer();
        int chromaRowStride = planes[1].getRowStride();
        int chromaPixelStride = planes[1].getPixelStride();
        for (int row = 0; row < height / 2; row++) {
            for (int col = 0; col < width / 2; col++) {
                int index = row * chromaRowStride + col * chromaPixelStride;
                out[position++] = v.get(index);
                out[position++] = u.get(index);
            }
        }
    }
}
