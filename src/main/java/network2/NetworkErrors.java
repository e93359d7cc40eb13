/*
 * Helpers for network errors.
 */
package network2;

import app.errors.ErrorHandler;

import java.net.SocketTimeoutException;

/**
 * @func：处理网络接口异常。
 */

public class NetworkErrors {
    public static boolean isTimeout(Throwable e) {
        // Matches only SocketTimeoutException and its subclasses, so a timeout wrapped as a cause
        // is not detected.
        return e instanceof SocketTimeoutException;
    }

    @Deprecated
    public static void logThrowable(Throwable throwable) {
        ErrorHandler.showError(throwable, false);
    }
}
