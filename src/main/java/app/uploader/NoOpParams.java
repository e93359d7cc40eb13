/*
 * Disables logging: it reports logging as off, returns empty strings and zeros, and takes its
 * writer and upload handler from LogDefaults.
 */
package app.uploader;

import android.util.Log;

import logcore.LogDefaults;
import logcore.LogWriter;
import logcore.UploadHandler;

/**
 * No-op {@link LogParams} implementation for when logging is disabled.
 */
public class NoOpParams implements LogParams {
    @Override
    public boolean isEnabled() { return false; }
    @Override
    public String getAppId() { return ""; }
    @Override
    public boolean isDebugMode() { return false; }
    @Override
    public String getUploadPath() { return ""; }
    @Override
    public LogWriter getLogWriter() { return LogDefaults.defaultWriter; }
    @Override
    public void onUncaughtException(@androidx.annotation.NonNull Thread thread,
                                   @androidx.annotation.NonNull Throwable throwable) {
        // Uncaught exceptions are only written to logcat.
        Log.e("NoOpParams", "preUncaughtException at thread " + thread, throwable);
    }

    @Override
    public String getUserId() { return ""; }
    @Override
    public String getDeviceId() { return ""; }
    /**
     * Zero expire days, together with the zero interval below, makes uploadLogs return at its
     * parameter check before it looks at the config, and the empty device id above makes
     * FirebaseUploader.uploadFile return early.
     */
    @Override
    public int getExpireDays() { return 0; }
    @Override
    public long getWriteInterval() { return 0; }
    @Override
    public UploadHandler getConfigParser() { return LogDefaults.defaultUploadHandler; }
    @Override
    public String getStorageUrl() { return ""; }
}
