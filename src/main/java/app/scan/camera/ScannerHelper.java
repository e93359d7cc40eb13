/*
 * All three methods have empty bodies and never touch the scanner. To set a strategy or lifecycle
 * owner, call the scanner's own setters.
 */
package app.scan.camera;

import androidx.lifecycle.LifecycleOwner;

public final class ScannerHelper {

    @Deprecated
    public static void bindAncillaryCallback(CameraScanner scanner, ScanAncillaryCallback callability) {
        // no-op
    }

    public static void setScanStrategy(CameraScanner scanner, int strategyOrdinal) {
        // no-op
    }

    public static void bindLifecycle(CameraScanner scanner, LifecycleOwner lifecycleOwner) {
        // no-op
    }
}
