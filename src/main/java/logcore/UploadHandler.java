package logcore;

import android.content.Context;

import java.io.File;

/**
 * Handles the upload config of the log files (a JSON text).
 */
public interface UploadHandler {

    void loadConfig(Context context, String config);

    /** Uploads one log file (of the day starting at logTime) under the folder uploadId. */
    void uploadFile(File logFile, long logTime, String uploadId);
}
