package app.concurrent;

import java.util.concurrent.Executor;

import common.MainThreadUtils;

/**
 * Where network error handling hands its follow-up work (logout, toast): the main thread, since
 * a Toast needs a Looper and interceptors run on OkHttp's threads.
 */
public final class ErrorLogger {

    private static final Executor MAIN = MainThreadUtils::runOnMainThread;

    private ErrorLogger() {
    }

    public static Executor getExecutor() {
        return MAIN;
    }
}
