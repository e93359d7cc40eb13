package app.json;

import com.dalveren.sc.common.bean.Result;

import app.errors.ErrorHandler;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import logcore.Logger2;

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

    /**
     * An observer of a request's Result: a strict success hands its data to onSuccess; a failed
     * result or an error is shown to the user and logged under the request's name.
     */
    public static <T> DisposableObserver<Result<T>> create(Consumer<T> onSuccess, String name) {
        return new DisposableObserver<Result<T>>() {
            @Override
            public void onNext(Result<T> result) {
                if (result.isStrictSuccess()) {
                    try {
                        onSuccess.accept(result.data);
                    } catch (Exception e) {
                        onError(e);
                    }
                } else {
                    Logger2.logError(name, "failed: " + result.retcode + " " + result.message);
                    ErrorHandler.showResultError(result);
                }
            }

            @Override
            public void onError(Throwable e) {
                Logger2.logError(name, "failed: " + e);
                ErrorHandler.showError(e, false);
            }

            @Override
            public void onComplete() {
            }
        };
    }
}
