package noop;

import java.util.List;

import app.scan.camera.ScanAncillaryCallback;
import app.scan.camera.ScanResult2;

/**
 * The ancillary callback of a scan view that was given none: ignores every event.
 */
public final class NoOpAncillaryCallback implements ScanAncillaryCallback {
    public static final NoOpAncillaryCallback INSTANCE = new NoOpAncillaryCallback();

    private NoOpAncillaryCallback() {
    }

    @Override public void onStart() { }
    @Override public void onResult(Object result) { }
    @Override public void onDecoded(List<ScanResult2> list) { }
}
