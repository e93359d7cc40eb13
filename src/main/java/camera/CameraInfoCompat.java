/*
 * Reports every capability it is asked about as unsupported: focus metering for a given action,
 * camera-info support and zero shutter lag all return false whatever the arguments are.
 */
package camera;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.ExperimentalZeroShutterLag;
import androidx.camera.core.FocusMeteringAction;

/**
 * A class that provides compatibility utility methods for CameraX CameraInfo class.
 */
public final class CameraInfoCompat {

    @SuppressWarnings({"UnusedVariable"})
    public static boolean isFocusMeteringSupported(CameraInfo info,
                                                   @NonNull FocusMeteringAction action) {
        return false;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public static boolean isCameraInfoSupported(CameraInfo info) {
        return false;
    }

    /**
     * Marked with the ExperimentalZeroShutterLag opt-in annotation, so callers must opt in to that
     * API to call it.
     */
    @ExperimentalZeroShutterLag
    public static boolean isZeroShutterLagSupported(CameraInfo info) {
        return false;
    }
}
