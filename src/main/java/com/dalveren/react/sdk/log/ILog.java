package com.dalveren.react.sdk.log;

/**
 * Where ReactLog writes.
 */
public interface ILog {
    void i(String tag, String msg);

    void v(String tag, String msg);

    void d(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg, Throwable thr);
}
