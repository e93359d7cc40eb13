package loading;

/**
 * Shows and hides a screen's loading indicator for requests that run on its behalf.
 */
public interface LoadingCallback {
    void onShow();

    void onHide();

    /**
     * Hides the indicator whatever the number of pending shows.
     */
    void onReset();
}
