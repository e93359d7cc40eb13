/*
 * Sends React Native SDK log calls through the ILog interface to Logger2, matching each level to
 * the Logger2 method of the same level. An empty or null tag is replaced by "ReactNativeLogger".
 */
package app.offline.config;

import android.text.TextUtils;

import com.dalveren.react.sdk.log.ILog;

import logcore.Logger2;

public class RnLogger implements ILog {

    public static RnLogger getInstance() {
        // InstanceHolder creates the shared instance when it is first accessed.
        return InstanceHolder.instance;
    }

    public static class InstanceHolder {
        public static RnLogger instance = new RnLogger();
    }

    public RnLogger() {
    }

    @Override
    public void i(String tag, String msg) {
        Logger2.info(TextUtils.isEmpty(tag) ? "ReactNativeLogger" : tag, msg);
    }

    @Override
    public void v(String tag, String msg) {
        Logger2.verbose(TextUtils.isEmpty(tag) ? "ReactNativeLogger" : tag, msg);
    }

    @Override
    public void d(String tag, String msg) {
        Logger2.debug(TextUtils.isEmpty(tag) ? "ReactNativeLogger" : tag, msg);
    }

    @Override
    public void w(String tag, String msg) {
        Logger2.warn(TextUtils.isEmpty(tag) ? "ReactNativeLogger" : tag, msg);
    }

    @Override
    public void e(String tag, String msg, Throwable thr) {
        // Only the error level passes the Throwable on.
        Logger2.error(TextUtils.isEmpty(tag) ? "ReactNativeLogger" : tag, msg, thr);
    }
}
