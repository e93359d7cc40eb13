package app.scan.view;

/**
 * Hears how long the device has been held still, in milliseconds since its last motion.
 */
public interface DelayCallback {
    void onDelayChanged(long stillMillis);
}
