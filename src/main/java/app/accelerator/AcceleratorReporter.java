/*
 * Builds Gson JSON parameter objects for the accelerator's two metrics and sends them to the event
 * tracker from ConfigHolder. Both events go out under the same numeric id, carry the lowercase
 * page key and the path, are told apart by event_name, and include a duration bucket label from
 * durationTag.
 */
package app.accelerator;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;

import app.offline.config.ConfigHolder;

/**
 * metrics data reporter for data accelerator.
 */
public class AcceleratorReporter {

    /**
     * build page params.
     *
     * @param pageName page name.
     * @param path     url path to request.
     * @return json object of params.
     */
    public static JsonObject buildPageParams(@NonNull String pageName, @NonNull String path) {
        JsonObject params = new JsonObject();
        params.addProperty("path", path);
        params.addProperty("page_name", pageName);
        return params;
    }

    /**
     * build event params.
     *
     * @param name     event name to report.
     * @param duration action duration.
     * @return json object for params.
     */
    public static JsonObject buildEventParams(@NonNull final String name, long duration) {
        JsonObject params = new JsonObject();
        params.addProperty("event_name", name);
        params.addProperty("value", 1.0f);
        params.addProperty("duration", duration);
        params.addProperty("duration_tag", durationTag(duration));
        return params;
    }

    public static void reportRequestCount(@NonNull final String pageKey, @NonNull final String path) {
        final String key = pageKey.toLowerCase();

        // Counts a prefetch start, so the duration is 0 and its tag is always "0.0~0.0".
        JsonObject params = buildEventParams("url_request_count", 0L);
        JsonObject pseudoValues = buildPageParams(key, path);
        ConfigHolder.INSTANCE.getEventTracker().trackEvent(4802,
                String.valueOf(4802), params, pseudoValues);
    }

    public static void reportRequestMatched(@NonNull final String pageKey, @NonNull final String path, long costTime) {
        final String key = pageKey.toLowerCase();

        // costTime is the wait measured in AcceleratorManager.intercept; for example, 120 is
        // tagged "0.1~0.15".
        JsonObject params = buildEventParams("url_request_matched", costTime);
        JsonObject pseudoValues = buildPageParams(key, path);
        ConfigHolder.INSTANCE.getEventTracker().trackEvent(4802,
                String.valueOf(4802), params, pseudoValues);
    }


    /**
     * Buckets a duration (callers pass milliseconds) into a label whose bounds are the thresholds
     * divided by 1000. Upper bounds are inclusive, so 50 gives "0.0~0.05" and 51 gives "0.05~0.1".
     * Anything above 10000 gives "10.0~", and zero or negative values give "0.0~0.0".
     */
    public static String durationTag(long duration) {
        if (duration <= 0) {
            return "0.0~0.0";
        } else if (duration <= 50) {
            return "0.0~0.05";
        } else if (duration <= 100) {
            return "0.05~0.1";
        } else if (duration <= 150) {
            return "0.1~0.15";
        } else if (duration <= 200) {
            return "0.15~0.2";
        } else if (duration <= 300) {
            return "0.2~0.3";
        } else if (duration <= 400) {
            return "0.3~0.4";
        } else if (duration <= 500) {
            return "0.4~0.5";
        } else if (duration <= 1000) {
            return "0.5~1.0";
        } else if (duration <= 2000) {
            return "1.0~2.0";
        } else if (duration <= 4000) {
            return "2.0~4.0";
        } else if (duration <= 6000) {
            return "4.0~6.0";
        } else if (duration <= 8000) {
            return "6.0~8.0";
        } else if (duration <= 10000) {
            return "8.0~10.0";
        } else {
            return "10.0~";
        }
    }
}
