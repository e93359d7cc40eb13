package app.scan.camera;

/**
 * Both methods have empty bodies, so attaching or detaching a listener has no effect.
 */
public final class ScanCallbacks {

    public static void attach(ScanStateListener callback) {
        // no-op
    }

    public static void detach(ScanStateListener callback) {
        // no-op
    }
}
