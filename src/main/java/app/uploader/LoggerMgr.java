/*
 * Holds the library's global state in static fields and sets it up. init stores the application
 * and params, installs the exception handler on the first call only, sets up Logan under the app's
 * files directory when logging is enabled, and starts Logger2 with the params' writer and upload
 * handler. Other classes read application, params and logDir from here, so until init they see
 * NoOpParams and an empty directory. Lifecycle callbacks count started activities and flush Logan
 * when none remain, and upload throttles calls to Logger2.upload.
 */
package app.uploader;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import com.mitevio.logan.Logan;
import com.mitevio.logan.LoganConfig;

import logcore.Logger2;

/**
 * 日志管理器。
 * <p>
 * 初始化流程：
 * <pre>
 * LoggerMgr.init(application, params);
 * </pre>
 */
public class LoggerMgr {

    /**
     * Compared with elapsedRealtime, so wall-clock changes don't affect throttling; starting at 0
     * lets the first call pass once the device has been up more than 30 s.
     */
    public static volatile long lastUploadTime = 0;

    public static Application application = null;

    /**
     * Being non-null before init means flush and uploadLogs read a disabled flag and zero values
     * and return early.
     */
    public static LogParams params = new NoOpParams();

    public static String logDir = "";

    /**
     * Changed only from activity lifecycle callbacks, which Android delivers on the main thread.
     */
    public static int activityCount = 0;

    public static void flush() {
        // Logan errors during flush are logged, not thrown.
        if (params == null || !params.isEnabled()) {
            return;
        }
        try {
            Logan.f();
        } catch (Exception e) {
            Log.e("Logger-LoggerMgr", "flush: ", e);
        }
    }

    /**
     * Prefers app-specific external storage and falls back to internal files when it is
     * unavailable, then appends the slog_logan folder.
     */
    public static String getLogDir(Context context) {
        File rootDir = context.getExternalFilesDir(null);
        if (rootDir == null) {
            rootDir = context.getFilesDir();
        }
        return rootDir.getAbsolutePath() + File.separator + "slog_logan";
    }

    /**
     * Reads LoggerMgr.params, so it must run after params is assigned, as init does; Logan keeps
     * files for the params' expire days and caches under internal storage.
     */
    public static void initLogan(Application application, String logDir) {
        Logan.init(new LoganConfig.Builder()
                .setCachePath(application.getFilesDir().getAbsolutePath())
                .setPath(logDir)
                .setDay(params.getExpireDays())
                .setEncryptKey16("0123456789012345".getBytes())
                .setEncryptIV16("0123456789012345".getBytes())
                .build());
        Logan.setDebug(params.isDebugMode());
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                Logger2.debug("Logger-LoggerMgr", "onActivityCreated: " + activity);
            }


            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                incrementActivityCount();
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                // Flush once no started activity is left, i.e. the app went to the background.
                if (decrementActivityCount() == 0) {
                    flush();
                }
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                Logger2.debug("Logger-LoggerMgr", "onActivityDestroyed: " + activity);
            }
        });
    }

    /**
     * Static flag, so the handler is installed only once even when init runs again; another
     * install would wrap the existing wrapper.
     */
    public static final AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * 初始化日志组件。首次调用时安装全局未捕获异常处理器。
     *
     * @param application Application 实例
     * @param params      日志参数（不可为 null）
     */
    public static synchronized void init(@NonNull Application application, @NonNull LogParams params) {
        // Later calls replace LoggerMgr.params, but the installed handler keeps the params object
        // from the first call.
        if (initialized.compareAndSet(false, true)) {
            LoggerExceptionHandler.install(params);
        }
        LoggerMgr.application = application;
        LoggerMgr.params = params;

        // When disabled, logDir keeps its earlier value, which starts empty, so uploadLogs stops
        // at its guard.
        if (params.isEnabled()) {
            try {
                logDir = getLogDir(application);
                initLogan(application, logDir);
            } catch (Exception ex) {
                Log.e("Logger-LoggerMgr", "init: initLogan failed", ex);
            }
        }

        // Runs whether or not logging is enabled and even if the Logan setup failed.
        Logger2.init("LOGUTILS", params.getLogWriter(), params.getConfigParser());
    }

    /**
     * Does nothing before init. Example: after an upload at 100 s, a call at 120 s is skipped and
     * one at 131 s runs; lastUploadTime changes only when Logger2.upload returns without throwing.
     */
    public static void upload(String deviceId) {
        if (application == null) {
            return;
        }
        try {
            long now = SystemClock.elapsedRealtime();
            if (now - lastUploadTime > 30 * 1000L) {
                Logger2.upload(application, deviceId);
                lastUploadTime = now;
            } else {
                Log.w("Logger-LoggerMgr", "upload: too close from now " + now + "to last upload " + lastUploadTime);
            }
        } catch (Exception ex) {
            Log.e("Logger-LoggerMgr", "upload: ", ex);
        }
    }

    public static int incrementActivityCount() {
        // Returns the count from before the increment.
        return activityCount++;
    }

    public static int decrementActivityCount() {
        // Returns the new count, which onActivityStopped compares with 0.
        return --activityCount;
    }
}
