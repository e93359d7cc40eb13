package ts;

/**
 * Start and end of a screen's refresh (e.g. a reload shown with the loading dialog).
 */
public interface RefreshListener {
    void onStart();

    void onFinish();
}
