/*
 * Sends tracking events, as JSON strings, from a single shared worker thread to each sink in this
 * instance's list. setTrackConfig keeps only a config with a non-empty track id and queues a
 * rebuild of that list on the worker. postTrack queues each non-empty event on the same worker,
 * where view events get a "view_is_back" flag before every sink reports them. Because the rebuild
 * and dispatch both run on that one looper in posting order, they never overlap, and events queued
 * before a rebuild still go to the previous list. Flush and timer-end calls skip the worker and
 * call EventTracker2 and the external tracker directly.
 */
package tracking;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.dalveren.shopeetracker.ShopeeTracker;

import java.util.ArrayList;
import java.util.List;

import app.device2.AppInfo;
import app.device2.JsonUtils;
import app.device2.LooperThread;
import app.device2.Logger2;
import app.device2.RecentItems;
import app.tracking.SgTracker;
import app.tracking.SzTracker;
import app.tracking.TrackingSink;
import event.tracking.AppEvent;
import event.tracking.TrackingEvent;
import tracking3.TrackConfig;
import tracking4.EventTracker2;

public class InternalTrackAPI implements TrackApi {

    /**
     * Static, so every instance shares this one looper thread and its tasks run in the order they
     * were posted.
     */
    public static final Handler workHandler = new LooperThread("track_worker").startHandler();
    public Context context;
    public TrackConfig trackConfig;

    /**
     * Filled only by initAdapters, so it stays empty until a valid config is set, and events
     * dispatched before then reach no sink.
     */
    public List<TrackingSink> trackAdapters = new ArrayList<>();

    /**
     * Runs only on workHandler, and every sink receives the same enriched string together with the
     * config's track id.
     */
    private void dispatchTrack(final String trackEventJson) {
        String addIsBack = addIsBackForViewEvent(trackEventJson);
        for (TrackingSink adapter : trackAdapters) {
            Logger2.getTaggedLogger("data_tracking_tag").debugFormat("[%s] do track in workHandler", adapter.getClass().getName());
            adapter.report(context, trackConfig.getTrackId(), addIsBack);
        }
    }

    // Adds "view_is_back" to view events that do not carry it yet.
    public final String addIsBackForViewEvent(String trackEventJson) {
        // Empty or null input yields "", not null, so sinks never receive null from this method.
        if (TextUtils.isEmpty(trackEventJson)) {
            return "";
        }
        try {
            JsonObject trackEventObj = JsonUtils.parseJsonObject(trackEventJson);
            String trackEventOperation = JsonUtils.getOperation(trackEventObj);

            // Events whose operation is not "view" come back as the original string, without being
            // re-serialized.
            if (!TextUtils.equals(trackEventOperation, "view")) {
                return trackEventJson;
            }

            JsonObject data = JsonUtils.getData(trackEventObj);
            if (data != null && !TextUtils.isEmpty(JsonUtils.getString(trackEventObj, "view_is_back"))) {
                return trackEventJson;
            }

            String pageType = JsonUtils.getPageType(trackEventObj);

            // The flag is true when the event's page type is in RecentItems, for example when that
            // page type was seen earlier.
            boolean isBackForEvent = RecentItems.getInstance().contains(pageType);

            // Creating the data object when it is missing means the flag is always written for
            // view events.
            if (data == null) {
                data = new JsonObject();
                trackEventObj.add("data", data);
            }

            JsonUtils.putBooleanIfAbsent(data, "view_is_back", isBackForEvent);

            // The event is re-serialized, so the returned text may be formatted differently from
            // the input even when only the flag was added.
            return JsonUtils.toJson(trackEventObj);
        } catch (Exception ex) {
            // Any parse or lookup failure is logged and the original string is returned, so
            // malformed JSON still reaches the sinks.
            Logger2.getTaggedLogger("addIsBackForViewEvent").logThrowable(ex);
        }
        return trackEventJson;
    }

    public final void initAdapters(Context applicationContext) {
        // Clearing first keeps repeated config updates from stacking duplicate sinks.
        trackAdapters.clear();
        if (trackConfig != null) {
            if (trackConfig.isEnableSZReport()) {
                trackAdapters.add(new SzTracker());
            }
        }
        String trackId = resolveTrackId(applicationContext);
        if (!TextUtils.isEmpty(trackId)) {
            trackAdapters.add(new SgTracker(trackId, applicationContext, trackConfig));
        }
    }

    public final String resolveTrackId(Context applicationContext) {
        String trackId;
        // The config's SG app id takes priority; with a null config or an empty id, the app id
        // from AppInfo is used instead.
        if (trackConfig != null && !TextUtils.isEmpty(trackConfig.getSgAppId())) {
            trackId = trackConfig.getSgAppId();
        } else {
            trackId = AppInfo.getAppId(applicationContext);
        }
        return trackId;
    }

    public void postTrack(final String trackEventJson) {
        if (TextUtils.isEmpty(trackEventJson)) {
            return;
        }
        // Empty events are dropped before they are queued, so the worker never sees them.
        workHandler.post(() -> dispatchTrack(trackEventJson));
    }

    @Override
    public void flush(boolean isAppBackground) {
        // With no config, only the external tracker part can run; any exception is logged with the
        // process name instead of being thrown to the caller.
        try {
            if (trackConfig != null) {
                if (trackConfig.isEnableSZReport()) {
                    EventTracker2.getInstance(context).flushEvent(trackConfig.getTrackId());
                }
            }
            if (ShopeeTracker.isInitialized() && ShopeeTracker.getInstance().isEnabled()) {
                ShopeeTracker.getInstance().schedule(isAppBackground);
            }
        } catch (Exception e) {
            Logger2.logErrorFormat(e, "process is %s", AppInfo.getProcessName(context));
        }
    }

    public void track(TrackingEvent trackEvent) {
        try {
            // toJson runs on the caller's thread, so a failure there, or a null event, is caught
            // and logged here.
            postTrack(trackEvent.toJson());
        } catch (Exception e) {
            Logger2.logErrorFormat(e, "process is %s", AppInfo.getProcessName(context));
        }
    }

    public void setTrackConfig(TrackConfig trackConfig) {
        // An invalid config leaves the current config and sinks unchanged and is only logged.
        if (trackConfig != null && !TextUtils.isEmpty(trackConfig.getTrackId())) {
            this.trackConfig = trackConfig;
            // The context is read when the task runs, so it must be assigned before this call
            // (TrackManager.init does that).
            workHandler.post(() -> initAdapters(context));
        } else {
            Logger2.getTaggedLogger("data_tracking_tag").warnFormat("%s is not valid", trackConfig);
        }
    }

    @Override
    public void trackTimerEnd(String action) {
        try {
            if (trackConfig != null) {
                if (trackConfig.isEnableSZReport()) {
                    EventTracker2.getInstance(context).insertDirect(trackConfig.getTrackId(), action);
                }
            }
        } catch (Exception e) {
            Logger2.logErrorFormat(e, "process is %s", AppInfo.getProcessName(context));
        }
    }

    @Override
    public TrackConfig getTrackConfig() {
        return trackConfig;
    }

    @Override
    public String toString() {
        return "InternalTrackAPI{" + "context=" + context + ", trackAdapters=" + trackAdapters + ", trackConfig=" + trackConfig + '}';
    }

    @Override
    public void trackAppEnd(long appDuration) {
        // The app duration is carried in the event's timestamp field.
        track(new AppEvent.AppEndEvent().setEventTimestamp(appDuration));
    }
}
