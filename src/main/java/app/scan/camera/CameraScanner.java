/*
 * Controls a camera-based scanner: torch, camera start and stop, focus, lifecycle binding,
 * scan-result callbacks and the choice of decoding strategy.
 */
package app.scan.camera;

import androidx.lifecycle.LifecycleOwner;

public interface CameraScanner {
    void disableTorch();

    void enableTorch();

    void stopSpot();

    void startCamera();

    void stopCamera();

    void focus();

    void setLifecycleOwner(LifecycleOwner lifecycleOwner);

    void setCameraScanCallback(ScanStateListener callback);

    void setScanAlgorithmStrategy(int strategyInt);

    @Deprecated
    void setCameraScanAncillaryCallback(ScanAncillaryCallback callback);
}
