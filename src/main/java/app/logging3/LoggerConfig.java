package app.logging3;

import androidx.annotation.NonNull;

import com.dalveren.servicepoint.base.router.routerprovider.login.ILoginProvider;

import app.common2.FirebaseHelper;
import app.core.EnvironmentManager;
import app.json.DeviceInfo;
import app.uploader.FirebaseUploader;
import app.uploader.LogParams;
import app.uploader.LogcatWriter;
import app.uploader.LoganWriter;

import logger.CompositeLogWriter;
import logger.ConfigParser;
import logger.LogWriter;
import logger.Logger2;

import app.MainApplication;

/**
 * 日志配置
 */
public class LoggerConfig implements LogParams {

    private static final String LOG_TAG = "ServicePointLogger";
    private static final int LOG_MAX_SIZE = 7;

    @Override
    public String uniqueId() {
        return DeviceInfo.getUniqueId(MainApplication.getContext());
    }

    @Override
    public String filePrefix() {
        return "service_point_log";
    }

    @Override
    public int maxFileSize() {
        return LOG_MAX_SIZE;
    }

    @Override
    public boolean isDebugMode() {
        return EnvironmentManager.isDevMode();
    }

    @Override
    public String country() {
        return EnvironmentManager.getRegionConfig().getCountryCode();
    }

    @Override
    public String bucketUrl() {
        return "gs://log-bucket.example";
    }

    @Override
    public LogWriter createLogWriter() {
        if (isDebugMode()) {
            // Debug builds also echo log lines to logcat. Other builds write only through
            // LoganWriter.
            return new CompositeLogWriter(new LogcatWriter(), new LoganWriter());
        }
        return new CompositeLogWriter(new LoganWriter());
    }

    @Override
    public ConfigParser createUploader() {
        return new FirebaseUploader();
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public String currentUserId() {
        try {
            // Any exception from the provider lookup or the user info, including a null provider,
            // is logged and gives an empty id instead of propagating.
            ILoginProvider loginProvider = b1.a_2.c().g(ILoginProvider.class);

            // Appending "" turns the user id into a string, whatever its type.
            return loginProvider.getUserInfo().getUserId() + "";
        } catch (Exception e) {
            Logger2.error(LOG_TAG, "currentUserId: ", e);
        }
        return "";
    }

    @Override
    public void onUncaughtException(@NonNull Thread thread, @NonNull Throwable throwable) {
        // Only crash report keys are added here. The throwable itself is not handled.
        FirebaseHelper.addCrashReportKeys();
    }

    @Override
    public long intervalMillis() {
        // One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
        return 24 * 60 * 60 * 1000L;
    }
}
