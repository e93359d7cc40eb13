package camera;

import android.graphics.Matrix;

import androidx.annotation.NonNull;
import androidx.camera.core.ImageInfo;

/**
 * A class that provides compatibility utility methods for CameraX ImageInfo class.
 */
public final class ImageInfoCompat {

    @SuppressWarnings({"ConstantConditions"})
    public static @NonNull Matrix getImageMatrix(ImageInfo info) {
        // A fresh identity matrix on every call; info is not read.
        return new Matrix();
    }
}
