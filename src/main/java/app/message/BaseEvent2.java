/*
 * Abstract timed event that subclasses identify by type and name; `report()` passes the event to
 * the shared logger only while tracking is enabled.
 */
package app.message;

import app.offline.task.EventLogger2;

import app.service.Tracker;

@Deprecated
public abstract class BaseEvent2 {

    public BaseEvent2(long timestamp) {
        this.timestamp = timestamp;
    }

    public void report() {
        if (Tracker.isEnabled()) {
            EventLogger2.INSTANCE.logUserActionSafely(this);
        }
    }

    public abstract int getType();
    public abstract String getName();

    public long timestamp;
}
