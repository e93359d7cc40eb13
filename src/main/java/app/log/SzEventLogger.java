package app.log;

import android.content.Context;

import com.google.gson.JsonObject;

/**
 * Writes each event handed to the local tracker (SzTracker) to the app's log.
 */
public class SzEventLogger {

    private static final SzEventLogger instance = new SzEventLogger();

    public static SzEventLogger getInstance() {
        return instance;
    }

    public void logEvent(Context context, JsonObject event) {
        LogUtils.log("sz_event", String.valueOf(event));
    }
}
