package tracking;

import logcore.Logger2;

/**
 * Camera events (intent, success, fail of each camera step), written to the app's log under the
 * camera's tag.
 */
public final class EventTracker {

    public static void track(String event, String tag) {
        Logger2.info("EventTracker", tag + ": " + event);
    }
}
