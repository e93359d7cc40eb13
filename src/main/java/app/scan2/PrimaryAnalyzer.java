/*
 * Forwards each CameraX analysis frame to CameraScanView2.dispatchPrimary for gating and decoding
 * on the primary path.
 */
package app.scan2;

import androidx.camera.core.ImageAnalysis;

public final class PrimaryAnalyzer implements ImageAnalysis.Analyzer {
    public final CameraScanView2 view;

    public PrimaryAnalyzer(CameraScanView2 view) {
        this.view = view;
    }

    @Override public void analyze(androidx.camera.core.ImageProxy imageProxy) {
        CameraScanView2.dispatchPrimary(view, imageProxy);
    }
}
