/*
 * One shared instance with no state stands in for a missing listener. The scan view can call any
 * state callback without checking for null.
 */
package noop;

import java.util.List;

import app.scan.camera.ScanResult2;
import app.scan.camera.ScanStateListener;

/**
 * The state listener of a scan view that was given none: ignores every event.
 */
public final class NoOpScanStateListener implements ScanStateListener {
    public static final NoOpScanStateListener INSTANCE = new NoOpScanStateListener();

    /**
     * The private constructor leaves INSTANCE as the only instance.
     */
    private NoOpScanStateListener() {
    }

    /**
     * Errors are dropped here without a log, camera errors included.
     */
    @Override public void onError(Exception e) { }
    @Override public void onResults(List<ScanResult2> list) { }
    @Override public void onStarted() { }
    @Override public void onPaused() { }
    @Override public void onResumed() { }
    @Override public void onStopped() { }
    @Override public void onDestroyed() { }
    @Override public void onCameraError(Exception e) { }
}
