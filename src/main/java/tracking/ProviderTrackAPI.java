/*
 * Forwards tracking calls as inserts to TrackContentProvider, each tagged with this instance's
 * trackId, so the provider's TrackManager instance for that id carries them out. getInstance
 * caches one object per trackId in a static map, and getDefault uses "default_track_id". context
 * must be assigned before any call, because every method passes it to the resolver helpers. Each
 * call catches and logs its exceptions with the process name, so resolver failures never reach the
 * caller. The trackConfig field is not assigned by any code in this file, so getTrackConfig
 * returns whatever a caller has put there.
 */
package tracking;

import android.content.Context;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import app.device2.AppInfo;
import app.device2.Logger2;
import event.tracking.AppEvent;
import event.tracking.TrackingEvent;
import app.perf.PerfEvent;
import tracking3.TrackConfig;

public class ProviderTrackAPI implements TrackApi{
    public String trackId;
    public Context context;
    public TrackConfig trackConfig;
    public AtomicBoolean initialized = new AtomicBoolean(false);

    public final static ConcurrentHashMap<String, ProviderTrackAPI> instances = new ConcurrentHashMap<>();

    public static ProviderTrackAPI getInstance(String trackId) {
        ProviderTrackAPI providerTrackAPI;
        // If two threads miss at once, putIfAbsent keeps the first object stored, and the other
        // thread discards its own object and returns the stored one.
        if (instances.containsKey(trackId)) {
            providerTrackAPI = instances.get(trackId);
        } else {
            ProviderTrackAPI created = new ProviderTrackAPI(trackId);
            providerTrackAPI = instances.putIfAbsent(trackId, created);
            if (providerTrackAPI == null) {
                providerTrackAPI = created;
            }
        }
        return providerTrackAPI;
    }

    public ProviderTrackAPI(String trackId) {
        this.trackId = trackId;
    }

    public void init() {
        try {
            // The package name is sent as the test record's track id, not this instance's trackId.
            TrackContentProvider.addTestTrack(context, AppInfo.getPackageName(context));
        } catch (Exception e) {
            Logger2.logErrorFormat(e, "process is %s", AppInfo.getProcessName(context));
        }
    }

    public void track(TrackingEvent trackEvent) {
        try {
            // The event is serialized to JSON by the helper and sent on the "/track" path.
            TrackContentProvider.insertTrackEvent(context, trackId, trackEvent);
        } catch (Exception e) {
            Logger2.logErrorFormat(e, "process is %s", AppInfo.getProcessName(context));
        }
    }

    public void trackRecord(PerfEvent recordEvent) {
        try {
            // A PerfEvent is sent on the same "/track" path as ordinary events.
            TrackContentProvider.insertTrackEvent(context, trackId, recordEvent);
        } catch (Exception e) {
            Logger2.logErrorFormat(e, "process is %s", AppInfo.getProcessName(context));
        }
    }

    public void endTimer(TrackingEvent trackEvent) {
        try {
            // Only the event's tag is sent, and the provider ends the timer under that tag.
            TrackContentProvider.insertTimerEndEvent(context, trackId, trackEvent);
        } catch (Exception e) {
            Logger2.logErrorFormat(e, "process is %s", AppInfo.getProcessName(context));
        }
    }

    @Override
    public void flush(boolean isAppBackground) {
        try {
            // The background flag is stored under "key.is_foreground", and the provider reads that
            // key back and passes the value unchanged to flush.
            TrackContentProvider.insertFlush(context, trackId, isAppBackground);
        } catch (Exception e) {
            Logger2.logErrorFormat(e, "process is %s", AppInfo.getProcessName(context));
        }
    }

    public void startTimer(TrackingEvent trackEvent) {
        try {
            // The full event JSON is sent, so the provider can store it under its tag until the
            // timer ends.
            TrackContentProvider.insertTimerStart(context, trackId, trackEvent);
        } catch (Exception e) {
            Logger2.logErrorFormat(e, "process is %s", AppInfo.getProcessName(context));
        }
    }

    @Override
    public void trackTimerEnd(String action) {
        try {
            // The same timer-end request as endTimer, except that the action string is passed in
            // directly.
            TrackContentProvider.insertTimerEnd(context, trackId,  action);
        } catch (Exception e) {
            Logger2.logErrorFormat(e, "process is %s", AppInfo.getProcessName(context));
        }
    }

    public static ProviderTrackAPI getDefault() {
        return getInstance("default_track_id");
    }

    @Override
    public TrackConfig getTrackConfig() {
        return this.trackConfig;
    }

    @Override
    public void trackAppEnd(long duration) {
        // The duration is carried in the event's timestamp field.
        track(new AppEvent.AppEndEvent().setEventTimestamp(duration));
    }
}
