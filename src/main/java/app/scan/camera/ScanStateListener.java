/*
 * Receives scan results and lifecycle and error events from a camera scanner.
 */
package app.scan.camera;

import java.util.List;

public interface ScanStateListener {
    void onError(Exception e);
    void onResults(List<ScanResult2> list);
    void onStarted();
    void onPaused();
    void onResumed();
    void onStopped();
    void onDestroyed();
    void onCameraError(Exception e);
}
