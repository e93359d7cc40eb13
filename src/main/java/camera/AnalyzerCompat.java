/*
 * Fixed-answer helpers that AnalyzerWrapper delegates its optional Analyzer methods to: no default
 * resolution, the original coordinate system, and transform updates that are ignored.
 */
package camera;

import android.graphics.Matrix;
import android.util.Size;

import androidx.annotation.Nullable;
import androidx.camera.core.ImageAnalysis;

/**
 * A class that provides compatibility utility methods for CameraX {@link ImageAnalysis.Analyzer} class.
 */
@SuppressWarnings({"UnusedVariable"})
public final class AnalyzerCompat {

    // The analyzer argument is not read; null is returned for every analyzer.
    public static @Nullable Size getDefaultTargetResolution(ImageAnalysis.Analyzer analyzer) {
        return null;
    }

    public static int getTargetCoordinateSystem(ImageAnalysis.Analyzer analyzer) {
        return ImageAnalysis.COORDINATE_SYSTEM_ORIGINAL;
    }

    public static void setTransform(ImageAnalysis.Analyzer analyzer, @Nullable Matrix matrix) {

    }
}
