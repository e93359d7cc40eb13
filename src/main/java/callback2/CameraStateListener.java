/*
 * Callback interface through which a camera reports readiness, start and stop errors, and torch,
 * autofocus and zoom changes.
 */
package callback2;

import android.view.View;

public interface CameraStateListener {
    void onAutoFocusChanged(boolean openAutoFocus);

    void onReady();

    void onStartError(Throwable exception);

    void onStopError(Throwable exception);

    void onTorchChanged(boolean openTorch);

    void onZoomChanged(float zoom, View view);
}
