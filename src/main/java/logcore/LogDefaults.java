package logcore;

import android.content.Context;
import android.util.Log;

import java.io.File;

/**
 * What the logger uses before it is configured: logcat output and no upload.
 */
public final class LogDefaults {

    public static final LogWriter defaultWriter = new LogWriter(Log.VERBOSE) {
        @Override
        public void writeLog(int priority, String tag, String threadName, String message, Throwable throwable) {
            Log.println(priority, tag, throwable == null ? message : message + '\n' + Log.getStackTraceString(throwable));
        }
    };

    public static final UploadHandler defaultUploadHandler = new UploadHandler() {
        @Override
        public void loadConfig(Context context, String config) {
        }

        @Override
        public void uploadFile(File logFile, long logTime, String uploadId) {
        }
    };

    private LogDefaults() {
    }
}
