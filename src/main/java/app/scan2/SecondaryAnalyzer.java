/*
 * Forwards each CameraX analysis frame to CameraScanView2.dispatchSecondary, which gates it and
 * passes it to the secondary decoder.
 */
package app.scan2;

import androidx.camera.core.ImageAnalysis;

public final class SecondaryAnalyzer implements ImageAnalysis.Analyzer {
    public final CameraScanView2 view;

    public SecondaryAnalyzer(CameraScanView2 view) {
        this.view = view;
    }

    @Override public void analyze(androidx.camera.core.ImageProxy imageProxy) {
        CameraScanView2.dispatchSecondary(view, imageProxy);
    }
}
