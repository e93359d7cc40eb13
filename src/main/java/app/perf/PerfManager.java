/*
 * Keeps one PageEvent per page name in a process-wide singleton and drives its timestamps from
 * begin and end callbacks for the create, start and resume phases. Ending resume records the last
 * timestamp and reports the event, and the next lookup of that name resets the reported record for
 * reuse. While enabled is false, every call does nothing.
 */
package app.perf;

import java.util.HashMap;
import java.util.Map;

public class PerfManager {

    public static volatile PerfManager instance;

    /**
     * Double-checked locking on the volatile field; only the first caller's dataType is used,
     * later arguments are ignored.
     */
    public static PerfManager getInstance(int dataType) {
        if (instance == null) {
            synchronized (PageEvent.class) {
                if (instance == null) {
                    instance = new PerfManager(dataType);
                }
            }
        }
        return instance;
    }

    public final Map<String, PageEvent> records = new HashMap<>();
    public final int dataType;
    public boolean enabled;

    public PerfManager(int dataType) {
        this.dataType = dataType;
    }

    /**
     * Returns null when disabled; a new record is marked as a first start, and a reported one is
     * recycled, keeping its name and clearing that flag.
     */
    public final PageEvent getRecord(String event) {
        if (enabled) {
            PageEvent record = records.get(event);
            if (record == null) {
                record = new PageEvent(dataType, event, true);
                records.put(event, record);
            } else if (record.needRecycle())
                record.recycle();

            return record;
        }
        return null;
    }

    public void recordCreate(String event, boolean end) {
        PageEvent pageEvent = getRecord(event);
        if (pageEvent != null) {
            if (!end)
                pageEvent.recordBeginCreate();
            else
                pageEvent.recordEndCreate();
        }
    }

    public void recordResume(String event, boolean end) {
        PageEvent pageEvent = getRecord(event);
        if (pageEvent != null) {
            if (!end)
                pageEvent.recordBeginResume();
            else {
                pageEvent.recordEndResume();
                // Reporting right after the end-resume stamp makes resume the final phase, with
                // cost measured up to this moment.
                pageEvent.report();
            }
        }
    }

    public void recordStart(String event, boolean end) {
        PageEvent pageEvent = getRecord(event);
        if (pageEvent != null) {
            if (!end)
                pageEvent.recordBeginStart();
            else
                pageEvent.recordEndStart();
        }
    }

}
