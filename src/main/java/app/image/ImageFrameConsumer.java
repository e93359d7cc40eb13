package app.image;

import android.graphics.ImageFormat;
import android.media.Image;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import imaging.ImageUtil;

import com.otaliastudios.cameraview.frame.Frame;
import com.otaliastudios.cameraview.frame.FrameProcessor;

/**
 * Turns pooled images into NV21 ImageFrames. Frames in any other format or data class are dropped
 * without a call.
 */
public abstract class ImageFrameConsumer implements FrameProcessor {
    public byte[] buffer;

    @Override
    public final void process(@NonNull Frame image) {
        if (image.getFormat() == ImageFormat.NV21 && image.getDataClass() == byte[].class) {
            onFrame(new ImageFrame((byte[]) image.getData(), image.getSize(), image.getRotation(), image.getTime()));
        } else if (image.getFormat() == ImageFormat.YUV_420_888 && image.getDataClass() == Image.class) {
            // Allocated on the first YUV frame and reused for every later one. For example,
            // 640x480 at 12 bits per pixel gives 460800 bytes.
            if (buffer == null) {
                int bpp = ImageFormat.getBitsPerPixel(image.getFormat());
                buffer = new byte[(int) Math.ceil((long) (image.getSize().getWidth() * image.getSize().getHeight() * bpp) / 8.0)];
            }
            // The copy fills the shared buffer before onFrame sees it.
            ImageUtil.copyToBytes((Image) image.getData(), buffer);
            onFrame(new ImageFrame(buffer, image.getSize(), image.getRotation(), image.getTime()));
        }
    }

    /**
     * The frame's data may be reused once this returns, so copy it if you need to keep it.
     */
    @WorkerThread
    public abstract void onFrame(@NonNull ImageFrame frame);
}
