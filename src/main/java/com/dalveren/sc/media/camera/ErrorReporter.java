/*
 * Holds one process-wide ErrorListener and forwards reported throwables to it, dropping them when
 * none is set. The instance is created lazily with double-checked locking on a volatile field.
 * reset clears it, so the next getInstance creates a new reporter without a listener.
 */
package com.dalveren.sc.media.camera;

public class ErrorReporter {

    public static volatile ErrorReporter instance = null;

    public static ErrorReporter getInstance() {
        if (instance == null) {
            synchronized (ErrorReporter.class) {
                if (instance == null) {
                    instance = new ErrorReporter();
                }
            }
        }
        return instance;
    }

    public static void reset() {
        instance = null;
    }

    /* Error message callback */
    public ErrorListener errorListener;

    public void report(Throwable error) {
        if (errorListener != null) {
            errorListener.onError(error);
        }
    }

    /**
     * The text becomes the message of a RuntimeException that follows the same path as report.
     */
    public void reportMessage(String format) {
        report(new RuntimeException(format));
    }

    public void setErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public interface ErrorListener {
        void onError(Throwable error);
    }
}
