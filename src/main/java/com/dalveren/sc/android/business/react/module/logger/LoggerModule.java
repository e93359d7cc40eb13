/*
 * Lets JavaScript write to Logger2 under the name SCSPLoggerModule. Each of the five bridge
 * methods, d, i, e, w and v, maps to one Logger2 level: debug, info, error, warn and verbose. Both
 * the tag and the message pass through safe first.
 */
package com.dalveren.sc.android.business.react.module.logger;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;

import logcore.Logger2;

@ReactModule(name = LoggerModule.NAME)
public class LoggerModule extends ReactContextBaseJavaModule {

    /**
     * JavaScript callers look up the module by this name, and the ReactModule annotation reads it
     * too.
     */
    public static final String NAME = "SCSPLoggerModule";

    public LoggerModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void d(@Nullable String tag, @Nullable String msg) {
        Logger2.debug(safe(tag), safe(msg));
    }

    @ReactMethod
    public void i(@Nullable String tag, @Nullable String msg) {
        Logger2.info(safe(tag), safe(msg));
    }

    @ReactMethod
    public void e(@Nullable String tag, @Nullable String msg) {
        Logger2.error(safe(tag), safe(msg));
    }

    @ReactMethod
    public void w(@Nullable String tag, @Nullable String msg) {
        Logger2.warn(safe(tag), safe(msg));
    }

    @ReactMethod
    public void v(@Nullable String tag, @Nullable String msg) {
        Logger2.verbose(safe(tag), safe(msg));
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    /**
     * Turns null into an empty string, so Logger2 never receives null even when JavaScript sends
     * null or leaves out an argument.
     */
    @NonNull
    private String safe(@Nullable String str) {
        return str == null ? "" : str;
    }
}
