package livedata;

import com.dalveren.live.LiveDataObserver;

import logcore.Logger2;

/**
 * What a LiveDataObserver does on completion (nothing) and on an error it does not handle (logs it).
 */
public final class ObserverDefaults {
    private ObserverDefaults() {
    }

    public static void onComplete(LiveDataObserver<?> observer) {
    }

    public static void onError(LiveDataObserver<?> observer, Throwable throwable) {
        Logger2.error("LiveDataObserver", "unhandled error in " + observer, throwable);
    }
}
