package app.log;

import android.content.Context;

import com.google.gson.JsonObject;

import app.perf.PerfEvent;

/**
 * Writes each event handed to the remote tracker (SgTracker) to the app's log.
 */
public class SgEventLogger {

    private static final SgEventLogger instance = new SgEventLogger();

    public static SgEventLogger getInstance() {
        return instance;
    }

    public void logEvent(Context context, JsonObject event) {
        LogUtils.log("sg_event", String.valueOf(event));
    }

    public void logPerfEvent(Context context, PerfEvent event) {
        LogUtils.log("sg_perf_event", event.toJson());
    }
}
