/*
 * Receives start, raw result and decoded-list events through the older, deprecated callback path.
 */
package app.scan.camera;

import java.util.List;

public interface ScanAncillaryCallback {
    void onStart();
    void onResult(Object result);
    void onDecoded(List<ScanResult2> list);
}
