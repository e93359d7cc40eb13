package camera;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;
import androidx.camera.core.Camera;
import androidx.camera.core.UseCase;

/**
 * A class that provides compatibility utility methods for CameraX UseCase class.
 */
public final class CameraUseCaseCompat {

    /**
     * Returns whether the use cases can combine on the specified camera; always reports true.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public static boolean isUseCaseSupported(Camera cameraId,
                                      @NonNull UseCase... cases) {
        // Neither the camera nor the use cases are inspected, so any combination, including an
        // empty one, passes.
        return true;
    }
}
