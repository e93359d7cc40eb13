package app.image;

import android.graphics.ImageFormat;

import com.otaliastudios.cameraview.size.Size;

/**
 * Holds one camera frame. The format is always NV21, whichever path built it.
 */
public class ImageFrame {
    /**
     * On the YUV path this is the consumer's shared buffer, so the next frame overwrites it.
     */
    public final byte[] data;
    public final Size info;
    public final int rotation;
    public final int format = ImageFormat.NV21;
    public final long timestamp;

    public ImageFrame(byte[] data, Size info, int rotation, long timestamp) {
        this.data = data;
        this.info = info;
        this.rotation = rotation;
        this.timestamp = timestamp;
    }
}
