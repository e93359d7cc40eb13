/*
 * Supplies the logging library's settings through LogParams: identity values for log records, the
 * upload destination and retention, and the writers that receive log lines. Debug mode comes from
 * the environment's dev flag, and when it is on, logcat output is added alongside the Logan
 * writer. The writer and uploader getters build new objects on every call.
 */
package app.logging3;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dalveren.servicepoint.base.router.routerprovider.login.ILoginProvider;

import app.common2.FirebaseHelper;
import app.core.EnvironmentManager;
import app.json.DeviceInfo;
import app.uploader.FirebaseUploader;
import app.uploader.LogParams;
import app.uploader.LogcatWriter;
import app.uploader.LoganWriter;

import logcore.CompositeLogWriter;
import logcore.LogWriter;
import logcore.Logger2;
import logcore.UploadHandler;

import app.MainApplication;

/**
 * 日志配置
 */
public class LoggerConfig implements LogParams {

    private static final String LOG_TAG = "ServicePointLogger";
    private static final int LOG_EXPIRE_DAYS = 7;

    @Override
    public String getAppId() {
        return DeviceInfo.getUniqueId(MainApplication.getContext());
    }

    @Override
    public String getUploadPath() {
        return "service_point_log";
    }

    @Override
    public int getExpireDays() {
        // Log files are kept for 7 days.
        return LOG_EXPIRE_DAYS;
    }

    @Override
    public boolean isDebugMode() {
        return EnvironmentManager.isDevMode();
    }

    @Override
    public String getDeviceId() {
        // Despite the method name, this returns the current region's country code.
        return EnvironmentManager.getRegionConfig().getCountryCode();
    }

    @Override
    public String getStorageUrl() {
        return "gs://log-bucket.example";
    }

    @Override
    public LogWriter getLogWriter() {
        // In dev mode, lines go to both logcat and Logan. Otherwise they go only to Logan.
        if (isDebugMode()) {
            return new CompositeLogWriter(new LogcatWriter(), new LoganWriter());
        }
        return new CompositeLogWriter(new LoganWriter());
    }

    @Override
    public UploadHandler getConfigParser() {
        return new FirebaseUploader();
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public String getUserId() {
        // Any exception is logged and an empty string is returned, so callers always get a
        // non-null id. This includes a missing login provider or a failure while reading user
        // info.
        try {
            ILoginProvider loginProvider = ARouter.getInstance().navigation(ILoginProvider.class);

            // Appending "" converts the user id to a String, whatever its type.
            return loginProvider.getUserInfo().getUserId() + "";
        } catch (Exception e) {
            Logger2.error(LOG_TAG, "currentUserId: ", e);
        }
        return "";
    }

    @Override
    public void onUncaughtException(@NonNull Thread thread, @NonNull Throwable throwable) {
        // Only crash-report keys are added here; the throwable itself is not handled.
        FirebaseHelper.addCrashReportKeys();
    }

    @Override
    public long getWriteInterval() {
        // 24 * 60 * 60 * 1000 = 86,400,000 ms, which is one day.
        return 24 * 60 * 60 * 1000L;
    }
}
