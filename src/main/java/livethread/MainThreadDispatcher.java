package livethread;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.dalveren.live.LiveDataObserver;

/**
 * Runs work on the main thread: at once when already there, else posted to it.
 */
public final class MainThreadDispatcher {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private MainThreadDispatcher() {
    }

    public static void post(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    /**
     * An observer that hands each event to the given one on the main thread.
     */
    public static <T> LiveDataObserver<T> wrap(LiveDataObserver<T> observer) {
        return new LiveDataObserver<T>() {
            @Override
            public void onChanged(@Nullable T value) {
                post(() -> observer.onChanged(value));
            }

            @Override
            public void onComplete() {
                post(observer::onComplete);
            }

            @Override
            public void onError(Throwable throwable) {
                post(() -> observer.onError(throwable));
            }
        };
    }
}
