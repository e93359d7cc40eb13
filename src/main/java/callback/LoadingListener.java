package callback;

/**
 * Told when a request starts and when it ends, so a screen can show and hide its progress.
 */
public interface LoadingListener {
    void showLoading();

    void hideLoading();
}
