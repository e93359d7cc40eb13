/*
 * Wraps another ImageAnalysis.Analyzer so that only frame analysis reaches it; resolution,
 * coordinate-system and transform calls are answered by AnalyzerCompat instead of by the wrapped
 * analyzer.
 */
package camera;

import android.graphics.Matrix;
import android.util.Size;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;

public final class AnalyzerWrapper implements ImageAnalysis.Analyzer {
    public final ImageAnalysis.Analyzer analyzer;

    public AnalyzerWrapper(ImageAnalysis.Analyzer analyzer) {
        this.analyzer = analyzer;
    }

    @Override
    public final void analyze(ImageProxy image) {
        // Each frame goes straight to the wrapped analyzer; this wrapper does not close the
        // ImageProxy, so the wrapped analyzer must.
        analyzer.analyze(image);
    }

    @Override
    public Size getDefaultTargetResolution() {
        return AnalyzerCompat.getDefaultTargetResolution(this);
    }

    @Override
    public int getTargetCoordinateSystem() {
        return AnalyzerCompat.getTargetCoordinateSystem(this);
    }

    @Override
    public void updateTransform(Matrix matrix) {
        AnalyzerCompat.setTransform(this, matrix);
    }
}
