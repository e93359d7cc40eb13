/*
 * Runs ZXing on one camera preview frame on AsyncTask's thread pool. start queues the task;
 * doInBackground reads the preview size, turns the luminance plane a quarter turn clockwise in
 * portrait, then tries a hybrid binarizer and falls back to a global histogram binarizer.
 */
package decoder;

import android.hardware.Camera;
import android.os.AsyncTask;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;

import barcode.BarcodeDecoder;
import preview.CameraPreview2;

/**
 * Decodes one NV21 preview frame with ZXing off the main thread; null when the frame holds no code.
 */
public class DecodeTask extends AsyncTask<Void, Void, DecodeResult> {
    private final Camera camera;
    private final byte[] data;
    private final DecodeConfig config;

    public DecodeTask(Camera camera, byte[] data, CameraPreview2 view, DecodeConfig config) {
        this.camera = camera;
        this.data = data;
        this.config = config;
    }

    public DecodeTask start() {
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return this;
    }

    @Override
    public DecodeResult doInBackground(Void... voids) {
        // The size is read when decoding runs, so the frame must match the camera's current
        // preview size.
        Camera.Size size = camera.getParameters().getPreviewSize();
        int width = size.width;
        int height = size.height;
        byte[] frame = data;
        if (config.portrait) {
            frame = new byte[data.length];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // With width 4 and height 3, the pixel at x 1, y 0 lands at index 1*3+3-0-1 =
                    // 5, which is row 1, column 2 of the 3-wide result. Only the luminance bytes
                    // are written, and they are all the source reads.
                    frame[x * height + height - y - 1] = data[x + y * width];
                }
            }
            int tmp = width;
            width = height;
            height = tmp;
        }
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(frame, width, height, 0, 0, width, height, false);
        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(BarcodeDecoder.allHints);
        Result result;
        try {
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (NotFoundException e) {
            try {
                result = reader.decodeWithState(new BinaryBitmap(new GlobalHistogramBinarizer(source)));
            } catch (NotFoundException e2) {
                return null;
            }
        } finally {
            // reset runs after either attempt, whether or not it found a code.
            reader.reset();
        }
        return new DecodeResult(result.getText());
    }
}
