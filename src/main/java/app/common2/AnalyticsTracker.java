/*
 * Forwards tracking calls to one static tracker, turning JSON objects into strings and filling
 * unused fields with empty strings.
 */
package app.common2;

import com.google.gson.JsonObject;

import app.core.EnvironmentManager;
import tracking2.TmsEventTracker;
import tracking2.TrackerService;

/**
 * The app's event tracking calls, passed on to the event tracker. Events of an environment other
 * than live carry the "_test" suffix.
 */
public class AnalyticsTracker {
    /**
     * Created when the class loads and shared by every call.
     */
    private static final TrackerService TRACKER = new TmsEventTracker();

    /**
     * Only renames the key: in the default environment "order_scan" stays as it is, and elsewhere
     * it becomes "order_scan_test". The track methods here don't call it themselves.
     */
    public static String appendTestSuffix(String eventKey) {
        return EnvironmentManager.isDefaultEnvironment() ? eventKey : eventKey + "_test";
    }

    public static void trackPerf(int type, String eventKey, JsonObject data, JsonObject info) {
        // A null object is passed on as null, not as the text "null".
        TRACKER.trackPerf(type, eventKey, data == null ? null : data.toString(),
                info == null ? null : info.toString());
    }

    public static void trackPerfRaw(int type, String eventKey, String data, String info) {
        TRACKER.trackPerf(type, eventKey, data, info);
    }

    public static void trackClickEvent(String pageType, String pageSection, String targetType, String data) {
        TRACKER.trackClickEvent(pageType, pageSection, targetType, data);
    }

    public static void trackClick(String pageType, String targetType) {
        // Section and data are empty strings, so a plain click passes "" rather than null.
        TRACKER.trackClickEvent(pageType, "", targetType, "");
    }

    public static void trackCustomEvent(String eventName, String pageType, String pageSection,
                                        String targetType, String data) {
        TRACKER.trackCustomEvent(eventName, pageType, pageSection, targetType, data);
    }

    public static void trackPageEvent(String pageType, String pageSection, String targetType, String data) {
        TRACKER.trackPvEvent(pageType, pageSection, targetType, data);
    }

    public static void trackPageView(String pageType) {
        // Sends a page view whose section, target and data are empty.
        TRACKER.trackPvEvent(pageType, "", "", "");
    }

    public static void scheduleTracking(boolean visible) {
        TRACKER.schedule(visible);
    }
}
