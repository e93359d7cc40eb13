package app.concurrent;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Where network error handling hands its follow-up work (logout, toast): the main thread, since
 * a Toast needs a Looper and interceptors run on OkHttp's threads.
 */
public final class ErrorLogger {

    private static final Executor MAIN = new Handler(Looper.getMainLooper())::post;

    private ErrorLogger() {
    }

    public static Executor getExecutor() {
        return MAIN;
    }
}
