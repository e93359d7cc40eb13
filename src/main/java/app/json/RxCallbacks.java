package app.json;

import io.reactivex.disposables.Disposable;

/**
 * Helpers for the app's Rx subscriptions.
 */
public class RxCallbacks {

    /** Disposes the subscription unless it is null or already disposed. */
    public static void dispose(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
