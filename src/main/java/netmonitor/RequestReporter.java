package netmonitor;

import app.translation.DynamicTranslation;

/**
 * Static helpers that pass request metrics to the recorder found in DynamicTranslation's params;
 * the two shortcuts report status 200.
 */
public class RequestReporter {

    public static void reportSuccess(String path, int size, long duration) {
        report(path, 200, size, duration);
    }

    public static void reportSuccessWithSize(String path, long duration) {
        // Reports status 200 with size 0.
        report(path, 200, 0, duration);
    }

    public static void report(String path, int statusCode, int size, long duration) {
        // Every Throwable is swallowed, including a missing instance or recorder, so a reporting
        // failure never reaches the network call.
        try {
            RequestRecorder recorder = DynamicTranslation.getInstance().getParams().getUpdateListener();
            recorder.record(path, statusCode, size, duration);
        } catch (Throwable t) {
            // prevent crash
        }
    }

}
